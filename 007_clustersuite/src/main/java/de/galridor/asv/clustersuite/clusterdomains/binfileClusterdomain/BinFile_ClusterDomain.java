package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.BufferedBinFile;
import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.EntityType;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceIterator;
import de.galridor.asv.clustersuite.core.InstanceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/** BinFile_ClusterDomain
 = Implementation of the ClusterDomain-Interface based on storing data in binary files

 = There has to be special classfiles with access-functions to the file-structure
 = Every instanceType is represented by a BinFile_InstanceFile wich is the classfile, storing the attrivutevalues each in a OldDataFile
 = every BinaryRelation is stored in a OldDataFile
 = the ClusterDomain is accessed via the standard_ClusterSuite_Library, in this library
 = the methodes of this ClusterDomain are referenced. 
 = To realise an access to data, some information about the clusterdomain is needed. These information are stored in the "MetaDataFile"
*/
public final class BinFile_ClusterDomain implements ClusterDomain{
	
	protected Map BinaryRelationTypes;
	private Class/*<? extends BinFile>*/ BinFileClass;
	
	/** getLocalIDFromGlobalID
	 * 	calculates the localID with the given globalID (localID part of globalID)
	 */
	static final int BinFile_getLocalIDFromGlobalID(final long GlobalID) {
		// Keeps only the lower 32 bits. A local ID above Integer.MAX_VALUE comes back negative.
		return (int)(GlobalID & 0xffffffffL);
	}
	/** getEntityTypeCodeFromEntityType
	 * 	computes a TypeCode from a given BinFile_EtityType witch is used for hashing which is used for accessing the stored files
	 *  TypeCode is a unique Identifier for the BinFile-InstanceType
	 */
	
	static final int getEntityTypeCodeFromEntityType(final BinFile_EntityType type) {
		// The type code is the hash code, which is also the map key used by addInstanceType. A
		// global ID resolves to its type only while that type stays registered under the same
		// hash.
		return type.hashCode();
	}
	
	/** getEntityTypeCodeFromGlobalID
	 * returns the part of a globalID which contains the EntityTypeCode (the Part which is not the localID)
	 * See: getGlobalIDfromLocalIDAndTypeCode() and getLocalIDfromGlobalID()
	 */

	static final int getEntityTypeCodeFromGlobalID(final long GlobalID)
	{
		// Takes the upper 32 bits and casts them back to int. A negative type code such as -1
		// (upper half 0xFFFFFFFF) therefore comes back as -1 and matches the key used in
		// InstanceTypes.
		return (int)(GlobalID >>> 32);
	}

	/** getGlobalIDFromLocalIDAndEntityTypeCode()
	 = 	computes a globalID from the localID (value in the first 32Bits) of and the given typeCode 
	 =	is used to transform local identifiers to globalIdentifiers
	*/
	static final long getGlobalIDFromLocalIDAndEntityTypeCode(final int localID, final int typecode)
	{
		// Packs the type code into the upper 32 bits and the local ID into the lower 32. The mask
		// stops a negative local ID from sign-extending over the type code. For example, typecode
		// 3 with localID 5 gives 0x0000000300000005, and localID -1 gives 0x00000003FFFFFFFF
		// rather than -1.
		return (long)typecode << 32 | localID & 0xFFFFFFFFL;
	}
	
	/** propertyKeysToLowerCase
	 = 	turns all proertie-keys of a properties file to lowercase keys
	 = 	is needed because of the unwantet behaviour of JAVA to put the keys unchanged in the properties- Object
	 *  Is used for use all properies without doubting about the case of the first letter ( is this key itemX or itemx?)
	 */
	
	static void propertyKeysToLowerCase(Properties prop) {
		Enumeration enumeration = prop.keys();
		String value, lowerKey, key;
		/* des Enumeration wird durchlaufen und jeder key mit seinem Schlï¿½ssel ausgetragen*/
		while (enumeration.hasMoreElements()) {
			/* alter Schlï¿½ssel*/
			key = (String) enumeration.nextElement();
			/* der richtige Wert*/
			value = prop.getProperty(key);
			/* wandle Schlï¿½ssel in Kleinbuchstaben*/
			lowerKey = key.toLowerCase().trim();
			/* remove old key and insert lower key*/
			if(lowerKey.equals(key)==false){
				// Only keys that change are moved. If two keys differ only in case or surrounding
				// spaces, the one enumerated last overwrites the other. getProperty returns null
				// for a non-String value and Hashtable rejects a null value, so any key holding a
				// non-String value must already be lowercase.
				prop.remove(key);
				prop.put(lowerKey, value);
			}
		}
	}
	
	/* Maximum Number of calling-procedures which can be served in one polling*/ 
	int GetBin_maxElements = Integer.MAX_VALUE;
	/* Maximum size of the buffer-array to hold the answer-elements for getBinary_... procedure */
	int GetBin_maxSize = 1024*1024;
	/* size of the buffer-array to sreach  the datafiles of all binaryrelationtyoes*/
	int GetBin_chunkSize = 0x1400;
	
	protected Map InstanceTypes;
	Properties metafile;

	public BinFile_ClusterDomain() {
		// This is the default file class. The other constructor lets a caller supply one, which
		// needs a public (String, int) constructor for getBinFileConstructor.
		BinFileClass = BufferedBinFile.class;
		BinaryRelationTypes = new HashMap();
		InstanceTypes = new HashMap();
	}
	
	public BinFile_ClusterDomain(Class/*<? extends BinFile>*/ BinFileClass) {
		this.BinFileClass = BinFileClass;
		BinaryRelationTypes = new HashMap();
		InstanceTypes = new HashMap();
	}
		

	/** addBinaryRelationType
	 = 	if BinaryRelationTypes is represented in ClusterDomain;
	 =	exchange BinaryRelationType to newer one 
	 = 	else 
	 =	Add BinaryRelationType to the BinaryRelationTypes
	 */
	public void addBinaryRelationType(final BinaryRelationType binaryrelationtype) {
		// Keyed by hash code alone, so a type whose hash matches an existing one replaces it, even
		// under a different name.
		BinaryRelationTypes.put(new Integer(binaryrelationtype.hashCode()), binaryrelationtype);
	}
	
	/** addInstanceType
	 = 	if InstanceType is represented in ClusterDomain;
	 =	exchange InstanceType to newer one 
	 = 	else 
	 =	Add InstanceType to the List of InstanceTypesCodes
	 */

	public void addInstanceType(final InstanceType instancetype) {
		// Uses the same keying as relation types, so an equal hash code replaces the registered
		// instance type.
		InstanceTypes.put(new Integer(instancetype.hashCode()),instancetype);
	}

	/**	BF_getInstanceTypeFromGlobalID (GlobalID)
	 * 	get the type of instance which is stored as the given identifier
	 */
	final BinFile_InstanceType BF_getInstanceTypeFromGlobalID(final long GlobalID)
	{
		return (BinFile_InstanceType) InstanceTypes.get(new Integer(getEntityTypeCodeFromGlobalID(GlobalID)));
	}
/////
////// Implementation der Interfacemethoden
////

	public boolean BinFile_appendBinaryRelation(final BinFile_BinaryRelation binRel) {
		return binRel.getType().getBinaryRelationFile().appendBinaryRelation(binRel);
	}
	
	/** BinFile_getInstanceFromLocalID()
	 = 	Returns the Instance specified by the given LocalIndex and instanceType
	 */
	Instance BinFile_getInstanceFromLocalID (BinFile_InstanceType type, int localID) {
		BinFile_Instance result;
		result = ((BinFile_InstanceFile)type.getEntityFile()).getInstance(localID);
		if (result == null) return null;
		// The global ID is rebuilt from the type and local ID. The changed flag is cleared last so
		// a freshly read instance counts as unmodified.
		result.setGlobalID(getGlobalIDFromLocalID(type,localID));
		result.setChanged(false);
		return (Instance) result;
	}
	

	/** closeDomain
	 = 	is called to close the ClusterDomain for all further operations. 
	 */
	public void closeDomain(){
		BinFile_InstanceType entitytype;
		BinFile_BinaryRelationType binRelType;
		Iterator types;
		types = getAllInstanceTypes().iterator();
		while(types.hasNext()) {
			entitytype = (BinFile_InstanceType)types.next();
			entitytype.close();
		}
		types = getAllBinaryRelationTypes().iterator();
		while(types.hasNext()) {
			binRelType = (BinFile_BinaryRelationType)types.next();
			binRelType.close();
		}	
	}
	
	/** getAllBinaryRelationTypes()
	 = 	returns a collection of the BinaryRelationTypes in a ClusterDomain
	 */
	public Collection getAllBinaryRelationTypes() {
		return BinaryRelationTypes.values();
	}

	/** getAllInstances()
	 = 	returns a enumeration of Instances of the given InstanceType
	 */
	public InstanceIterator getAllInstances(InstanceType type) {
		// Iterates local IDs from 1 up to the highest index; local ID 0 is not visited.
		return new BinFile_InstanceIterator(((BinFile_InstanceType)type).getInstanceFile(),1,((BinFile_InstanceType)type).getInstanceFile().dataFile.getMaxIndexNumber());
	}

	/** getAllInstanceTypes()
	 = 	returns a enumeration of InstanceTypes in a ClusterDomain
	 */
	public Collection getAllInstanceTypes() {
		return InstanceTypes.values();
	}
	
	/** getBinaryRelation()
	 = 	returns a BinaryRelation of given relationType, source instance and destination instance
	 */
	
	public BinaryRelation getBinaryRelation(BinaryRelationType type, final InstanceType sourceType, final long sourceLID,InstanceType destinationType, final long destinationLID) {
		BinaryRelation result = null;
		BinFile_BinaryRelationIterator brt;
		// calculating global ID of the destination
		Long key = new Long(getGlobalIDFromLocalID(destinationType,destinationLID));
		// collecting all BinaryRelations of style "BinaryRelationType type" of the source instance.
		brt = (BinFile_BinaryRelationIterator)getBinaryRelationsFromSource(sourceType, sourceLID,type,destinationType,Integer.MAX_VALUE,GetBin_chunkSize);
		while (result == null && brt.hasNext()) {
			result = (BinaryRelation)brt.next().get(key);
		}
		return result;
	}
	
	/** getBinaryRelation()
	 = 	returns a BinaryRelation of given relationType, source instanceID and destination instanceID
	 */
	
	public BinaryRelation getBinaryRelation(BinaryRelationType type, final long sourceGID,final long destinationGID) {
		BinaryRelation result = null;
		BinFile_BinaryRelationIterator brt;
		// calculating global ID of the destination
		Long key = new Long(destinationGID);
		// collecting all BinaryRelations of style "BinaryRelationType type" of the source instance.
		brt = (BinFile_BinaryRelationIterator)getBinaryRelationsFromSource(sourceGID,type, getInstanceTypeFromGlobalID(destinationGID),Integer.MAX_VALUE,GetBin_chunkSize);
		while (result == null && brt.hasNext()) {
			result = (BinaryRelation)brt.next().get(key);
		}
		return result;
	}
	
	/** getBinaryRelationsFromDestination()
	 = 	returns an iterator of all BinaryRelations of the given type with the given Destination
	 = 	the type has to support inverse navigation
	 */
	
	public BinaryRelationIterator getBinaryRelationsFromDestination(final long GlobalDestinationID,final BinaryRelationType RelationType) {
		// Inverse support is checked before the type check. A non-BinFile type without inverse
		// navigation therefore gets UnsupportedOperationException, not IllegalArgumentException.
		if (RelationType.isInverseNavigationSupported() == false) { 
			throw new UnsupportedOperationException("No inversNavigation for Bin.Relation \""+RelationType.getName()+"\" allowed");
		}
		if(!(RelationType instanceof BinFile_BinaryRelationType))
			throw new IllegalArgumentException("RelationType is not a BinFileRelationType");
			return ((BinFile_BinaryRelationFile)((BinFile_BinaryRelationType) RelationType).getEntityFile()).getBinaryRelationsFromDestination( GlobalDestinationID);
	}
	
	/** getBinaryRelationsFromSource()
	 = 	returns a enumeration of BinaryRelations with the given Sourceinstance and BinaryRelationType
	 */
	public BinaryRelationIterator getBinaryRelationsFromSource(final InstanceType sourceType, final long SourceLID,final BinaryRelationType RelationType,Object destinationTypes) {
			return getBinaryRelationsFromSource(getGlobalIDFromLocalID(sourceType,SourceLID),RelationType,destinationTypes);
	}

	/** getBinaryRelationsFromSource()
	 = 	returns a enumeration of BinaryRelations with the given Sourceinstance and BinaryRelationType
	 */

	public BinaryRelationIterator getBinaryRelationsFromSource(final InstanceType sourceType, final long SourceLID,final BinaryRelationType RelationType,Object destinationTypes,int maxElements,int maxSize) {
		return getBinaryRelationsFromSource(getGlobalIDFromLocalID(sourceType,SourceLID),RelationType,destinationTypes,maxElements,maxSize);
	}

	/** getBinaryRelationsFromSource()
	 = 	returns a enumeration of BinaryRelations with the given SourceinstanceID and BinaryRelationType
	 */
	
	public BinaryRelationIterator getBinaryRelationsFromSource(final long GlobalSourceID,final BinaryRelationType RelationType,Object destinationTypes) {
		return getBinaryRelationsFromSource(GlobalSourceID,RelationType,destinationTypes,GetBin_maxElements,GetBin_maxSize);
	}

	
	/** getBinaryRelationsFromSource()
	 = 	returns a enumeration of BinaryRelations with the given SourceinstanceID and BinaryRelationType
	 */
	
		public BinaryRelationIterator getBinaryRelationsFromSource(final long GlobalSourceID,final BinaryRelationType RelationType,Object destinationTypes,int maxElements,int maxSize) {
		if(!(RelationType instanceof BinFile_BinaryRelationType)) 
			throw new IllegalArgumentException("BinFile_ClusterDomain.getBinaryRelationsFromSource: RelationType is not a BinFile_BinaryRelationType");
		return ((BinFile_BinaryRelationType) RelationType).getBinaryRelationFile().getBinaryRelationsFromSource(GlobalSourceID,destinationTypes,maxElements,maxSize);
	}

	
	/** getBinaryRelationType()
	 = 	Returns a BinaryRelationtype with the given name, if not in this clusterdomain, it Returns null
	 */
	public BinaryRelationType getBinaryRelationType(final String binaryRelationName) {
		BinFile_BinaryRelationType result = (BinFile_BinaryRelationType)BinaryRelationTypes.get(new Integer(binaryRelationName.hashCode()));
		if (result == null) return null;
		// The name check rejects a type that only shares the hash code of the requested name. A
		// type is found by name only if its own hash equals its name's hash, since that is the key
		// it was registered under.
		if (result.getName().equals(binaryRelationName)== false) result = null;
		return result;
	}
	
	 Constructor getBinFileConstructor()
	 {
		 Class/*<?>*/[] binFileConstructorParameters = new Class[2];
		 binFileConstructorParameters[0] = String.class;
		 binFileConstructorParameters[1] = int.class;
		 Constructor result  = null;
		try {
			// getConstructor finds only a public (String, int) constructor. On failure the stack
			// trace is printed and null is returned, so callers must handle null.
			result = BinFileClass.getConstructor(binFileConstructorParameters);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return result;
	 }
	
	/** getFirstLocalID()
	 = 	returns the first local identifier which is possible for an instance
	 = 	(this means the minimun localID i teh givem instancetype) if there is one.
	 = REMARK: this does NOT include a test if this localID is used for an instance or not!
	 ~	Used to scann the instances of an instanceType
	 ~~ uses getMinIndexNumber of datafile File;
	 */
	public long getFirstLocalID(final InstanceType instanceType) {
		final Integer result = ((BinFile_InstanceType) instanceType).getInstanceFile().dataFile.getMinIndexNumber();
		if (result != null) return result.longValue();
		// Returns 0 for an empty type; this lies below 1, the first local ID that getAllInstances
		// visits.
		return 0; /* there is no first instance the type is empty, therefor any local ID is possible*/
		}
	
	/** getGIDofFirstInstance()
	 = 	returns the first global identifier which is not empty for an instance
	 = 	(this means the minimun GID in the given InstanceType) if there is one.
	 = REMARK: this does include a test if there is a ID is not used. If all identifiers are empty, NULL is returned!
	 */
	public Long getGIDofFirstInstance(final InstanceType type) {
		final Integer minIndex = ((BinFile_InstanceType) type).getInstanceFile().dataFile.getMinIndexNumber();
		if (minIndex == null) return null;
		return new Long(getGlobalIDFromLocalID(type,minIndex.intValue()));
	}
	
	/** getGIDofLastInstance()
	 = 	returns the last global identifier which is not empty for an instance
	 = 	(this means the maximum GID in the given InstanceType) if there is one.
	 = REMARK: this does include a test if there is a ID is not used. If all identifiers are empty, NULL is returned!
	 */
	public Long getGIDofLastInstance(final InstanceType type) {
	final Integer maxIndex = ((BinFile_InstanceType) type).getInstanceFile().dataFile.getMaxIndexNumber();
	if (maxIndex == null) return null;
	// A maximum below 1 means the file holds no instance, which fits local IDs starting at 1.
	if (maxIndex.intValue() < 1) return null; /* Fehlerbehandlung fï¿½r Dateien ohne Instanzen!*/
	return new Long(getGlobalIDFromLocalID(type,maxIndex.intValue()));	
	}
	/** getGlobalIDFromLocalID()
	 = 	calculates the globalID with the given localID
	 */
	
	public final long getGlobalIDFromLocalID(final InstanceType iType, final long localID) {
		// The local ID is cast to int, so only its lower 32 bits survive. For example, 0x100000005
		// is packed as local ID 5.
		return getGlobalIDFromLocalIDAndEntityTypeCode((int)localID,getEntityTypeCodeFromEntityType((BinFile_InstanceType)iType));
	}
	
	/** getInstance().1()
	 = 	Returns the Instance specified by the given LocalIndex and instanceType
	 */
	
	public Instance getInstance(final InstanceType type, final long LocalID) {
		return BinFile_getInstanceFromLocalID((BinFile_InstanceType)type,(int)LocalID);
	}
	

	/** getInstance().2()
	 = 	Returns the Instance specified by the given GlobalIndex, if there is on
	 = 	identifiers of instances maybe changed
	 */

	public final Instance getInstance(final long GlobalID){
		BinFile_Instance result;
		BinFile_InstanceType iType = BF_getInstanceTypeFromGlobalID(GlobalID);
		// A global ID whose upper half matches no registered type yields null.
		if (iType == null) return null;
		result = ((BinFile_InstanceFile)iType.getEntityFile()).getInstance(BinFile_getLocalIDFromGlobalID(GlobalID));
		if (result == null) return null;
		// As in BinFile_getInstanceFromLocalID, the changed flag is cleared after the ID is set.
		result.setGlobalID(GlobalID);
		result.setChanged(false);
		return result;
	}
	

	/** getInstances()
	 = 	Returns a enumeration of Instances of the given InstanceType and the given bounds of Instances
	 ~ only the localID part of the bounds is used
	 */
	public InstanceIterator getInstances(final InstanceType type, long firstInstance, long lastInstance) {
		// Only the lower 32 bits of each bound are used, so a global ID and its local ID give the
		// same range.
		return new BinFile_InstanceIterator(((BinFile_InstanceType)type).getInstanceFile(),BinFile_getLocalIDFromGlobalID(firstInstance),BinFile_getLocalIDFromGlobalID(lastInstance));
	}
	
	/**getInstanceType()
	 = 	returns the instance type with the given name. If there is no such type, NULL is returned
	 */
	
	public InstanceType getInstanceType(final String instanceName) {
		BinFile_InstanceType result =(BinFile_InstanceType) InstanceTypes.get(new Integer(instanceName.hashCode()));
		
		if (result ==null) return null;
		// Same hash-then-name check as in getBinaryRelationType.
		if (result.getName().equals(instanceName)== false) result = null;
		return result; 
	}

	/** getInstanceTypeFromGlobalID()
	 = Wraper fï¿½r BF_getInstanceTypeFromGlobalID()
	 */

	public final InstanceType getInstanceTypeFromGlobalID(final long GlobalID) {
		return BF_getInstanceTypeFromGlobalID(GlobalID);
	}
	
	/** getLastLocalID()
	 * returns the last local identifier which is possible for an instance
	 * (this means the maximum localID i the givem instancetype) if there is one.
	 * REMARK: this does NOT include a test if this localID is used for an instance or not!
	 */
	public long getLastLocalID(final InstanceType instanceType) {
		final Integer result = ((BinFile_InstanceType) instanceType).getInstanceFile().dataFile.getMaxIndexNumber();
		if (result != null) return result.longValue();
		return 0; /* there is no last instance the type is empty, therefor any local ID is possible*/
		}
	

	/** getLocalIDFromGlobalID()
	 = Wraper fï¿½r BinFile_getLocalIDFromGlobalID()
	 */
	public final long getLocalIDFromGlobalID(final long GlobalID) {
		return BinFile_getLocalIDFromGlobalID(GlobalID);
	}
	
	/** initFromMetaFile()
	 * reads all files needed for acces to clusterdomain  (files for binaryrelations and so on) 
	 * If an InstanceType occures for the first time, a new instancetype is created
	 * If an InstanceType occures again, the existing InstanceType is exchanged for the new one 
	*/
	
	public boolean initFromMetaFile(final String basename)
	{
		metafile = new Properties();
		String propertieValue;
		BinFile_EntityType newEntityType;
		FileInputStream input;
		/* This is the name of the Clusterdomainmetafile which is used to gain access to the meta data*/
		File basefile = new File(basename+".mta");
		try{
			input = new FileInputStream(basefile);
			try { metafile.load(input); } finally { input.close(); }
		}
		catch(FileNotFoundException e){
			System.err.println("BinFile_Clusterdomain.initFromMetaFile(): couldn't find ClusterdomainMetafile \"" +basename+".mta"+"\"");
			return false;
		}
		catch(IOException e){
			System.err.println("BinFile_Clusterdomain.initFromMetaFile(): Error while reading loading ClusterdomainMetafile \"" +basename+".mta"+"\"");
			return false;
		}
		/*save the name of the metafile name*/
		metafile.put("basefile",basefile);
		/** preprocess properties for a more robus way of use: 
		 * turns all proertie-keys of a properties file to lowercase keys
		 *  Is used for use all properies without doubting about the case of the first letter ( is this key itemX or itemx?)
		*/
		propertyKeysToLowerCase(metafile);
		propertieValue = metafile.getProperty("clusterdomain");
		if (propertieValue == null) return false;
		propertieValue = propertieValue.trim();
		/* if this clusterdomainmetafile doesnt belong to a binfile_clusterdomain stop reading files*/
		if (!propertieValue.equals("BinFile_ClusterDomain")) return false;
		{
			/* format of the data in the line: " Entityname,EntityType(\"instance\" or \"binaryrelation\"),basefilename"*/
			propertieValue = metafile.getProperty("entitytypes");
			if (propertieValue == null) return false;
			propertieValue = propertieValue.trim();
			// Entries are separated by ';' and fields by ','. An example is
			// "words,instance,words.dat;co,binaryrelation,co.dat". split drops trailing empty
			// entries, and fields beyond the third are ignored.
			final String[] entitytypes = propertieValue.split(";");
			String[] entityinfo;
			File dummyFile = null;
			for(int i = 0; i <entitytypes.length;i++)
			{
				entityinfo = entitytypes[i].split(",");
				// Entries with fewer than three fields are reported and skipped.
				if (entityinfo.length < 3){
					System.err.println("BinFile_Clusterdomain.initFromMetaFile: to less information for an EntityType in Propertie \"Entitytpes\": (\""+entitytypes[i]+"\")");
					continue;
					}
				entityinfo[0] = entityinfo[0].trim();
				entityinfo[1] = entityinfo[1].trim();
				entityinfo[2] = entityinfo[2].trim();
				 try{
					// The entity kind is matched ignoring case.
					if(entityinfo[1].equalsIgnoreCase("instance"))
						{
						newEntityType =new BinFile_InstanceType(entityinfo[0], this);
						}
					else if(entityinfo[1].equalsIgnoreCase("binaryrelation"))
					{
						newEntityType = new BinFile_BinaryRelationType(entityinfo[0], this);
					}
					else{
						System.out.println("Unknown EntityType:" +entityinfo[1]);
						continue;	/* a non empty field did not match "instance" or "brinaryrelation"*/
					}
					/* Creates a new filename for the Base of the new clusterdomain 
					 * and put it in a dummy-variable.
					 * The name is calculated as:	dirnameOfClusterdomainfile/name_of_new_datafile(instance)*/
					 dummyFile = new File(basefile.getParentFile(),entityinfo[2]);
					 System.out.println(dummyFile.toString());
					/* if initialisation successful, the new type can be added to his cluster suite*/
					if(newEntityType.initFromMetaFile(dummyFile.toString())==true){
						if(newEntityType instanceof BinFile_BinaryRelationType) addBinaryRelationType((BinFile_BinaryRelationType)newEntityType);
						else addInstanceType((BinFile_InstanceType)newEntityType);
					}
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("Problems interpreting line: "+entitytypes[i]);
					System.out.println("expected \" Entityname,EntityType(\"instance\" or \"binaryrelation\"),basefilename");
					continue;
				}
			}
		}
		// Returns true once the metafile names BinFile_ClusterDomain, even if no entity type could
		// be loaded.
		return true;
	}
	
	public BinaryRelation newBinaryRelation(BinaryRelationType RelationType) {
		if(!(RelationType instanceof BinFile_BinaryRelationType)) throw new IllegalArgumentException("given BinaryRelationType is not a BinFile_BinaryRelationType");
		BinFile_BinaryRelation result = new BinFile_BinaryRelation((BinFile_BinaryRelationType) RelationType);
		return result;
	}
	
	public BinaryRelationType newBinaryRelationType(final String name) {
		BinFile_BinaryRelationType result = new BinFile_BinaryRelationType(name,this);
		result.setBinFileClusterDomain(this);
		// New relation types default to symmetric with inverse navigation, so
		// getBinaryRelationsFromDestination accepts them.
		result.setSymmetrical(true);
		result.setInverseNavigationSupported(true);
		result.setEntityFile(new BinFile_BinaryRelationFile(result));
		return result;
	}
	

	/** newInstance
	 * creates a new instance of the given type; a negative localID reserves a new one
	 */
	public Instance newInstance(final InstanceType InstanceType,long localID) {
		if(!(InstanceType instanceof BinFile_InstanceType)) throw new IllegalArgumentException("given InstanceType is not a BinFile_InstanceType");
		final BinFile_InstanceType type = (BinFile_InstanceType)InstanceType;
		// A negative local ID reserves a fresh one from the instance file. Zero or a positive
		// value is used as given, with no check whether it is taken.
		if (localID < 0 ){
			localID = ((BinFile_InstanceFile)type.getEntityFile()).newLocalID();
			}
		final long newGlobalID = getGlobalIDFromLocalID(type,localID);
		final BinFile_Instance result = new BinFile_Instance(type, newGlobalID);
		return result;
		}
	
	public InstanceType newInstanceType(final String name) {
		final BinFile_InstanceType result = new BinFile_InstanceType(name,this);
		result.setBinFileClusterDomain(this);
		result.setEntityFile(new BinFile_InstanceFile(result));
		return result;
	}

	/** prepareAllEntityTypes
	 * 
	 * calls the EntityTypes to prepare them self for use (open the files e.g.)
	 * 
	 */
	public boolean prepareAllEntityTypes(){
		boolean result = true;
		Iterator it = getAllBinaryRelationTypes().iterator();
		BinFile_EntityType element;
		while (it.hasNext()){
			element = (BinFile_EntityType)it.next();
			// The && short-circuits, so after the first failure no further type is prepared.
			// Relation types are prepared before instance types.
			result = result && prepareEntityType(element.getName());
		}
		it = getAllInstanceTypes().iterator();
		while (it.hasNext()){
			element = (BinFile_EntityType)it.next();
			result = result && prepareEntityType(element.getName());
		}
		return result; 
	}
	
	public boolean prepareEntityType(final String entitytypename){
		// Relation types are looked up first, so if a relation type and an instance type share a
		// name, only the relation type is prepared.
		BinFile_EntityType et = (BinFile_EntityType) getBinaryRelationType(entitytypename);
		if (et == null) et =(BinFile_EntityType) getInstanceType(entitytypename);
		if (et==null) return false; 
		// An already prepared type returns true without being prepared again.
		if (et.isPrepared()) return true;
		return et.prepare();
	}

	/** removeBinaryRelationType(final String binaryRelationName)
	 = 	Delete a BinaryRelationtype with the given name from this Clusterdomain and return it; if there is no such type, it Returns null
	 */
	public BinaryRelationType removeBinaryRelationType(final String binaryRelationName) {
		BinFile_BinaryRelationType result = (BinFile_BinaryRelationType)BinaryRelationTypes.get(new Integer(binaryRelationName.hashCode()));
		
		if (result ==null) return null;
		// The name is checked before removing, so a different type that shares the hash code stays
		// registered.
		if (result.getName().equals(binaryRelationName)== false) return null;
		BinaryRelationTypes.remove(new Integer(binaryRelationName.hashCode()));
		return result;	}
	
	/** removeInstanceType()
	 = 	removes and returns the instance type with the given name. If there is no such type, NULL is returned
	 */
	
	public InstanceType removeInstanceType(final String instanceName) {
		BinFile_InstanceType result =(BinFile_InstanceType) InstanceTypes.get(new Integer(instanceName.hashCode()));
		
		if (result ==null) return null;
		// Same guard as in removeBinaryRelationType.
		if (result.getName().equals(instanceName)== false) return null;
		InstanceTypes.remove(new Integer(instanceName.hashCode()));
		return result; 
	}
/** reserveNewLocalID
 * calls the dataFile of the reserved type to get the next free identifier as new identifier
 */

	public long reserveNewLocalID (InstanceType type)
	{
		return ((BinFile_InstanceFile) (((BinFile_InstanceType)type).getEntityFile())).newLocalID();
	}
	/** toString()
	 * lists all instance types and binary relation types with their attribute count and prepared state
	 */
	 
	 public String toString (){
		StringBuffer result = new StringBuffer();
		result.append("BinFile_Clusterdomain:\n");
		Collection types = getAllInstanceTypes();
		result.append("InstanceTypes(" + types.size()+"):\n");
		Iterator it = types.iterator();
		EntityType et;
		while (it.hasNext()){
			et = (EntityType)it.next();
			result.append("\t\"" + et.getName()+"\"\t "+et.getAttributeCount()+" Attributes\t");
			if(et.isPrepared())result.append(" prepared\n"); else result.append(" not prepared\n");
		}
		types = getAllBinaryRelationTypes();
		result.append("BinraryRelationTypes(" + types.size()+"):\n");
		it = types.iterator();
		while (it.hasNext()){
			et = (EntityType)it.next();
			result.append("\t\"" + et.getName()+"\"\t "+et.getAttributeCount()+" Attributes\t");
			if(et.isPrepared())result.append(" prepared\n"); else result.append(" not prepared\n");
		}
		return result.toString();
	 }
	 
	
	/** writeBinaryRelation()
	 = 	Dumps the given binary relation into the corresponding file
	 */
	 
	public boolean writeBinaryRelation (BinaryRelation binRel) {
		if (!(binRel instanceof BinFile_BinaryRelation)) throw new IllegalArgumentException("given BinaryRelation is not a BinFile_BinaryRelaytion");
		return 	((BinFile_BinaryRelation) binRel).getType().
				getBinaryRelationFile().
				writeBinaryRelation((BinFile_BinaryRelation) binRel);
	 }
 
	 /** writeInstance()
		 = 	Dumps the given instance into the corresponding file
		 */
	
	public boolean writeInstance (Instance inst){
			// Throws ClassCastException unless both the instance and its type are BinFile ones.
			return ((BinFile_InstanceFile)(
					(BinFile_InstanceType)inst.getEntityType()).getEntityFile()).writeInstance((BinFile_Instance)inst);
	}
}
