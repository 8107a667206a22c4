package de.galridor.asv.fileutils.sort;

import de.galridor.asv.fileutils.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**Implements external file merge sort for sorting large files.
 * <p/>
 * It essentially splits the input files into smaller files, sorts them and
 * merges them together. This swapping to disk enables sorting of large
 * files that are larger than available memory.
 * <p/>
 * It should be noted that this sort needs some disk space for its
 * temporary files.
 */
public class ExternalMergeSort extends FileSort 
{
	/**How large the cache is, that is how many lines from the input file are kept
	 * in memory and then sorted before being dumped to a temporary file.
	 */
	protected int cacheSize = 500000;
	
	/**Keep the last line for unique sort
	 */
	protected Object [] prevLine = null;
	
	/**Default constructor necessary because of superclass.
	 */
	public ExternalMergeSort () throws IOException
	{
		super ();
	}
	
	/**Set the cache size - how many lines to sort in memory.
	 * See also {@link #cacheSize}.
	 */
	public void setCacheSize (int cache)
	{
		// Zero or negative sizes are rejected. The size is also the length of the array allocated
		// for each chunk.
		if (cache > 0)
			cacheSize = cache;
		else
			throw new IllegalArgumentException("Specified cache size ["+cache+"] was too small.");
	}
	
	/**External merge sort.
	 */
	public void sort (String inFile, String outFile) throws IOException
	{
		if (inFile != null && inFile.length() >= 1)
		{
			// File.length() is 0 for a missing file as well, so both cases go to copy. An empty
			// inFile is copied to outFile and stays. A missing one makes the copy fail with
			// FileNotFoundException.
			if (new File(inFile).length() < 1)
			{	
				FileUtil.copy(inFile, outFile);
			}
			else
			{	
				if (inFile != null && inFile.length() >= 1)
				{	
					BufferedReader reader = getReader (inFile);
					try
					{
						BufferedWriter writer = getWriter (outFile);
						try
						{
							sort (reader, writer);
						}
						finally
						{
							writer.close();
						}
					}
					finally
					{
						reader.close();
					}
				}
				else
				{	
					throw new IllegalArgumentException("Cannot sort file ["+inFile+"] to ["+outFile+"].");
				}
			}
		}
		else
		{
			throw new IllegalArgumentException("Cannot sort file ["+inFile+"].");
		}
	}
	
	/**
	 * Closes both reader and writer before returning, even when they are standard input and
	 * output.
	 */
	public void sort(BufferedReader reader, BufferedWriter writer) throws IOException
	{
		checkSettings ();
		prevLine = null;
		if (debug)
			System.out.println("Called sort on reader ["+reader+"] with status ["+reader.ready()+"] and writer ["+writer+"]");
		// All cacheSize slots are allocated up front (default 500000). Slots that are never filled
		// stay null.
		Object [][] cache = new Object [cacheSize][];
		
		/**
		 * The temporary files holding the sorted chunks
		 * which need to be merged.
		 */
		List <File> tempFiles = new ArrayList <File> ();
		
		int i = 0;
		
		while (true)
		{
			String curLine = reader.readLine();
			if (debug)
				System.out.println("curLine: ["+curLine+"]");
			/**
			 * Read all lines in the input file.
			 */
			if (curLine == null)
			{	// No more lines left.
				// If there were no non-empty lines and no temp files, merge gets an empty list and
				// only closes the writer, giving an empty output.
				if (i > 0)
				{		
					/**
					 * Sort what is left in the reader
					 */
					Arrays.sort (cache, comparator);
					/**
					 * Merge sort:
					 * If no files were needed to be created (as temp),
					 * just stick the temp in the writer.
					 */
					if (tempFiles.size() <= 0)
					{	
						// The whole input fitted in one chunk, so it is written directly without
						// temp files.
						for (int j = 0; j < cache.length; j++)
						{	if (cache[j] != null)
							writeLine (cache[j], writer);
							
						}
						writer.flush();
						writer.close();
						reader.close();
						return;						
					}
					else
					{
						/**
						 * If a temporary file needs to be created, because cache size was
						 * to small for a single file output.
						 */
						File tempFile = getTempFile ();
						// The last partial chunk is dumped too, so every chunk goes through the
						// same merge.
						dumpCache (cache, tempFile);
						tempFiles.add (tempFile);
					}
				}
				reader.close();
				merge (tempFiles, writer);
				return;
			}
			
			// Empty lines are skipped and never reach the output.
			if (curLine.length() < 1)
				continue;
			Object [] line = getLine (curLine);
			cache [i] = line;
			i++;
			if (i >= cacheSize)
			{
				/**
				 * Sort what is currently in the 
				 * cache with defined comparator and
				 * dump the current cache to a file.
				 */
				Arrays.sort (cache, comparator);
				File tempFile = getTempFile ();
				tempFiles.add(tempFile);
				dumpCache (cache, tempFile);
				// A fresh array is used; the sorted lines are already on disk.
				cache = new Object [cacheSize][];
				i = 0;
			}
		}
	}

	protected void merge (List <File> tempFiles, BufferedWriter writer) throws IOException
	{
		prevLine = null;
		SortedSet <OpenedTempFile> files = new TreeSet <OpenedTempFile> ();
		try
		{
		for (File curFile : tempFiles)
		{	
			OpenedTempFile f = new OpenedTempFile (curFile); 
			files.add(f);
		}
		
		/**
		 * Determine right order of the lines to be written
		 * by comparator.
		 */
		int count = 0;
		while (files.size() > 0)
		{	
			// The set is ordered by each file's current line, so first() holds the smallest line
			// among all chunks.
			OpenedTempFile curFile = files.first();
			Object [] curLine = curFile.getCurLine();
			writeLine (curLine, writer);
			// The file must leave the set before readNextLine changes its current line, because
			// its place in the TreeSet depends on that line. It is re-added afterwards under the
			// new line.
			files.remove (curFile);
			if (curFile.hasMoreLines())
			{	
				curFile.readNextLine();
				files.add(curFile);
			}
			else
				curFile.close();
			count++;
		}
		}
		finally
		{
			for (OpenedTempFile f : files)
				f.close();
		}
		
		writer.flush();
		writer.close();
	}
	
	public class OpenedTempFile implements Comparable
	{
		protected BufferedReader reader = null;
		protected Object [] curLine = null;
		protected File actualFile = null;
		protected boolean closed = false;
		/** dumpCache joined the fields with outFieldSeparator, taken literally */
		protected Pattern separator = Pattern.compile (outFieldSeparator, Pattern.LITERAL);
				
		public OpenedTempFile (File file) throws IOException
		{
			// Temp files are read with outCharset because dumpCache writes them through getWriter,
			// which uses outCharset.
			if (outCharset == null)
				reader = new BufferedReader (new InputStreamReader (new FileInputStream (file)));
			else
				reader = new BufferedReader (new InputStreamReader (new FileInputStream (file), outCharset));
			actualFile = file;
			readNextLine();
		}
		
		public void close() throws IOException
		{
			closed = true;
			reader.close();
		}
		
		public Object [] getCurLine()
		{
			return curLine;
		}
		
		protected void readNextLine() throws IOException
		{
			curLine = null;
			// curLine becomes null at end of input or on an empty line, and hasMoreLines then
			// returns false.
			if (!reader.ready() || closed)
				return;
			else
			{
				String readLine = reader.readLine();
				if (readLine == null || readLine.length() < 1)
					return;
				else
					curLine = getLine (readLine, separator);
			}
		}
		
		public boolean hasMoreLines() throws IOException
		{
			if (curLine == null || closed)
				return false;
			else
				return reader.ready();
		}
		
		public boolean equals (Object o)
		{
			return actualFile.equals(((OpenedTempFile)o).actualFile);
		}
		
		public int compareTo (Object o)
		{
			int c = comparator.compare (curLine, ((OpenedTempFile)o).curLine);
			if (c == 0)
				c = actualFile.compareTo(((OpenedTempFile)o).actualFile);
			return c;
		}		
		
		public String toString()
		{
			return actualFile.toString ();
		}
	}
	
	protected void dumpCache (Object [][]cache, File file) throws IOException
	{
		BufferedWriter writer = getWriter (file.toString());
		prevLine = null;
		for (int i = 0; i  < cache.length; i++)
		{
			if (cache[i] != null)
				writeLine (cache [i], writer);
		}
		writer.flush();
		writer.close();
	}
	
	protected void writeLine (Object [] curLine, BufferedWriter writer) throws IOException
	{
		/**
		 * If the the complete line should be used for unique test, test it.
		 */
		if (uniqueSort)
		{	// Only write if the new current line is unique.
			// prevLine starts anew for each chunk dump and for the merge, so duplicates are dropped
			// inside each temp file and again while merging. Only a line that compares unequal to
			// the previous one is written.
			if (prevLine != null && comparator.compare(curLine, prevLine) != 0)
			{	writeLine2 (curLine, writer);
			}
			else if (prevLine == null)
			{	
				writeLine2 (curLine, writer);
			}
			// else do nothing because there is the same value.
			prevLine = curLine;
		}
		else
		{
			writeLine2 (curLine, writer);
		}
	}
	
	protected void writeLine2 (Object []line, BufferedWriter writer) throws IOException
	{
		// Null fields are written as empty. Fields are joined by outFieldSeparator and ended by
		// "\n", so ["a", 3] gives "a\t3\n" with the default separator.
		if (line != null && line.length >= 1)
		{
			for (int j = 0; j < line.length; j++)
			{	
				if (line [j] != null)
					writer.write (line[j].toString());
				if (j < line.length-1)
					writer.write(outFieldSeparator);
				else
					writer.write("\n");
			}
		}
	}
		
	protected BufferedReader getReader (String file) throws IOException
	{
		BufferedReader reader = null;
		if (inCharset == null)
			reader = new BufferedReader (new InputStreamReader (new FileInputStream (file)));
		else
			reader = new BufferedReader (new InputStreamReader (new FileInputStream (file), inCharset));
		return reader;
	}
	
	protected BufferedWriter getWriter (String file) throws IOException
	{
		BufferedWriter writer = null;
		if (outCharset == null)
			writer = new BufferedWriter (new OutputStreamWriter (new FileOutputStream (file)));
		else
			writer = new BufferedWriter (new OutputStreamWriter (new FileOutputStream (file), outCharset));
		return writer;
	}
}
