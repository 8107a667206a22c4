package de.galridor.asv.coocc;

import de.galridor.asv.filesort.FileSort;

public class BinFileConstructor {

	/*
	 * we need sorted files to work on. These are the default column order and
	 * sort types handed to FileSort before the dump files are prepared.
	 */
	public static int[] sortOrder = {0,2,1};
	/**
	 * Every getBinFile call replaces both arrays, so main() and later readers of these fields see
	 * the last caller's arrays.
	 */
	public static char[] sortTypes = {'i','i','I'}; 

	// static utility class, not meant to be instantiated
	protected BinFileConstructor() {
		
	}
	
	/**
	 * Sorts and builds the dump only when .bin or .idx is missing or empty. An existing dump is
	 * reused without checking the source file again.
	 */
	public static BinFileMultCol getBinFileMultCol(String fileName, int columns, boolean mustResideInRAM, int[] mySortOrder, char[] mySortTypes) {
		sortOrder = mySortOrder;
		sortTypes = mySortTypes;
		
		// first look if the file is already there.
		if (!BinFileMultColFile.existsFileDump(fileName)) {
			FileSort fs = new FileSort("\t",sortOrder,sortTypes);
			System.out.println("Checking sortedness: " + fs);
			if (!fs.isSorted(fileName)) {
				// seems the file is not sorted yet. Do this now:
				FileSort.sort(fileName);
			} 
			// now we have definitly a sorted file.
			// Make the dump files now.
			new BinFileMultColPreparer(fileName,columns);   
		}

		// at this point we have files on disk, namely .bin, .idx, .meta
		// we can create a BinFileMultCol now from our data
		if (mustResideInRAM) {
			return new BinFileMultColRam(fileName,columns);	
		} else {
			return new BinFileMultColFile(fileName,columns);
		}
	}
	
	public static BinFileMultCol getBinFileMultCol(String fileName, int columns, boolean mustResideInRAM) {
		// These are fresh arrays on every call, so changes made through the static fields do not
		// carry into the next call.
		int[] mySortOrder = {0,2,1};
		char[] mySortTypes = {'i','i','I'}; 
		return getBinFileMultCol(fileName,columns,mustResideInRAM,mySortOrder,mySortTypes);
	}
	
	/**
	 * The dump check uses BinFileMultColFile.existsFileDump, so only the .bin and .idx files are
	 * looked at.
	 */
	public static BinFileStrCol getBinFileStrCol(String fileName, boolean mustResideInRAM, int[] mySortOrder, char[] mySortTypes) {
		sortOrder = mySortOrder;
		sortTypes = mySortTypes;
		
		// first look if the file is already there.
		if (!BinFileMultColFile.existsFileDump(fileName)) {
			FileSort fs = new FileSort("\t",sortOrder,sortTypes);
			if (!fs.isSorted(fileName)) {
				// seems the file is not sorted yet. Do this now:
				FileSort.sort(fileName);
			} 
			// now we have definitly a sorted file.
			// Make the dump files now.
			new BinFileStrColPreparer(fileName);   
		}

		// at this point we have files on disk, namely .bin, .idx, .meta
		// we can create a BinFileStrCol now from our data
		if (mustResideInRAM) {
			return new BinFileStrColRam(fileName);	
		} else {
			return new BinFileStrColFile(fileName);
		}
	}
	
	public static BinFileStrCol getBinFileStrCol(String fileName, boolean mustResideInRAM) {
		// The two-column default sorts by column 0, then column 1.
		int[] mySortOrder = {0,1};
		char[] mySortTypes = {'i','s'}; 
		return getBinFileStrCol(fileName,mustResideInRAM,mySortOrder,mySortTypes);
	}
	
	
	public static void main(String[] args) {
		// Without a file name the program prints a prompt and exits with status 0.
		if (args.length < 1) {
			System.out.println("Which file should be prepared?");
			System.exit(0);
		}
		
		// first look if the file is already sorted.
		FileSort fs = new FileSort("\t",sortOrder,sortTypes); 
		// Unlike getBinFileMultCol, this path sorts if needed and always rebuilds the dump for
		// three columns, even when a dump already exists.
		if (!fs.isSorted(args[0])) {
			// seems the file is not sorted yet. Do this now:
			FileSort.sort(args[0]);
		}
		
		// now we have definitly a sorted file.
		// Make the dump files now.
		new BinFileMultColPreparer(args[0],3);   
	}
}
