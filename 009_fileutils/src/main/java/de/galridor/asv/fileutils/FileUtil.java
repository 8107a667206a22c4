package de.galridor.asv.fileutils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**<p>
 * Helper methods to copy, move, check and cut files. Copying is
 * done line by line with readers and writers.
 * </p>
 */
public class FileUtil 
{	
	/**Moves a file from source to destination. If the File.renameTo
	 * command fails to do that, the file is copied and then deleted.
	 * @param src File to be moved.
	 * @param dst Target to be moved to.
	 * @throws IOException
	 */
	public static void move (File src, File dst) throws IOException
	{	
		// here true means the rename/move operation has succeeded.
	    if (!src.renameTo(dst))
	    {  
	      // When rename fails, the file is rewritten line by line, so every line of the moved copy
	      // ends with "\n" and uses the platform default encoding. The result of delete is not
	      // checked, so if the delete fails both files remain.
	      copy (src, dst);
	      //The file was copied instead of moved, so now we delete the source.
	      src.delete();
	    }
	  }
	
	/**Moves a file from source to destination. If the File.renameTo
	 * command fails to do that, the file is copied and then deleted.
	 * @param src File to be moved.
	 * @param dst Target to be moved to.
	 * @throws IOException
	 */
	public static void move (String src, String dst) throws IOException
	{	
		// A null src throws NullPointerException here, before copy can print its null message.
		File srcF = new File (src);
		// try renaming first, otherwise copy and then delete original
	    if (!srcF.renameTo(new File(dst)))
	    {  
	      // If renameTo fails, the source is copied line by line and then deleted below.
	      copy (src, dst);
	      //The file was copied instead of moved, so now we delete the source.
	      srcF.delete();
	    }
	  }
	
    /**
     * An Alternative method to prune or copy a file from one place to another.
     * Does consume a little more time, because this implementation is of the
     * type line by line copy.<p>Also, this automatically
     * adds \n to the end of the file because the BufferedReader simply 
     * removes line denominators.
     * 
     * @param file1 file to copy
     * @param file2 target file to copy to.
     * @throws IOException
     */
    public static void copy (File file1, File file2) throws IOException {
        // Null arguments are only reported on standard out. No exception is thrown and nothing is
        // written.
        if (file1 == null || file2 == null)
        	System.out.println("FileUtil.copy: Invalid filenames given (null): file1=["+file1+"] file2=["+file2+"]");
        else {
	        // FileReader and FileWriter use the platform default charset. Line ends are
	        // normalised, so "a\r\nb" becomes "a\nb\n".
	        if (sameFile (file1, file2)) {
	        	System.out.println("FileUtil.copy: Cannot copy file over itself ["+file1+"] ["+file2+"]");
	        	return;
	        }
	        BufferedReader r = new BufferedReader (new FileReader (file1));
	        try {
	        BufferedWriter writer = new BufferedWriter (new FileWriter (file2));
	        try {
	        // copy line for line
	        while (r.ready()) {
	            String curLine = r.readLine();
	            // check in case the last line is empty
	            if (curLine == null)
	            	writer.write("\n");
	            else
	            	writer.write(curLine+"\n");
	        }
	        // write all
	        writer.flush();
	        writer.close();
	        r.close();
	        } finally {
	        	writer.close();
	        }
	        } finally {
	        	r.close();
	        }
        }
    }

    private static boolean sameFile (File a, File b) throws IOException {
        return a.exists() && b.exists() && Files.isSameFile (a.toPath(), b.toPath());
    }
		
	/**
	 * An Alternative method to prune or copy a file from one place to another.
	 * Does consume a little more time, because this implementation is of the
	 * type line by line copy.
	 * Also, this automatically adds \n to the end of
	 *  the file because the BufferedReader simply removes line denominators.
	 * 	
	 * @param file1 file to copy
	 * @param file2 target file to copy to.
	 * @throws IOException
	 */
	public static void copy(String file1, String file2) throws IOException
	{
		if (file1 == null || file2 == null)
			System.out.println("FileUtil.copy: Invalid filenames given (null): file1=["+file1+"] file2=["+file2+"]");
		else
		{
			// The paths are compared as files, so two spellings of one file such as "a.txt" and
			// "./a.txt" are refused here.
			if (sameFile (new File(file1), new File(file2)))
			{
				System.out.println("FileUtil.copy: Cannot copy file over itself ["+file1+"] ["+file2+"]");
			}
			else
			{
				File f1 = new File(file1);
				File f2 = new File(file2);
				
				copy(f1, f2);
			}
		}
	}
	
	/**Checks whether a file already exists and whether it is empty.
	 * If a file exists and is not empty, this method will return
	 * true. Otherwise false.
	 * @param file1 File to be checked.
	 * @return Boolean noting whether a file exists or not.
	 */
    public static boolean checkFile (String file1)
    {
    	// This prints on every call. A null name, a missing file or a zero-length file all return
    	// false.
    	System.out.println ("Checking whether already computed "+file1);
    	if (file1 != null && new File (file1).exists() && new File (file1).length() > 0)
    	{	
    		return true;
    	}
    	else
    	{	
    		return false;
    	}
    }
    
    /**Writes only the given fields of each non-empty line of inFile to outFile.
     */
    public static void cut (int []fieldsToLeave, File inFile, String inCharSet, File outFile, String outCharSet, String separator) throws IOException
    {
    	// Kept fields are counted from 0 and written in input order with nothing between them.
    	// Keeping {0, 2} of "a\tb\tc" with separator "\t" gives "ac". A repeated index counts
    	// once.
    	Set <Integer> fieldsTL = new HashSet<Integer>();
    	for (int curInt : fieldsToLeave)
    		fieldsTL.add(curInt);
    	BufferedReader reader = null;
    	FileInputStream in = new FileInputStream (inFile);
    	try {
    	// A null charset selects the platform default.
    	if (inCharSet == null)
    		reader = new BufferedReader (new InputStreamReader (in));
    	else
    		reader = new BufferedReader (new InputStreamReader (in,inCharSet));
    	BufferedWriter writer = null;
    	FileOutputStream out = new FileOutputStream (outFile);
    	try {
    	if (outCharSet == null)
    		writer = new BufferedWriter (new OutputStreamWriter (out));
    	else
    		writer = new BufferedWriter (new OutputStreamWriter (out, outCharSet));
    	while (reader.ready())
    	{
    		String curLine = reader.readLine();
    		// Empty lines are dropped. A line that has none of the kept fields still produces
    		// "\n".
    		if (curLine != null && curLine.length() >= 1)
    		{
    			// separator is a regular expression, as String.split takes it.
    			String []split = curLine.split(separator);
    			for (int i = 0; i < split.length; i++)
    			{
    				if (fieldsTL.contains(i))
    				{
    					writer.write(split[i]);
    				}
    			}
    			writer.write("\n");
    		}
    	}
    	writer.flush();
    	writer.close();
    	reader.close();
    	} finally {
    		out.close();
    	}
    	} finally {
    		in.close();
    	}
    }
}
