package de.galridor.asv.fileutils.sort;

import de.galridor.asv.fileutils.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**Base class for various file sorts. Denotes which methods have to be
 * implemented for all file sort implementing classes so they can be accessed
 * by this same- or super-class interfaces.
 * <p/>
 * The implementing classes are usable via command line like this:
 * <p/>
 * ExternalMergeSort -sOrder 0,1,2 -cTypes i,i,s -iFile input.txt -oFile output.txt -iEnc utf-8 -oEnc utf-8 -iFSep \t -oFSep \t -u true -cache 50000
 * <p/>
 * Only sOrder and cTypes are mandatory. Columns are counted from 0, whereas column types are denoted by:<p/>
 * i for ascending integers</br>
 * I for descending integers</br>
 * l for ascending long (integers)</br>
 * L for descending long (integers)</br>
 * For other columntypes see {@link LinesComparator}.</br>
 */
public abstract class FileSort 
{
	/**
	 * File encoding of input files. If null, the platform default is used.
	 */
	protected String inCharset = null;
	/**
	 * File encoding for output files. For info see {@link #inCharset}
	 */
	protected String outCharset = null;
	/**Every sort column needs to have a sort type specified.
	 * s for string
	 * d or f for double
	 * i for integer
	 * l for long
	 * These sort in ascending order; D, F, I, L and S sort the same types in reversed order.
	 */
	protected char [] columnTypes = null;
	/**Denotes the order in which columns have to be sorted.
	 */
	protected int [] sortOrder = null;
	/**What character separates the columns in the input file.
	 */
	public String inFieldSeparator = "\t";
	/**What characters will be written as a field denominator.
	 */
	public String outFieldSeparator = "\t";
	/**Whether lines that compare equal on the sort columns
	 * are written only once.
	 */
	public boolean uniqueSort = false;
	/**
	 * Denotes whether the sort of strings should be done case sensitive.
	 * Default is false.
	 */
	public boolean caseSensitive = false;
	/**When sorts need to create tempfiles, this determines their names.
	 */
	protected String [] tempExtensions = {"FSort2_", ".txt"};	
	
	/**Comparator for split lines; only available once sort order
	 * and column types are both set.
	 */
	protected static LinesComparator comparator = null;
	
	/**We need to delete all temporary files ourselves on exit.
	 * Maintain a list of all temporary files created.
	 */
	protected List <File> openFiles = null;
	
	/**Use this to turn debug output on - or off.
	 */
	protected boolean debug = false;
	
	/**
	 * openFiles collects every temp file so that finalize and main can delete them.
	 */
	public FileSort () throws IOException
	{
		openFiles = new ArrayList <File> ();
	}
	
	public void setInCharset(String charset)
	{	
		inCharset = charset;
	}

	public void setOutCharset(String charset)
	{
		outCharset = charset;
	}
	
	public void setDebug (boolean val)
	{	debug = val;
	}
	
	/**
	 * The comparator is static and so shared by all FileSort instances; building it here replaces
	 * it for all of them. It takes uniqueSort and caseSensitive as they are at this moment.
	 */
	public void setColumnTypes (char [] types)
	{	
		columnTypes = types;
		/**
		 * Rebuild the comparator once sort order and column types are both available.
		 */
		if (columnTypes != null && sortOrder != null)
			comparator = new LinesComparator (sortOrder, columnTypes, uniqueSort, caseSensitive);
	}
	
	public void setSortOrder (int [] order)
	{
		sortOrder = order;
		/**
		 * Rebuild the comparator once sort order and column types are both available.
		 */
		if (columnTypes != null && sortOrder != null)
			comparator = new LinesComparator (sortOrder, columnTypes, uniqueSort, caseSensitive);
	}
	
	/**
	 * Until sort order and column types are both set there is no comparator. In that case the
	 * value is picked up when the comparator is built.
	 */
	public void setUniqueSort (boolean unique)
	{	
		uniqueSort = unique;
		if (comparator != null)
			comparator.setUnique(uniqueSort);
	}	
	
	public void setCaseSensitive (boolean c)
	{	
		caseSensitive = c;
		if (comparator != null)
			comparator.setCaseSensitive(caseSensitive);
	}
	
	public void setInFieldSep (String sep)
	{	
		inFieldSeparator = sep;
	}
	
	public void setOutFieldSep (String sep)
	{
		outFieldSeparator = sep;
	}
	
	/**Sorts inFile in place: it is sorted into a temp file which
	 * then replaces inFile.
	 * See also {@link #checkSettings()}.
	 */
	public void sort(String inFile) throws IOException
	{
		// Sorting in place goes through a temp file, so inFile is only replaced after the sort has
		// finished.
		File temp = getTempFile();
		sort (inFile, temp.toString());
		// If renaming fails, move copies line by line, which ends every line with "\n".
		FileUtil.move (temp.toString(), inFile);
		temp.delete();
	}
	
	/**
	 * @param inFile file to read from
	 * @param outFile file to write to.
	 * @throws IOException
	 */
	public abstract void sort(String inFile, String outFile) throws IOException;
	
	/**
	 * @param reader Stream to read from.
	 * @param writer Stream to write to.
	 * @throws IOException
	 */
	public abstract void sort(BufferedReader reader, BufferedWriter writer) throws IOException;
	
	/**Check if a file is sorted.
	 */
	public boolean isSorted (File file) throws IOException
	{
		// Reads with inCharset, or the platform default charset where it is null, and needs the
		// comparator to be set.
		BufferedReader reader = new BufferedReader (inCharset == null ? new FileReader (file) : new InputStreamReader (new FileInputStream (file), inCharset));
		Object [] lastLine = null;
		try
		{
		while (reader.ready())
		{	String curLine = reader.readLine();
			if (curLine == null)
				break;
			// Empty lines are skipped. Equal neighbours count as sorted; only a pair in descending
			// comparator order returns false.
			if (curLine.length() < 1)
				continue;
			Object [] line = getLine (curLine);
			/* this and all coming lines are not empty */
			if (lastLine == null)
			{	
				lastLine = line;
			}
			else
			{	
				int compare = comparator.compare(lastLine, line);
				if (compare > 0)
				{	return false;
				}
			}
			lastLine = line;
		}
		}
		finally
		{	reader.close();
		}
		return true;
	}
	
	/**
	 * Split a line read from file and return it as objects
	 * considering parameters like class of object by 
	 * {@link #columnTypes} etc.
	 */
	protected Object [] getLine (String line)
	{
		return getLine (line, null);
	}
	
	/**Splits a line by the given pattern, or by {@link #inFieldSeparator} where it is null.
	 */
	protected Object [] getLine (String line, Pattern separator)
	{
		// The limit splits off every column up to the highest sort column and leaves the rest of
		// the line unsplit in the last field. With sort columns 0 and 1, "a\tb\tc\td" gives "a",
		// "b", "c\td". A positive limit also keeps trailing empty fields. inFieldSeparator is a
		// regular expression. columnTypes[k] is the type of column sortOrder[k].
		char [] types = LinesComparator.typesByColumn (sortOrder, columnTypes);
		String [] split = separator == null ? line.split (inFieldSeparator, types.length+1) : separator.split (line, types.length+1);
		Object [] objs = new Object [split.length];
		for (int i = 0; i < split.length; i++)
		{	/* Values that cannot be parsed are kept as strings. */
			// Fields that are no sort column stay strings.
			if (i >= types.length || types[i] == 0)
				objs [i] = split[i];
			else if (types[i] == 'd' || types[i] == 'D' || types[i] == 'f' || types[i] == 'F')
			{
				try
				{
					objs [i] = new Double (split [i]);
				}
				catch (Exception ex)
				{
					objs [i] = split [i];
				}
			}
			else if (types[i] == 'i' || types[i] == 'I')
			{
				try
				{
					// Values that do not parse stay strings, for example "12a", or "3000000000",
					// which is beyond the int range, in an i column. The comparator then compares
					// that column as text for such pairs.
					objs [i] = new Integer (split [i]);
				}
				catch (Exception ex)
				{
					objs [i] = split [i];
				}
			}
			else if (types[i] == 'l' || types[i] == 'L')
			{
				try
				{
					objs [i] = new Long (split [i]);
				}
				catch (Exception ex)
				{
					objs [i] = split [i];
				}
			}
			else
				objs [i] = split [i];
		}
		return objs;
	}
	
	/**Get a temp file. If necessary deletion etc. is implemented
	 * in {@link #finalize()} method.
	 * @return File to be used as temp file.
	 * @throws IOException
	 */
	protected File getTempFile() throws IOException
	{
		// Files go to the system temp directory with prefix "FSort2_" and suffix ".txt".
		// deleteOnExit removes them on a normal JVM exit even if finalize never runs.
		File retVal = File.createTempFile (tempExtensions[0], tempExtensions[1]);
		openFiles.add(retVal);
		retVal.deleteOnExit();
		return retVal;
	}
	
	/**Check whether the mandatory parameters were specified 
	 * or not.
	 */
	protected void checkSettings ()
	{
		if (sortOrder == null)
			throw new IllegalArgumentException ("File sort needs to have a sort order specified. Use setSortOrder(int[])");
		if (columnTypes == null)
			throw new IllegalArgumentException ("File sort needs to have sort types specified. Use setColumnTypes(char[])");
		// sortOrder and columnTypes must have the same length.
		if (sortOrder.length != columnTypes.length)
			throw new IllegalArgumentException ("Differing definitions for sort types and order. Need to be of same length.");
	}
	
	public static void printHelp ()
	{
		System.out.println ("\nFileSort2 by John Doe (16.7.2007)");
		System.out.println ("\nUsage: ExternalMergeSort -sOrder sortOrder -cTypes columnTypes -iFile inputFile -oFile outputFile -iEnc inEncoding -oEnc outEncoding -iFSep inputFieldSeparators -oFSep outputFieldSeparators -u unique(true/false) -cache cachesize -case casesensitive");
		System.out.println ("\nExample: ExternalMergeSort -sOrder 0,1,2 -cTypes i,i,s -iFile input.txt -oFile output.txt -iEnc utf-8 -oEnc utf-8 -iFSep \\t -oFSep \\t -u true -cache 50000 -case true");
		System.out.println ("\nOnly -sOrder -cTypes are mandatory.");
		System.out.println ();
	}
	
	public void finalize () 
	{	for (File curFile : openFiles)
		if (curFile.exists ())
			curFile.delete();		
	}
	
	/**What happens when the class /jar file is called by a shell.
	 */
	public static void main (String [] args)
	{
		// Fewer than two arguments prints the help and exits with status 0.
		if (args.length < 2)
		{	printHelp();
			System.exit(0);
		}
		ExternalMergeSort sort = null;
		try
		{
			sort = new ExternalMergeSort ();
			char [] colTypes = null;
			int [] sortOrder = null;
			String inputFile = null;
			String outputFile = null;
			Map<String, String> options = new HashMap <String, String> ();
			// Arguments are taken in pairs. The first character of each flag is dropped whatever
			// it is, and a final flag without a value maps to "".
			for (int i = 0; i < args.length; i+=2)
			{	if (i+1 < args.length)
					options.put (args[i].substring(1, args[i].length()), args [i+1]);
				else
					options.put (args[i].substring(1, args[i].length()), "");
			}
			
			
			if (options.containsKey("sOrder"))
			{
				String [] sOrd = options.get ("sOrder").split(",");
				sortOrder = new int [sOrd.length];
				for (int i = 0; i < sOrd.length; i++)
				{	sortOrder [i] = Integer.parseInt (sOrd[i]);
				}
				sort.setSortOrder(sortOrder);
				options.remove("sOrder");
			}
			
			if (options.containsKey("cTypes"))
			{
				String [] cTyp = options.get ("cTypes").split(",");
				colTypes = new char [cTyp.length];
				for (int i = 0; i < cTyp.length; i++)
				{	colTypes [i] = cTyp[i].charAt(0);
				}
				sort.setColumnTypes(colTypes);
				options.remove("cTypes");
			}
			
			if (options.containsKey("iFile"))
			{	inputFile = options.get("iFile");
				options.remove("iFile");
			}
			
			if (options.containsKey("oFile"))
			{	outputFile = options.get("oFile");
				options.remove ("oFile");
			}
			
			if (options.containsKey("iEnc"))
			{	sort.setInCharset(options.get ("iEnc"));
				options.remove("iEnc");
			}
			
			if (options.containsKey("oEnc"))
			{	sort.setOutCharset(options.get ("oEnc"));
				options.remove("oEnc");
			}
			
			if (options.containsKey("iFSep"))
			{	sort.setInFieldSep(options.get ("iFSep"));
				options.remove("iFSep");
			}
			
			if (options.containsKey("oFSep"))
			{	sort.setOutFieldSep(options.get ("oFSep"));
			options.remove("oFSep");
			}
			
			if (options.containsKey("u"))
			{	sort.setUniqueSort(Boolean.parseBoolean(options.get ("u")));
				options.remove("u");
			}
			
			if (options.containsKey("cache"))
			{	sort.setCacheSize (Integer.parseInt(options.get ("cache")));
				options.remove("cache");
			}
			
			if (options.containsKey("case"))
			{	sort.setCaseSensitive (Boolean.parseBoolean(options.get ("case")));
				options.remove("case");
			}
			
			// Any option left after the known ones are removed aborts the run.
			if (options.size() > 0)
			{	throw new IllegalArgumentException ("Unrecognized options ["+options+"]");
			}
			
			sort.checkSettings();
			
			// With both files, the sort goes from one to the other. With only iFile, the file is
			// sorted in place. Otherwise standard input is sorted to standard output, and an oFile
			// given alone is ignored.
			if (outputFile != null && inputFile != null)
				sort.sort (inputFile, outputFile);
			else if (inputFile != null)
				sort.sort (inputFile);
			else
				sort.sort(new BufferedReader (new InputStreamReader (System.in)), new BufferedWriter (new OutputStreamWriter (System.out)));
		}
		catch (Exception ex)
		{	printHelp();
			ex.printStackTrace();
			// Deletes the temp files created before the failure.
			for (File curFile : sort.openFiles)
			if (curFile.exists ())
				curFile.delete();
			System.exit(1);
		}
	}
}
