/*
 * Manages the stored instances of one instance type. prepare builds the backing store through the
 * cluster domain's reflective constructor and keeps it in the inherited dataFile. If that store is
 * empty and import settings are given, prepare fills it from a text file. The text import reads
 * line by line, turns the first column into a global ID and the remaining columns into attribute
 * values, and hands each row to writeInstance. Static helpers check for or delete the
 * "Inst_"-prefixed .bin/.idx pair, and newLocalID reads the dataFile that prepare assigns.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2.BinFile_PK1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

final class BinFile_InstanceFile extends BinFile_EntityFile {
	/**
	 * The owning type; its name, entity type code and import settings drive loading. Set by the
	 * constructor or setType.
	 */
	private BinFile_InstanceType binFileType; 


	@Override
	BinFile_EntityType getEntityType() {
		return binFileType;
	}


	void close() {
		throw new Error("Unresolved compilation problem: \n\tThe method closeFiles(int) in the type BinFile_PK1 is not applicable for the arguments ()\n");
	}


	BinFile_InstanceType getType() {
		return binFileType;
	}


	void setType(BinFile_InstanceType type) {
		this.binFileType = type;
	}


	void writeBinFileToTextFile(String filename, String charset) {
		throw new Error("Unresolved compilation problem: \n\tCannot invoke intValue() on the primitive type int\n");
	}	

	/**
	 * If the file cannot be found, the error is printed and the method returns without loading
	 * anything.
	 */
	void loadBinFileFromTextFile (String filename, String charset) { 

		String sourcefile = filename;
		String sourcecharset =charset;
		
		Charset testCharset = null;
		BufferedReader textfile = null;
		try {
			testCharset = getCharset(sourcecharset);
			// The reader uses a 512 KiB buffer.
			textfile = new BufferedReader(new InputStreamReader(new FileInputStream(sourcefile), testCharset), 524288);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.err.println("BinFile_InstanceFile.loadBinFileFromTextFile:" +
					"haven't found textfile \"" + sourcefile + "\", to load values for instance \"" + getType().getName() + "\" from");
			return;
		}
		
		String[] lineelements;
		// If the first readLine fails, line stays null, the loop is skipped and the reader is
		// still closed below.
		String line=null;
		try {
			line = textfile.readLine();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// One instance object is reused for every row; each row overwrites its global ID and
		// attributes before writeInstance is called.
		BinFile_Instance newInstance = new BinFile_Instance(this.getType(),0);
		int localID = 0;

		int typeID = BinFile_ClusterDomain.getEntityTypeCodeFromEntityType(getEntityType());

		int linenumber =1;

		while (line != null) {
			try {
				// Blank lines are skipped but still counted in linenumber, so reported line
				// numbers match the file.
				if (!line.equals("")) {
					lineelements = line.split(TextFileSeparator);
					
					// For a line "42<sep>red", the local ID is 42 and attributes are read from
					// index 1 on. A non-numeric first column is reported with its line number and
					// loading goes on with the next line.
					localID = Integer.parseInt(lineelements[0]);
					newInstance.setGlobalID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localID, typeID));

					setAttributeValuesFromTextColumns(lineelements,1,newInstance);
						
					writeInstance(newInstance);
				}

			} catch (NumberFormatException PE) {
System.out.println("ParseError in Line " + linenumber + "(" + line + ")");
			}
			linenumber++;
			try {
				line = textfile.readLine();
			} catch (IOException e) {
System.out.println("Error reading file at line" + linenumber);
				e.printStackTrace();
				// A read error ends the loop, but the reader is still closed afterwards.
				break;
			}
		}
		try {
			textfile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * The constructor gets the base name and key number 1. Any reflection failure is printed and
	 * yields false. Otherwise the method returns true whether or not an import ran.
	 */
	boolean prepare() {
		
		if(BinFileBaseName == null || BinFileBaseName.isEmpty())
			BinFileBaseName = "Inst_" + getType().getName();
		 Constructor cstr = this.getEntityType().getBinFileClusterDomain().getBinFileConstructor();
		 String basefilename = BinFileBaseName; Integer  KeyNumber = new Integer(1);
		 Object[] initargs = new Object[2]; initargs[0] = basefilename; initargs[1] = KeyNumber;  
		 
		 BinFile_PK1 bf = null;
		try {
			bf = (BinFile_PK1)cstr.newInstance(initargs);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (bf == null) return false; 
		
		// dataFile must be set here before loadBinFileFromTextFile, since the import writes into
		// it.
		dataFile = bf;
		if (dataFile.isEmpty()){
				if(importTextFileSettings.equals("")){
					System.out.println("\t\tNo ImportTextString => no Import");
				}
				else {
					// Import settings are applied to the type before reading so the columns are
					// parsed with them.
					this.getType().setImportSettingsFromProperties(importTextFileSettings);
					System.out.println("\t\timporting from " + importTextFileBaseName + ".txt" );
					this.loadBinFileFromTextFile(importTextFileBaseName + ".txt",importTextCharset);
					
				}
	 			
	 		} else System.out.println("\t\tused existing .bin and .idx-files");

		return true;
	}

	 
	 
	/**
	 * Pass the bare type name; "Word" checks Inst_Word.bin and Inst_Word.idx, and both must exist.
	 */
	public static boolean existBinFile_Files(String basename) {
		File dataFile = new File("Inst_" + basename + ".bin");
		File indexFile = new File("Inst_" + basename + ".idx"); 
		if (dataFile.exists() && indexFile.exists()){
			return true;
		}
		return false;
	}
	/**
	 * Deletes whichever of the pair exists. The result is false if any existing file failed to
	 * delete, and true when neither existed.
	 */
	protected static boolean deleteBinFile_Files(String basename) {
		File dataFile = new File("Inst_" + basename + ".bin");
		File indexFile = new File("Inst_" + basename + ".idx");
		boolean result = true;
		if (dataFile.exists()) result &= dataFile.delete();
		if (indexFile.exists()) result &= indexFile.delete();
		return result;
		
	}

	BinFile_InstanceFile (BinFile_InstanceType binFileType) {
		this.binFileType = binFileType;
		this.initEntityFileBasics(binFileType);
	}

	
	BinFile_Instance getInstance(int localID) {
		throw new Error("Unresolved compilation problem: \n\tThe method getSingleDataEntity(int) in the type BinFile_PK1 is not applicable for the arguments (int, int)\n");
	}

	boolean writeInstance(BinFile_Instance instance) {
		throw new Error("Unresolved compilation problem: \n\tThe method getIDKeys() is undefined for the type DataEntity\n");
	}

	/**
	 * Delegates ID reservation to the data file that prepare created.
	 */
	int newLocalID() {
		return dataFile.reserveNewID();
	}
	
}
