package de.galridor.asv.filesort;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * A heap sort file, parameters are a Vector list of file names and the separator of the column, the file should contain.
 * An element of the heap is a line in the file structure.
 *
 *
 */
public class FileSortHeap extends Heap {

	/**
	 * The several single files in which the heaped file is structured.
	 */
	BufferedReader sortFiles[];

	/**
	 * Must match the separator used when the temporary files were written, or the columns split
	 * differently.
	 */
	String separator;

	boolean empty = false;
	private Charset charset;
	/**
	 * Constructs the heap.
	 *
	 * @param sortFileNames Vector list of file names.
	 * @param separator
	 */
	public FileSortHeap(Vector sortFileNames, String separator) {
		this.separator = separator;
		init(sortFileNames);
	}
	public FileSortHeap(Vector sortFileNames, String separator, Charset cs) {
		this.separator = separator;
		charset = cs;
		init(sortFileNames);
	}

	/**
	 * Each file contributes its first parseable line, tagged with its file index, so the heap
	 * holds at most one line per file.
	 */
	private void init(Vector sortFileNames) {
		int size = sortFileNames.size();
		FileSortHeapElement[] array = new FileSortHeapElement[size];
		/**
		 * A line in the file, minimal in context of the columns.
		 */
		String line = null;
		sortFiles = new BufferedReader[size];
		for (int i = 0; i < size; i++) {
			try {
				if(charset == null)
					sortFiles[i] = new BufferedReader(new FileReader((String) sortFileNames.get(i)));
				else
					sortFiles[i] = new BufferedReader(new InputStreamReader(new FileInputStream((String) sortFileNames.get(i)), charset));

				/* find first line that isn't illegal format. */
				while (true) {
					// A file that runs out of lines before a parseable one is found is an error.
					// Callers must pass only non-empty files.
					if (sortFiles[i].ready()) {
						line = sortFiles[i].readLine();
						if(line == null) 
							/* this might not happen ever.. */
							throw new IllegalArgumentException("File '" + (String) sortFileNames.get(i) + "' is empty.");

						try {
							array[i] = new FileSortHeapElement(line, separator, i);
							break;
						} catch(IllegalArgumentException ex) {
							System.err.println("line [" + line + "] has of wrong format, reading next one.");
						}

					} else {
						// complete file doesn't provide any more good lines.. or before it ip already empty
						throw new IllegalArgumentException("File '" + (String) sortFileNames.get(i) + "' is empty.");
					}
				}


			} catch (IllegalArgumentException iae) {
				closeReaders(i);
				throw iae;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				closeReaders(i);
				throw new IllegalArgumentException("File '" + (String) sortFileNames.get(i) + "' cannot be read.", ioe);
			}
		}
		super.init(array);
	}

	private void closeReaders(int last) {
		for (int j = 0; j <= last; j++) {
			if (sortFiles[j] != null) {
				try {
					sortFiles[j].close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Returns the smallest line in the complete heap and takes the next smallest line of the appertained file.
	 * returns null if no data left.
	 */
	public FileSortLine getSmallestAndFillUp() throws IOException {
		// Once the last line has been returned, every later call closes all readers and returns
		// null.
		if (empty) {
			for (int i = 0; i < sortFiles.length; i++) {
				try {
					sortFiles[i].close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			return null;
		} else {
			String nextLine = null;
			FileSortHeapElement smallest = (FileSortHeapElement) heap[0];
			try {
				// try inserting next line in the heap
				nextLine = sortFiles[smallest.fileNr].readLine();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				closeReaders(sortFiles.length - 1);
				throw ioe;
			}
			// is there data left?
			if (nextLine != null) {
				// Replacing the root with the next line of the same file keeps each file's order.
				// Because the file is sorted, that line is never smaller than the one being
				// returned.
				heap[0] = new FileSortHeapElement(nextLine, separator, smallest.fileNr);
			} else {
				// lastElement 0 means the returned line was the last one held, so the next call
				// reports the end.
				if (lastElement == 0) {
					// sign end of data
					empty = true;
					return smallest.line;
				}
				// data still there
				heap[0] = heap[lastElement];
				lastElement--;
			}
			// Restores heap order after the root was replaced.
			downHeap(0);
			return smallest.line;
		}
	}

}
