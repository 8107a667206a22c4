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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stores one binary relation type, split into one BinFile_PK1 per ordered pair of instance type
 * numbers. It also keeps maps from each source type to its destination types and back.
 */
class BinFile_BinaryRelationFile extends BinFile_EntityFile {

	/**
	 * Union of the right data entity files
	 * contains the files for the actual loaded part of data
	 * key is typeotbinfilenumbers -> source & dest entitytypenumber
	 * !!!!!!!!!!!!!!!!!!!!!!!!
	 * fill in preparation
	 */
	private Map typeToBinfileMap;

	/**
	 * Map of all available sourcetypes with their destinationtypes
	 * key: sourcetype number;
	 * value: list of assosiated destinationstype numbers in a set
	 * AVOYD MODifYING
	 */
	private Map sourceToDestinationTypeNumberMap;

	/**
	 * Map of all available destination types with their sourcetypes
	 * key: destinationtype number;
	 * value: list of assosiated sourcetype numbers in a set
	 */
	private Map destinationToSourceTypeNumberMap = new HashMap();

	private BinFile_BinaryRelationType binRelType;
	
	boolean fastLoadingImporttextfile;

	boolean appendBinaryRelation(BinFile_BinaryRelation binRel) {
		return false;
	}

	boolean writeBinaryRelation(BinFile_BinaryRelation binRel) {
		return false;
	}

	BinFile_EntityType getEntityType() {
		return binRelType;
	}


	BinFile_BinaryRelationType getType() {
		return binRelType;
	}

	void close() {
	}
	void setType(BinFile_BinaryRelationType type){
		binRelType = type;
	}
	/**
	 * mapping 2 int-typenumbers (source & destination) to a long value
	 * @param sourceinttype int containing the typein the upper 4 bytes of a long
	 * @param destinationinttype int containing the typein the lower 4 bytes of a long
	 * @return the long resulting long value of both concatenated integers
	 */
	final static long typesToKey(int sourceinttype, int destinationinttype) {
		// Source fills the upper 32 bits and destination the lower 32. Example: typesToKey(1,2) =
		// 0x0000000100000002. The mask stops a negative destination from sign-extending over the
		// source half, so typesToKey(1,-1) = 0x00000001FFFFFFFF.
		return ((long)sourceinttype << 32) | (((long)destinationinttype) & 0x00000000FFFFFFFFL);
	}

	/**
	 * Retrieves the BinFile for the inttypenumbers sourceinttype & destinationinttype
	 * if no bin_file object existing, one is created and filled in the
	 * typto* - maps, and that object is returned
	 * @param sourceinttype
	 * @param destinationinttype
	 * @return a BinFile_PK1 object for the given typenumbers
	 */
	BinFile_PK1 getBinFile(int sourceinttype, int destinationinttype) {
		Long key = new Long(typesToKey(sourceinttype, destinationinttype));
		// The key is ordered, so (a,b) and (b,a) get separate files. The file is created on the
		// first request, and later calls for the same pair return that object.
		BinFile_PK1 result = (BinFile_PK1) typeToBinfileMap.get(key);
		if (result == null) {
			result = prepareBinFile(sourceinttype, destinationinttype);
		}
		return result;
	}

	BinFile_BinaryRelationIterator getBinaryRelationsFromSource(long GlobalSourceID, Object DestinationTypes, int maxElements, int maxSize) {
		return null;
	}

	BinFile_BinaryRelationIterator getBinaryRelationsFromDestination(long GlobalDestinyID) {
		return null;
	}

	void addBinFile(int sourceTypeNumber, int destinationTypeNumber, BinFile_PK1 bf) {
		// Keeps the three maps in step: the pair goes into the key map and into both type-number
		// indices. Re-adding a pair replaces the stored file, and the sets ignore the repeated
		// number.
		Long key = new Long(typesToKey(sourceTypeNumber, destinationTypeNumber));
		typeToBinfileMap.put(key,bf);
		Integer sourceTN      = new Integer(sourceTypeNumber);
		Integer destinationTN = new Integer(destinationTypeNumber);
		/*
		 * set value in sourceToDestinationTypeNumberMap
		 */
		Set set = null;
		if (sourceToDestinationTypeNumberMap.containsKey(sourceTN)) {
			set = (Set) sourceToDestinationTypeNumberMap.get(sourceTN);
		} else {
			set = new HashSet(1);
			sourceToDestinationTypeNumberMap.put(sourceTN,set);
		}
		set.add(destinationTN);

		/*
		 * set value in destinationToSourceTypeNumberMap
		 */
		if (destinationToSourceTypeNumberMap.containsKey(destinationTN)) {
			set = (Set) destinationToSourceTypeNumberMap.get(destinationTN);
		} else {
			set = new HashSet(1);
			destinationToSourceTypeNumberMap.put(destinationTN,set);
		}
		set.add(sourceTN);		
	}


	String getBaseName(int sourceTypeNumber, int destinationTypeNumber) {

		BinFile_ClusterDomain cd = getType().getBinFileClusterDomain(); 
		// Local ID 1 combined with the type number gives a global ID inside that type, which is
		// enough to look up the instance type from its code.
		BinFile_InstanceType sourcetype = (BinFile_InstanceType) cd.BF_getInstanceTypeFromGlobalID(
				BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(1,sourceTypeNumber));
		BinFile_InstanceType destinationtype = (BinFile_InstanceType) cd.BF_getInstanceTypeFromGlobalID(
				BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(1,destinationTypeNumber));
		// Pattern: <BinFileBaseName>_<source name>_x_<destination name>. prepare() fills
		// BinFileBaseName when it is null or empty.
		return BinFileBaseName+"_"+sourcetype.getName()+"_x_"+destinationtype.getName();
	}


	BinFile_PK1 prepareBinFile(int sourceTypeNumber, int destinationTypeNumber) {
		Constructor cstr = getEntityType().getBinFileClusterDomain().getBinFileConstructor();
		String  		filename  = getBaseName(sourceTypeNumber, destinationTypeNumber);
		// The constructor is invoked reflectively with (filename, Integer 2). The class the domain
		// supplies needs that signature.
		Integer 		keyNumber = new Integer(2);
		Object[]		initargs  = new Object[2]; 
		initargs[0] = filename; initargs[1] = keyNumber;
		BinFile_PK1 result = null; 
		try {
			// If construction fails, null is registered and returned. Because getBinFile treats a
			// null lookup as missing, the next call for that pair tries again.
			result = (BinFile_PK1) cstr.newInstance(initargs);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		addBinFile(sourceTypeNumber, destinationTypeNumber, result);
		return result;		
	}

	BinFile_BinaryRelationFile(BinFile_BinaryRelationType binFileType) {
		// destinationToSourceTypeNumberMap is created at its declaration; the other two maps are
		// created here.
		sourceToDestinationTypeNumberMap = new HashMap();
		typeToBinfileMap = new HashMap();
		setType(binFileType);
		initEntityFileBasics(binFileType);
	}


	boolean loadBinFileFromTextFileWithLocalIDs(String filename, String charset,
			int souceTypeNumber, int destinationTypeNumber) {
		BufferedReader textfile = null; 
		try {
			Charset chrset = getCharset(charset);
			// Buffer size is 2<<18 = 524,288 chars.
			textfile = new BufferedReader(	new InputStreamReader(new FileInputStream(filename),chrset),2<<18);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.err.println("\t\tno importTextfile \""+filename+"\"");
			return false;
		}
		System.out.print("\t\timporting from textfile \""+filename+"\" ... ");
		String line = null;
		try {
			// A read error on the first line ends the import with false.
			line = textfile.readLine(); 
		} catch (IOException e1) {
			e1.printStackTrace();
			closeReader(textfile);
			return false;
		}
		// One relation object is reused for every line. Its IDs and attributes are overwritten
		// before each append or write.
		BinFile_BinaryRelation newBinaryRelation = new BinFile_BinaryRelation(getType());
		int   localsourceID=0,localdestinationID=0;
		int linenumber = 1;
		while(line != null) {
			try {
				if(line.equals("")) 
				{
					// empty lines are skipped
				}
				else 
				{
					// Columns are source local ID, destination local ID, then attribute values
					// from column 2 on. A line with fewer than two columns is reported and
					// skipped like a malformed number.
					String[] lineelements = line.split(TextFileSeparator);				
					localsourceID = Integer.parseInt(lineelements[0]);     // LocalID
					localdestinationID = Integer.parseInt(lineelements[1]);//LocalID
					/* alternative verion: only appending BinaryRelations without writing back
					 * !!!No Positionable BinaryRelationIterator
					 * => fast loading possible for BinaryRelations that never have to read again! 
					 */
					if (fastLoadingImporttextfile) {
						// Fast loading keeps every parsed line, including zero or negative IDs and
						// both directions of a symmetric pair.
						newBinaryRelation.setGlobalSourceID(
								BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localsourceID,souceTypeNumber));
						newBinaryRelation.setGlobalDestinationID(
								BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localdestinationID,destinationTypeNumber));
						setAttributeValuesFromTextColumns(lineelements,2,newBinaryRelation);
						appendBinaryRelation(newBinaryRelation);
					} else	{
						if (getType().isSymmetrical() && !fastLoadingImporttextfile) {
							// For a symmetric type, only pairs with both IDs positive and source
							// <= destination are kept. So 3 7 is stored and 7 3 is dropped, and
							// each undirected pair is stored once.
							if (localsourceID > 0 && localdestinationID > 0 &&
									localsourceID <= localdestinationID) {
								newBinaryRelation.setGlobalSourceID(
										BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localsourceID,souceTypeNumber));
								newBinaryRelation.setGlobalDestinationID(
										BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localdestinationID,destinationTypeNumber));
								setAttributeValuesFromTextColumns(lineelements,2,newBinaryRelation);
								writeBinaryRelation(newBinaryRelation);
							}
						} else {
							// Lines with a zero or negative local ID are skipped without a
							// message.
							if (localdestinationID > 0 && localsourceID > 0) {
								newBinaryRelation.setGlobalSourceID(
										BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localsourceID,souceTypeNumber));
								newBinaryRelation.setGlobalDestinationID(
										BinFile_ClusterDomain.getGlobalIDFromLocalIDAndEntityTypeCode(localdestinationID,destinationTypeNumber));
								setAttributeValuesFromTextColumns(lineelements,2,newBinaryRelation);
								if (getType().isInverseNavigationSupported()) {
									writeBinaryRelation(newBinaryRelation);
								} else {
									writeBinaryRelation(newBinaryRelation);		
								}
							}
						}
					}
				}
			}catch(java.lang.NumberFormatException e) {
				// A malformed number skips only that line; the import continues.
				System.err.println("ParseError in Line "+linenumber+"("+line+")");
			}catch(ArrayIndexOutOfBoundsException e) {
				System.err.println("ParseError in Line "+linenumber+"("+line+")");
			}
			linenumber++;
			try {
				line = textfile.readLine();
			} catch (IOException e) {
				System.err.println("Error reading Textfile at line"+linenumber);
				e.printStackTrace();
				// A read error after the first line ends the import with false.
				closeReader(textfile);
				return false;
			}
		}
		closeReader(textfile);
		System.out.println("done");
		return true;
		
	}


	private static void closeReader(BufferedReader reader) {
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	boolean writeBinFileToTextFileWithLocalIDs(String filename, String charset,
			int souceTypeNumber, int destinationTypeNumber) {
		return false;
	}


	public boolean existBinFile_Files(int sourceTypeNumber,
			int destinationTypeNumber) {
		// A pair counts as already built only if both the .bin and the .idx file exist.
		File dataFile = new File(getBaseName(sourceTypeNumber,destinationTypeNumber)+".bin");
		File indexFile = new File(getBaseName(sourceTypeNumber,destinationTypeNumber)+".idx");
		if(dataFile.exists() && indexFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean deleteBinFile_Files(String basename) {
		// Names here are "BinRel_" + basename, not derived from BinFileBaseName.
		File dataFile 	= new File("BinRel_"+basename+".bin");
		File indexFile 	= new File("BinRel_"+basename+".idx");
		boolean result 	= true;

		if (dataFile.exists()) {
			// With &= the index file is still deleted when deleting the data file fails. The
			// result is false if any attempted delete failed.
			result &= dataFile.delete();
		}
		if (indexFile.exists()) {
			result &= indexFile.delete();
		}
		return result;
	}


	boolean prepare() {

		if (BinFileBaseName == null || "".equals(BinFileBaseName)) {
			// The default base name uses the same "BinRel_" prefix as deleteBinFile_Files.
			BinFileBaseName = "BinRel_"+getType().getName();
		}

		
		// An empty importTextFileSettings skips the import; prepare returns true either way.
		if (!importTextFileSettings.equals("")) {
			getType().setImportSettingsFromProperties(importTextFileSettings);
			System.out.println("\t\timporting from "+importTextFileBaseName+"_*_x_*.txt");
			BinFile_ClusterDomain cd = getType().getBinFileClusterDomain();
			Object[] allInstanceTypes = cd.getAllInstanceTypes().toArray();
			BinFile_InstanceType[] iTypes = new BinFile_InstanceType[allInstanceTypes.length];
			for (int i = 0; i < allInstanceTypes.length;i++ ){
				iTypes[i] = (BinFile_InstanceType) allInstanceTypes[i];
			}
			for (int i = 0; i < iTypes.length; i++) {
				// Starting j at i visits each unordered pair of instance types once. For types A
				// and B this visits (A,A), (A,B) and (B,B), and for A != B both A_x_B and B_x_A
				// are loaded.
				for (int j = i; j < iTypes.length;j++) {
					int iTypenumber = BinFile_ClusterDomain.getEntityTypeCodeFromEntityType(iTypes[i]);
					int jTypenumber = BinFile_ClusterDomain.getEntityTypeCodeFromEntityType(iTypes[j]);
					String filename1 = importTextFileBaseName+"_"+
						iTypes[i].getName()+"_x_"+iTypes[j].getName();
					String filename2 = importTextFileBaseName+"_"+
						iTypes[j].getName()+"_x_"+iTypes[i].getName();
					BinFile_PK1 bf = null;
					// A same-type pair has a single file, so it is imported only once.
					if (i == j) {
						// import only if no bin/idx files exist for i/i
						if (!existBinFile_Files(iTypenumber,jTypenumber)) {
							this.loadBinFileFromTextFileWithLocalIDs(filename1+".txt",importTextCharset,iTypenumber,jTypenumber);
						} else {
							System.out.println("\t\tusing existing \""+getBaseName(iTypenumber,jTypenumber)+"\".bin & .idx Files");
						}
        			} else {
						// import each direction only if no bin/idx files exist for it
						if (!existBinFile_Files(iTypenumber,jTypenumber)) {
							this.loadBinFileFromTextFileWithLocalIDs(filename1+".txt",importTextCharset,iTypenumber,jTypenumber);
						} else {
							System.out.println("\t\tusing existing \""+getBaseName(iTypenumber,jTypenumber)+"\".bin & .idx Files");
						}
						if (!existBinFile_Files(jTypenumber,iTypenumber)) {
							this.loadBinFileFromTextFileWithLocalIDs(filename2+".txt",importTextCharset,jTypenumber,iTypenumber);
						} else {
							System.out.println("\t\tusing existing \""+getBaseName(jTypenumber,iTypenumber)+"\".bin & .idx Files");
						}
					}
					
				}
			}
			return true;
		} else {
			System.out.println("\t\tNo ImportTextString => no Import");
			return true;
		}
	}

}
