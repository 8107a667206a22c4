package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.BinFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

/**
 * The Interface to the Filesystem for Instances
 * because of reusing it when access the files
 * as to less extra information not really allowed to use
 * this class NOT PACKAGE "VISIBLE" 
 *
 */
final class BinFile_InstanceFile extends BinFile_EntityFile{

	private BinFile_InstanceType binFileType;
	
	
	BinFile_EntityType getEntityType() {
		return binFileType;
	}
	
	
	void close(){
		
		String filename;
		
		// Export happens only on close, and only if export settings exist and at least one index
		// is stored. The files are closed in every case.
		if (this.exportTextFileSettings.equals("")){
			System.out.println("\t\tNo ExporttextString => no export");// Export to textfile from BinFile
		} else {
			// Parsing the export settings replaces AttributeOrderInTextLine with the export order
			// before writing.
			this.getType().setExportSettingsFromProperties(this.exportTextFileSettings);
			if (dataFile.getMaxIndexNumber().intValue() < 1){	//only greater than 0 is valid
				System.out.println("\t\tno data to exporting to "+this.exportTextFileBaseName+".txt");
			} else {	//only export if there is some data
				
				filename = this.exportTextFileBaseName+".txt";
				System.out.print("\t\texporting to "+this.exportTextFileBaseName+".txt ... ");
				writeBinFileToTextFile(filename,this.exportTextCharset);
				System.out.println("done");
			}
		}
		
		//be sure that the files were written to disk
		this.dataFile.closeFiles();
	}

	BinFile_InstanceType getType() {
		return binFileType;
	}
	
	void setType(BinFile_InstanceType type) {
		this.binFileType = type;
	}
	
	/**
	 * creates textfile with the values of this instances
	 * @param filename the name of the textfile to write
	 * @param charset the name of the charsettable to use for converting
	 */
	void writeBinFileToTextFile(String filename, String charset){
		Charset chrset = null;
		
		BufferedWriter textfile;
		try {
			chrset = this.getCharset(charset);
			// 524288 = 512 × 1024, a 512 KiB write buffer.
			textfile= new BufferedWriter(
					new OutputStreamWriter(
							new FileOutputStream(filename),chrset),524288);
		} catch (IOException e) {
			System.err.println("couldn't create textfile \""+filename+"\", to store values for instance \""+
					getType().getName()+"\" to");
			return;
		}
		String line = null;
		int localID;
		String[] dataline;
		int maxlocalID = this.dataFile.getMaxIndexNumber().intValue();
		
		//iterate over all existing contiguous instances to output data
		try{
		// IDs from 1 to the highest index are tried. IDs without a record give null and are
		// skipped, so the file can have fewer lines than maxlocalID.
		for (localID = 1; localID <= maxlocalID; localID++){
			BinFile_Instance instance = getInstance(localID);
			if (instance != null){
				dataline = this.extractStringDataFromAttributes(instance);
				// Each line is the local ID followed by each value, with TextFileSeparator before
				// every value.
				line = Integer.toString(localID);
				for (int i=0; i < dataline.length; i++){
					line = line.concat(TextFileSeparator + dataline[i]);
				}
				line = line.concat("\n");
				textfile.write(line);	
			}
		}
			textfile.close();
		} catch (IOException e) {
			System.err.println("Error while writing BinFile to Textfile."+filename);
			e.printStackTrace();
			try { textfile.close(); } catch (IOException e2) { e2.printStackTrace(); }
		}
		
	}
	
	
	/**
	 * Import Instances to the BinFile from a TextFile
	 * Format of this Textfile is: one line per instance, starting with the localID
	 * followed by the values of the Attributes, separated by the TextFileSeparator;
	 * ! the order of INSTANCE-DATA is the same as the order of the Attributes ImportTextField.
	 * e.g. ImportTextfield=1, Color; 2,Shape you might get a TextFile like 
	 * 1;Color1;Shape1
	 * 2;Color2;Shape1
	 * @param filename the file with the Data
	 * @param charset the charset to use for converting the file
	 */
	void loadBinFileFromTextFile(String filename, String charset){
		File testfile = new File(filename);
		// A relative import name is resolved against the type's home directory.
		if (!testfile.isAbsolute())
			filename = getType().getHomeDirectory().getPath()+File.separator+filename;
		BufferedReader textfile = null;
		Charset chrset = null;
		
		String line;
		try {
			chrset = this.getCharset(charset);
			textfile= new BufferedReader(
					new InputStreamReader(
							new FileInputStream(filename),chrset),524288);
			line= null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.err.println("BinFile_InstanceFile.loadBinFileFromTextFile:"+
					"haven't found textfile \""+filename+"\", to load values for instance \""+
					getType().getName()+"\" from");
			return;
		} 
		//read first line of textfile
		try {
			line= textfile.readLine();
		} catch (IOException e) {e.printStackTrace();}
		
		// One Instance object is reused for every line. Its global ID and values are overwritten
		// per line, after the previous line was written.
		BinFile_Instance newInstance = new BinFile_Instance(getType(),0);
		int localID = 0;
		int typeID = BinFile_ClusterDomain.getEntityTypeCodeFromEntityType(getEntityType());
		int linenumber = 1;
		
		//as long as there is data formatted as strings and separated by separator-string, read this data
		while (line != null){
			try {
				// Empty lines are skipped but still counted in linenumber.
				if (!line.equals("")){	//Ignoring empty lines in the text file
					// String.split treats TextFileSeparator as a regular expression.
					String[] lineelements = line.split(TextFileSeparator);
					//convert and store entry in Attributenfield
					localID = Integer.parseInt(lineelements[0]);
					newInstance.setGlobalID(BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localID,typeID));
						
					// Attribute values start at column 1, after the local ID.
					setAttributeValuesFromTextColumns(lineelements,1, newInstance);
					//save the data for the newInstance
					writeInstance(newInstance);
				}
			} catch (NumberFormatException e){
				System.out.println("ParseError in Line "+linenumber+"("+line+")");
			}
				
			//get next line
			linenumber++;
			try {
				line = textfile.readLine();
			} catch (IOException e) {
				// A read error stops the import and leaves the remaining lines unread.
				System.out.println("Error reading file at line"+linenumber);
				e.printStackTrace();
				try { textfile.close(); } catch (IOException e2) { e2.printStackTrace(); }
				return;
			}
		}
		try { textfile.close(); } catch (IOException e) { e.printStackTrace(); }
	}
	
	boolean prepare() {
		//check if the filename is set for the instance file, else set default name
		if (BinFileBaseName == null || BinFileBaseName == ""){
			// The default base name is "<home>/Inst_<name>".
			BinFileBaseName =getType().getHomeDirectory().getPath()+File.separator
								+"Inst_"+getType().getName();
		}
		//create the BinFile via reflection using the ClusterDomain's constructor
		Constructor cstr = this.getEntityType().getBinFileClusterDomain().getBinFileConstructor();
		String basefilename=BinFileBaseName;
		// The key count 1 matches the single ID key slot given to every BinFile_Instance.
		Integer KeyNumber = new Integer(1);
		Object[] initargs = new Object[2];
		initargs[0] = basefilename;
		initargs[1] = KeyNumber;
		BinFile bf=null;
		try {
			bf  = (BinFile)cstr.newInstance(initargs);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Any reflection failure leaves bf null, so prepare returns false and dataFile is left
		// unchanged.
		if (bf == null) return false;
		dataFile = bf;
		
		//check if importing was set and  initialize Files
		if (dataFile.isEmpty()){
			if (this.importTextFileSettings.equals("")){
				System.out.println("\t\tNo ImportTextString => no Import");// Import from TextField to BinFile
			} else {	//read according to given Filename and Charset from textfile to used binfiles
				// The import settings must be parsed first, because they set the column order and
				// file name used by loadBinFileFromTextFile.
				getType().setImportSettingsFromProperties(this.importTextFileSettings);
				System.out.println("\t\timporting from "+this.importTextFileBaseName+".txt");
				this.loadBinFileFromTextFile(this.importTextFileBaseName+".txt", 
												this.importTextCharset);
			}
		} else System.out.println("\t\tused existing .bin and .idx-files");
		
		
		return true;

	}
	
	
	/**
	 * test if a BinFile exists 
	 * @param basename the base of the Filename (without path or "Inst_"
	 * @return boolean	true if .bin and .idx exists
	 */
	public static boolean existBinFile_Files(String basename){
		
		// The path is resolved against the working directory, not the home directory.
		File dataFile = new File("Inst_"+basename+".bin");
		File indexFile = new File("Inst_"+basename+".idx");
		
		if (dataFile.exists() && indexFile.exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * delete a BinFile if it exists
	 * @param basename the base of the Filename (without path)
	 * @return boolean if both files were deleted
	 */
	static protected boolean deleteBinFile_Files(String basename){
		File dataFile = new File("Inst_"+basename+".bin");
		File indexFile = new File("Inst_"+basename+".idx");
		// The result is true when neither file existed.
		boolean result=true;
		if (dataFile.exists())
			result &= dataFile.delete();
		if (indexFile.exists())
			result &= indexFile.delete();
		return result;
	}
	
	BinFile_InstanceFile(BinFile_InstanceType binFileType){
		this.binFileType = binFileType;
		initEntityFileBasics(binFileType);
	}
	
	
	/**
	 * get all Information for one BinFile_Instance
	 * according to the given Instances localID
	 * @param localID	local identifier of the Instance within this Instancetype
	 * @return the Instance or NULL 
	 * (means that there is no entry of the instance in the system)
	 */
	BinFile_Instance getInstance(int localID){
		
		//create full new Instance (like inventing new handle)
		BinFile_Instance result = new BinFile_Instance(getType(), 
				getType().getBinFileClusterDomain().getGlobalIDFromLocalID(getType(), localID));
		result.setDataEntityExpanded(false);
		// A new handle is created on every call. A null entity means no record is stored for
		// localID.
		result.setDataEntity(dataFile.getSingleDataEntity(localID,localID));
		if (result.getDataEntity() == null) return null;
		// Marked unchanged because the values match what is stored.
		result.setDataEntityHasChanged(false);
		return result;
	}
	
	
	/**
	 * writes (stores) the Instance to the intermediate Files
	 * (Buffers will be set in other Method)
	 * @param instance the instance to store
	 * @return true if no error occurred
	 */
	 boolean writeInstance(BinFile_Instance instance) {
		 // The instance is collapsed before writing, so that its DataEntity carries the current
		 // attribute values. The key is then set to the local ID taken from the global ID.
		 instance.collaps();
		 instance.getDataEntity().getIDKeys()[0] = BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(instance.getGlobalID());
		 return dataFile.writeSingleDataEntity(instance.getDataEntity());
		 
	}
	
	 /** do not allow to use {@link BinFile#reserveNewIndexNumber()} externally
	  * gets a new local identifier which could be set to a new BinFile_Instance
	  * @return the new localID, which means the count of the instances in the
	  * associated Instance Type has increased by 1
	  */
	int newLocalID(){
		// Each call reserves a fresh index number.
		return dataFile.reserveNewIndexNumber();
	}
}
