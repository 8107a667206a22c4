package de.galridor.asv.filesort;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.text.NumberFormatter;

/**
 * This class sorts any string by its columns, does a merge sort, by dividing the initial string in sorted units with max. the size of <i>lineCountPreSort</i>.
 * The type of a column value can be one of these following, specified by the respectively <i>char</i>:
 * <ul>
 * <li><i>'i'</i> Integer
 * <li><i>'f'</i> Float
 * <li><i>'d'</i> double
 * <li><i>'s'</i> String
 * <li><i>'-'</i> completely ignore this column.
 * </ul>
 * <i>integer</i>, <i>float</i> and <i>double</i> are comparable by their values, <i>String</i> alphabetically.
 * Upper case type characters sort the column in descending order.
 * <p>
 * TODO to have more flexibility in numbers, there should be formatter entrys for each number column type (float and double), cause people use a lot of different formats.
 *
 */
public class FileSort {

	/**
	 * The character that is used to separate each column of the data.
	 */
	public static String separator = "\t";
	/**
	 * {@code  lineCountPreSort} number of lines that will be pre sorted before merge sorting.
	 */
	int lineCountPreSort = 500000;

	/**
	 * The normal parse order of a column.
	 * {@code sortOrder[0]} should be the most left column, but can be every column of all.
	 * ... until the highest order, declarated by the unique integers of {@code sortOrder}.
	 */
	public static int sortOrder[] = { 2, 1, 0 };

	/**
	 * The type of the different column values.
	 */
	public static char sortTypes[] = { 's', 's', 's' };


	/**
	 * If verbose is true, all steps and the time spent will be logged.
	 */
	private boolean verbose = false;

	// statistic data

	private long verbose_readingtime = 0;
	private long verbose_sortingtime = 0;
	private long verbose_writingtime = 0;
	private long verbose_presortingtime = 0;
	private long verbose_mergingtime = 0;

	private Charset inputCharset, outputCharset;

	// formatters

	protected Locale locale;


	private synchronized void verbose_add_readingtime(long time) { verbose_readingtime += time; }

	private synchronized void verbose_add_sortingtime(long time) { verbose_sortingtime += time; }

	private synchronized void verbose_add_writingtime(long time) { verbose_writingtime += time; }

	private synchronized void verbose_add_mergingtime(long time) { verbose_mergingtime += time; }

	private synchronized void verbose_add_presortingtime(long time) { verbose_presortingtime += time; }


	/**
	 * Constructors write the static separator, sortOrder and sortTypes, so the most recently
	 * constructed FileSort sets how every FileSortLine is parsed and compared, for all instances.
	 */
	public FileSort(String separator) {
		FileSort.separator = separator;
	}

	public FileSort(String separator, int[] sortOrder) {
		FileSort.sortOrder = sortOrder;
		FileSort.separator = separator;
	}

	public FileSort(String separator, int[] sortOrder, char[] sortTypes) {
		FileSort.sortOrder = sortOrder;
		FileSort.separator = separator;
		FileSort.sortTypes = sortTypes;
	}

	/**
	 * TODO: Wenn Anzahl {@code sortOrder} verschieden von Anzahl von {@code sortTypes}, dann muss man diese jeweils um die fehlenden bzw. ueberzaehligen eintraege entsprechend gleichmaessig erweitern. 
	 *
	 * @param inputFileName
	 * @param outputFileName
	 */
	public void sort(String inputFileName, String outputFileName) {
		Vector<String> preSortFileNames = this.preSort(inputFileName);
		mergeSortExtern(preSortFileNames, outputFileName);
		if(verbose) {
			System.out.println("Statistics:");
			// Times are kept in nanoseconds; dividing by 1e9 gives seconds, e.g. 2500000000 ns
			// prints as 2.5 s.
			System.out.println("\tpresorting took " + (verbose_presortingtime / 1000000000F) + " s");
			System.out.println("\tmerging took " + (verbose_mergingtime / 1000000000F) + " s");
			System.out.println("\t\t reading took " + (verbose_readingtime / 1000000000F) + " s");
			System.out.println("\t\t sorting took " + (verbose_sortingtime / 1000000000F) + " s");
			System.out.println("\t\t writing took " + (verbose_writingtime / 1000000000F) + " s");
		}
	}

	/**
	 * The formatters are static in FileSortLine, so the locale applies to every line parsed
	 * afterwards. With null, float and double columns are parsed by Float.valueOf or
	 * Double.valueOf, which expect a '.' decimal point.
	 */
	public void setLocale(Locale loc) {
		locale = loc;
		if(loc != null) {
			// float
			FileSortLine.float_formatter = new NumberFormatter(NumberFormat.getNumberInstance(loc));
			// The value class makes stringToValue return a Float, which the cast in
			// FileSortLine.init relies on.
			FileSortLine.float_formatter.setValueClass(Float.class);
			// double
			FileSortLine.double_formatter = new NumberFormatter(NumberFormat.getNumberInstance(loc));
			FileSortLine.double_formatter.setValueClass(Double.class);
		} else {
			FileSortLine.float_formatter = null;
			FileSortLine.double_formatter = null;
		}

	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * Parses {@code inputFileName} file and sorts its columns.
	 * Splits up the sort results in file units and saves them.
	 * By that size of data in memory is limited.
	 *
	 * @param inputFileName path to file
	 * @return vector list of file names of sorted files
	 * @see #lineCountPreSort sets max. count of lines in memory
	 */
	protected Vector<String> preSort(String inputFileName) {
		boolean eof = false;
		// One array is reused for every unit. Only the first numberOfLines entries belong to the
		// current unit, and sorting and writing never go past that index.
		FileSortLine[] lineArray = new FileSortLine[lineCountPreSort];
		BufferedReader inFile = null;
		BufferedWriter outFile = null;
		Vector<String> fileNames = new Vector<String>();

		long verbose_difftime, verbose_time_endsort, verbose_time_startsort, verbose_time_return, verbose_time_startreturn;
		verbose_time_return = verbose_time_startreturn = 0;
		verbose_time_endsort = verbose_time_startsort = 0;
		if(verbose) {
			System.out.println("preSort (sort small units of file internal)");
			// init
			verbose_time_startreturn = verbose_getTime();
			verbose_difftime = 0;
		}
		try {
			if(inputCharset == null)
				inFile = new BufferedReader(new FileReader(inputFileName));
			else
				inFile = new BufferedReader(new InputStreamReader(new FileInputStream(inputFileName), inputCharset));

			// read next part
			int anzahl = 0;
			while (!eof) {
				int numberOfLines = lineCountPreSort;
				// Each unit gets its own file in the system temp directory, named with the
				// "preSort" prefix.
				String tempOutputFileName = 
						File.createTempFile("preSort", null).getAbsolutePath();

				if(outputCharset == null)
					outFile = new BufferedWriter(new FileWriter(tempOutputFileName));
				else
					outFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempOutputFileName), outputCharset));

				if(verbose) { // debugging
					int debugCounter = 0;
					anzahl++;
					System.out.println("sort unit " + anzahl);
					verbose_time_startsort = verbose_getTime();
				}
				// read next portion to sort
				for (int i = 0; i < lineCountPreSort; i++) {
					String line = inFile.readLine();
					if (line == null) {
						// i counts only accepted lines, so at end of input it is the size of this
						// unit.
						numberOfLines = i;
						eof = true;
						break;
					}
					try {
						lineArray[i] = new FileSortLine(line, separator);
					} catch(IllegalArgumentException iae) {
						System.err.println("Ignore line '" + line + "':   " + iae.getMessage());
						// skip line
						i--;
					}
				}
				if(verbose) {
					verbose_time_endsort = verbose_getTime();
					verbose_difftime = verbose_time_endsort - verbose_time_startsort;
					this.verbose_add_readingtime(verbose_difftime);
					System.out.println("sort unit " + anzahl + "\t reading "+numberOfLines+" lines finished in "+(verbose_difftime/1000000000F)+"s");
					verbose_time_startsort = verbose_getTime();
				}

				// if there were lines..
				if (numberOfLines > 0) {
					// ...sort this until now read lines
					Arrays.sort(lineArray, 0, numberOfLines);
					if(verbose) {
						verbose_time_endsort = verbose_getTime();
						verbose_difftime = (verbose_time_endsort - verbose_time_startsort);
						this.verbose_add_sortingtime(verbose_difftime);
						System.out.println("sort unit " + anzahl + "\t sorting "+numberOfLines + " lines finished in " + (verbose_difftime / 1000000000F) + "s");
						verbose_time_startsort = verbose_getTime();
					}
					for (int i = 0; i < numberOfLines; i++) {
						outFile.write(lineArray[i].toString());
						outFile.newLine();
					}
					if(verbose) {
						verbose_time_endsort = verbose_getTime();
						verbose_difftime = (verbose_time_endsort - verbose_time_startsort);
						this.verbose_add_writingtime(verbose_difftime);
						System.out.println("sort unit " + anzahl + "\t writing "+numberOfLines + " lines finished in " + (verbose_difftime / 1000000000F) + "s");
					}
					// Only non-empty units are listed. FileSortHeap throws on a file without a
					// parseable line, so the merge must never receive an empty unit.
					fileNames.add(tempOutputFileName);
					outFile.flush();
					outFile.close();
				} else {
					// End of input can be hit on the first read of a unit, e.g. when the line
					// count is an exact multiple of lineCountPreSort. That empty file is removed
					// here.
					outFile.close();
					new File(tempOutputFileName).delete();
				}
			}
			inFile.close();
		} catch (IOException ioe) {
			try { if (inFile != null) inFile.close(); } catch (IOException e) { }
			try { if (outFile != null) outFile.close(); } catch (IOException e) { }
			for (int i = 0; i < fileNames.size(); i++) new File(fileNames.get(i)).delete();
			throw new RuntimeException(ioe);
		}
		if(verbose) {
			verbose_time_return = verbose_getTime();
			verbose_difftime = verbose_time_return - verbose_time_startreturn;
			this.verbose_add_presortingtime(verbose_difftime);
			System.out.println("Presorting finished in " + (verbose_difftime / 1000000000F) + "s");
		}

		return fileNames;
	}

	/**
	 * nanoTime values are only meaningful as differences between two calls.
	 */
	private final static long verbose_getTime() {
		// returns nano seconds:
	    return System.nanoTime();
	}
	/**
	 * Merges the sorted file units from preSort to one file and deletes temporary sorted files.
	 *
	 * @param sortFileNames Vector list of file names.
	 */
	protected void mergeSortExtern(Vector<String> sortFileNames, String outputFileName) {
		FileSortHeap heap;
		FileSortLine smallestLine;
		BufferedWriter outputFile = null;
		long verbose_mergesort_Start = 0;
		long verbose_mergesort_End = 0;

		if(verbose) {
			System.out.println("merge sorted units external");
			verbose_mergesort_Start = verbose_getTime();
		}

		// to be sure the destination does not exist
		new File(outputFileName).delete();

		if (sortFileNames.size() > 1) {
			// the temporary files were written with outputCharset
			heap = new FileSortHeap(sortFileNames, separator, outputCharset);
			try {
				if(outputCharset == null)
					outputFile = new BufferedWriter(new FileWriter(outputFileName));
				else
					outputFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFileName), outputCharset));


				// until all lines are written
				while ((smallestLine = heap.getSmallestAndFillUp()) != null) {
					outputFile.write(smallestLine.toString());
					outputFile.newLine();
				}
				outputFile.flush();
				outputFile.close();
				// delete temporary files
				for (int i = 0; i < sortFileNames.size(); i++) {
					new File(sortFileNames.get(i)).delete();
				}
			} catch (IOException ioe) {
				try { if (outputFile != null) outputFile.close(); } catch (IOException e) { }
				for (int i = 0; i < sortFileNames.size(); i++) {
					new File(sortFileNames.get(i)).delete();
				}
				throw new RuntimeException(ioe);
			}
		} else if (sortFileNames.isEmpty()) { // an empty input gives an empty output file
			try { new FileOutputStream(outputFileName).close(); } catch (IOException ioe) { ioe.printStackTrace(); }
		} else { // there is only one sort file
			String tempOutputFileName = sortFileNames.remove(0);
			// rename is much faster; if it fails (e.g. different drive) it uses copy.
			if(!new File(tempOutputFileName).renameTo(new File(outputFileName)))
				copy(tempOutputFileName,outputFileName);
			// to be sure the sort file is deleted
			new File(tempOutputFileName).delete();

		}
		if(verbose) {
			verbose_mergesort_End = verbose_getTime();
			long verbose_difftime = (verbose_mergesort_End - verbose_mergesort_Start);
			this.verbose_add_mergingtime(verbose_difftime);
			System.out.println("merge sort finished in " + (verbose_difftime / 1000000000F) + " s");
		}
	}

	/**
	 * Copy function only for this class.
	 * The src and dst filenames are simple strings,
	 * interpreted as path to file.
	 *
	 * @param src source file
	 * @param dst destination file
	 */
	public static void copy(String src, String dst) {
		File f = new File(src);
		File f2 = new File(dst);
		// A missing or zero-length source copies nothing.
		if (!f.exists() || f.length() < 1) {
			return;
		}
		// The destination is deleted only when its length differs; FileWriter truncates it in
		// either case.
		if (f2.exists() && f2.length() != f.length()) {
			if (!f2.delete()) {
				System.out.println("Warning: In FileSort.copy(String,String) couldn't first delete destination file.");
				return;
			}
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			try { if (in != null) in.close(); } catch (IOException e) { }
			try { if (out != null) out.close(); } catch (IOException e) { }
		}
	}

	/**
	 * Checks the sorted order of file.
	 *
	 * @param fileName file path
	 * @return true if file is sorted by sortOrder.
	 */
	public boolean isSorted(String fileName) {
		String line = null;
		FileSortLine oldLine = null;
		FileSortLine newLine = null;
		BufferedReader file = null;
		try {
			file = new BufferedReader(inputCharset == null ? new FileReader(fileName) : new InputStreamReader(new FileInputStream(fileName), inputCharset));
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			return false;
		}
		try {
			// first line:
			line = file.readLine();
			if (line == null) {
				file.close();
				return true;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			try { file.close(); } catch (IOException e) { }
			return false;
		}
		// The first line is the reference point for the pairwise checks that follow.
		oldLine = new FileSortLine(line, FileSort.separator);
		int count = 2; // (1 is first line)
		try {
			while ((line = file.readLine()) != null) {
				try {
					newLine = new FileSortLine(line, FileSort.separator);
				} catch (IllegalArgumentException iae) {
					System.err.println("Illegal line " + count + " in the file! ignoring it.");
					newLine = oldLine;
				}
				// Checking only adjacent pairs is enough because the comparison is transitive.
				// Equal neighbours count as sorted.
				if (newLine.compareTo(oldLine) < 0) {
					file.close();
					return false;
				}
				oldLine = newLine;
				count++;
			}
			file.close();
		} catch (IOException ioe) {
			System.err.println("While checking for sortedness at line: " + count);
			ioe.printStackTrace();
			try { file.close(); } catch (IOException e) { }
			return false;
		} catch (NumberFormatException nfe) {
			System.err.println("While checking for sortedness at line: " + count);
			nfe.printStackTrace();
			try { file.close(); } catch (IOException e) { }
		}
		return true;
	}

	/**
	 * Sorts the given file with the default column sort order.
	 *
	 * @param fileName the file path
	 */
	public static void sort(String fileName) {
		sort(fileName, sortOrder);
	}

	/**
	 * Sorts the given file with the defined column sort order {@code order} (parameter).
	 *
	 * @param fileName the file path
	 * @param order the column sort order
	 */
	public static void sort(String fileName, int[] order) {
		System.out.println("FileSort.sort: Sorting " + fileName);
		String temp = ".tmp"; // temporary tailor
		// The sorted result is written to fileName + ".tmp" and then replaces the original file.
		String tempFileName = fileName + temp; // temporary filename
		System.out.println("Sorting file " + fileName);
		File t = new File(fileName);
		// A missing or empty file is left unchanged.
		if (!t.exists() || t.length() < 1) {
			return; // no file or zero size -> skip sort
		}
		// Always splits on tabs and uses the current static sortTypes.
		FileSort sorter = new FileSort("\t", order);
		sorter.sort(fileName, tempFileName);

		File tempFile = new File(fileName);
		// delete old one
		if (!tempFile.delete()) {
			System.err.println("Please close first all instances to " + fileName + " before trying to sort it!");
			System.err.println("Warning: The file is NOT sorted now, the sorted file could not be moved over the unsorted!");
		}
		tempFile = null;
		// move tmp to target (old one)
		tempFile = new File(tempFileName);
		tempFile.renameTo(new File(fileName));
	}

	public static void main(String[] args) {
		FileSort fs = null;
		if(args.length < 1) {
			System.out.println("usage: Filesort filename [columnsortorder(f.e. \"2,1,0\") [columns]] ");
			return;
		}
		if(args.length >= 2) {
			// The column order is given as comma-separated column indexes, e.g. "2,1,0".
			String[] order = args[1].split(",");
			int[] sortOrder = new int[order.length];
			for(int i=0;i<sortOrder.length;i++)
				sortOrder[i] = Integer.parseInt(order[i]);

			if(args.length < 3) {
				fs = new FileSort("\t",sortOrder);
			} else {
				// convert string to char array
				String[] types = args[2].split(",");
				char[] sortTypes = new char[types.length];
				for(int i=0; i<types.length; i++) {
					// Only the first character of each token is used, e.g. "s,I,-" gives
					// {'s','I','-'}.
					sortTypes[i] = types[i].charAt(0);
					fs = new FileSort("\t",sortOrder,sortTypes);
				}
			}
		}else
			fs = new FileSort("\t");
		// With the German locale, float and double columns use a comma as the decimal point, e.g.
		// "3,14" parses as 3.14.
		fs.setLocale(Locale.GERMAN);
		String file = args[0];
		System.out.println("file " + args[0] + " sorted? " + fs.isSorted(args[0]));
		long starttime = verbose_getTime();
		fs.setVerbose(true);
		fs.sort(file, file+"_sorted");
		long endtime = verbose_getTime();
		System.out.println("file " + args[0] + "_sorted sorted? " + fs.isSorted(args[0] + "_sorted"));
		System.out.println("Needed " + (endtime - starttime)/1E09 + " s");
	}
	public Charset getOutputCharset() {
		return outputCharset;
	}

	public void setOutputCharset(Charset outputCharset) {
		this.outputCharset = outputCharset;
	}

	public Charset getInputCharset() {
		return inputCharset;
	}

	public void setInputCharset(Charset inputCharset) {
		this.inputCharset = inputCharset;
	}
}
