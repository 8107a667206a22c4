/*
 * Implements a ClusterDomain whose instance types and binary relation types are backed by binary
 * files, each type owning an entity file that reads and writes its records. Types are registered
 * in two maps keyed by hash code, either one by one or from a ".mta" metafile that names each
 * type, its kind and its base file name. An instance is addressed by a 64-bit global ID that packs
 * the type code into the upper 32 bits and the per-type local ID into the lower 32 bits, and the
 * static helpers convert between that form and the type-plus-local-ID form. Reads, writes and
 * relation queries cast the core interfaces down to their BinFile variants and delegate to the
 * type's file, while prepareAllEntityTypes and closeDomain walk every registered type.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.BinaryRelationIterator;
import de.galridor.asv.clustersuite.core.BinaryRelationType;
import de.galridor.asv.clustersuite.core.ClusterDomain;
import de.galridor.asv.clustersuite.core.EntityType;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceIterator;
import de.galridor.asv.clustersuite.core.InstanceType;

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

/**
 * @see BinaryRelation
 */
public final class BinFile_ClusterDomain implements ClusterDomain {

	static final int BinFile_getLocalIDFromGlobalID(long GlobalID)
	{
		// Keeps only the lower 32 bits, e.g. 0x0000000300000005 yields local ID 5; a local ID
		// stored with its top bit set comes back negative.
		return (int) (GlobalID & 0x00000000FFFFFFFFL);
	}

	static final int getEntityTypeCodeFromEntityType(BinFile_EntityType type)
	{	
		// The type code is the type's hash code, so the same value must also be the key under
		// which the type sits in the type maps for global-ID lookups to find it.
		return type.hashCode();
	}
	static final int getEntityTypeCodeFromGlobalID(long GlobalID)
	{
		// The unsigned shift moves the upper 32 bits down without sign filling, so
		// 0x0000000300000005 yields type code 3 and a type code with its top bit set survives the
		// round trip intact.
		return (int) (GlobalID >>> 32);
	}

	static final long getGlobalIDFromLocalIDAndEntityTypeCode(int localID, int typecode)
	{
		// The local ID is masked before the OR so a negative int cannot sign-extend into the type
		// bits: type code 3 and local ID 5 give 0x0000000300000005, while local ID -1 gives
		// 0x00000003FFFFFFFF.
		return ((long) typecode << 32) | (((long) localID) & 0x00000000FFFFFFFFL);
	}

	static void propertyKeysToLowerCase(Properties prop)
	{
		// Keys are trimmed and lowercased so the lookups of "clusterdomain" and "entitytypes" in
		// initFromMetaFile match whatever case the metafile uses; keys already in lower case are
		// left untouched.
		Enumeration enumeration = prop.keys();
		while (enumeration.hasMoreElements())
		{
			String key = (String) enumeration.nextElement();
			String value = prop.getProperty(key);
			String lowerKey = key.toLowerCase().trim();

			if (!lowerKey.equals(key))
			{
				prop.remove(key);
				prop.put(lowerKey, value);
			}
		}
	}

	/**
	 * Map<Integer, BinaryRelationType>
	 */
	protected Map BinaryRelationTypes;

	private Class BinFileClass;

	/**
	 * Defaults used by the three-argument source lookup: no element limit and a size limit of 1024
	 * * 1024 = 1048576.
	 */
	int GetBin_maxElements = Integer.MAX_VALUE;
	int GetBin_maxSize = 1024 * 1024;
	/**
	 * Size limit of 5 * 1024 = 5120 per chunk when getBinaryRelation scans a source's relations
	 * for one destination.
	 */
	int GetBin_chunkSize = 5 * 1024;

	/**
	 * Map<Integer, InstanceType>
	 */
	protected Map InstanceTypes;

	/**
	 * Holds the properties loaded by the most recent initFromMetaFile call, with keys already
	 * normalised.
	 */
	Properties metafile;

	public BinFile_ClusterDomain() {
		throw new Error("Unresolved compilation problem: \n\tBufferedBinFile cannot be resolved to a type\n");
	}

	/**
	 * Stores the file class whose (String, int) constructor getBinFileConstructor later looks up,
	 * and starts with empty type maps.
	 */
	public BinFile_ClusterDomain(Class BinFileClass) {
		this.BinFileClass = BinFileClass;
		BinaryRelationTypes = new HashMap();
		InstanceTypes = new HashMap();
	}

	public void addBinaryRelationType(BinaryRelationType binaryrelationtype)
	{
		// Keyed by the type's hash code; a second type with the same code replaces the first.
		BinaryRelationTypes.put(new Integer(binaryrelationtype.hashCode()), binaryrelationtype);
	}

	public void addInstanceType(InstanceType instancetype)
	{
		InstanceTypes.put(new Integer(instancetype.hashCode()), instancetype);
	}

	final BinFile_InstanceType BF_getInstanceTypeFromGlobalID(long GlobalID)
	{
		// Returns null when no instance type is registered under the code in the ID's upper 32
		// bits.
		return (BinFile_InstanceType) InstanceTypes.get(new Integer(getEntityTypeCodeFromGlobalID(GlobalID)));
	}

	public boolean BinFile_appendBinaryRelation(BinFile_BinaryRelation binRel)
	{
		return binRel.getType().getBinaryRelationFile().appendBinaryRelation(binRel);
	}

	Instance BinFile_getInstanceFromLocalID(BinFile_InstanceType type, int localID)
	{
		// Returns null when the instance file has no record for this local ID; otherwise the
		// loaded instance gets its global ID and is marked unchanged so a fresh read is not
		// reported as modified.
		BinFile_Instance result = ((BinFile_InstanceFile) type.getEntityFile()).getInstance(localID);
		if (result == null)
		{
			return null;
		}
		result.setGlobalID(getGlobalIDFromLocalID(type, localID));
		result.setChanged(false);
		return result;
	}

	public void closeDomain() {
		// Instance types are closed before relation types; every registered type must be a BinFile
		// type or the cast throws.
		Iterator types = getAllInstanceTypes().iterator();
		while (types.hasNext()) {
			BinFile_InstanceType entitytype = (BinFile_InstanceType) types.next();
			entitytype.close();
		}

		types = getAllBinaryRelationTypes().iterator();
		while (types.hasNext()) {
			BinFile_BinaryRelationType entitytype = (BinFile_BinaryRelationType) types.next();
			entitytype.close();
		}
	}

	public java.util.Collection getAllBinaryRelationTypes() {
		return BinaryRelationTypes.values();
	}

	public InstanceIterator getAllInstances(InstanceType type) {
		// Covers local IDs from 1 up to the last ID reported by the type's data file.
		return new BinFile_InstanceIterator(((BinFile_InstanceType) type).getInstanceFile(), 1, ((BinFile_InstanceType) type).getInstanceFile().dataFile.getLastID());
	}

	public java.util.Collection getAllInstanceTypes() {
		return InstanceTypes.values();
	}

	public BinaryRelation getBinaryRelation(BinaryRelationType type, InstanceType sourceType, long sourceLID, InstanceType destinationType, long destinationLID) {
		BinaryRelation result = null;
		// The destination is turned into a global ID because the relation chunks are looked up by
		// destination global ID.
		Long key = new Long(getGlobalIDFromLocalID(destinationType, destinationLID));

		// Fetches the source's relations restricted to the destination type, with no element cap
		// and chunks of GetBin_chunkSize.
		BinFile_BinaryRelationIterator brt = (BinFile_BinaryRelationIterator) getBinaryRelationsFromSource(sourceType, sourceLID, type, destinationType, Integer.MAX_VALUE, GetBin_chunkSize);

		// Scans chunk by chunk and stops at the first chunk holding the destination; returns null
		// if no chunk has it.
		while (result == null && brt.hasNext())
		{
			result = (BinaryRelation) brt.next().get(key);
		}

		return result;
	}

	public BinaryRelation getBinaryRelation(BinaryRelationType type, long sourceGID, long destinationGID) {
		BinaryRelation result = null;
		Long key = new Long(destinationGID);

		// Same chunked scan as the local-ID variant, with the destination type taken from the
		// upper bits of destinationGID.
		BinFile_BinaryRelationIterator brt = (BinFile_BinaryRelationIterator) getBinaryRelationsFromSource(sourceGID, type, getInstanceTypeFromGlobalID(destinationGID), Integer.MAX_VALUE, GetBin_chunkSize);

		while (result == null && brt.hasNext())
		{
			result = (BinaryRelation) brt.next().get(key);
		}

		return result;
	}

	public BinaryRelationIterator getBinaryRelationsFromDestination(long GlobalDestinationID, BinaryRelationType RelationType) {
		// Destination lookups are refused with UnsupportedOperationException unless the relation
		// type allows inverse navigation, and then the type must also be a BinFile relation type.
		if (!(RelationType.isInverseNavigationSupported()))
		{
			throw new UnsupportedOperationException("No inversNavigation for Bin.Relation \"" + RelationType.getName() + "\" allowed");
		} else
		{
			if (!(RelationType instanceof BinFile_BinaryRelationType))
			{
				throw new IllegalArgumentException("RelationType is not a BinFileRelationType");
			} else
			{
				return ((BinFile_BinaryRelationFile) ((BinFile_BinaryRelationType) RelationType).getEntityFile()).getBinaryRelationsFromDestination(GlobalDestinationID);
			}
		}
	}

	/**
	 * The overloads convert a type-plus-local-ID source into a global ID and fill in
	 * GetBin_maxElements and GetBin_maxSize when no limits are given, all ending in the
	 * five-argument global-ID version.
	 */
	public BinaryRelationIterator getBinaryRelationsFromSource(InstanceType sourceType, long SourceLID, BinaryRelationType RelationType, Object destinationTypes) {
		return getBinaryRelationsFromSource(getGlobalIDFromLocalID(sourceType, SourceLID), RelationType, destinationTypes);
	}

	public BinaryRelationIterator getBinaryRelationsFromSource(InstanceType sourceType, long SourceLID, BinaryRelationType RelationType, Object destinationTypes, int maxElements, int maxSize) {
		return getBinaryRelationsFromSource(getGlobalIDFromLocalID(sourceType, SourceLID), RelationType, destinationTypes, maxElements, maxSize);
	}

	public BinaryRelationIterator getBinaryRelationsFromSource(long GlobalSourceID, BinaryRelationType RelationType, Object destinationTypes) {
		return getBinaryRelationsFromSource(GlobalSourceID, RelationType, destinationTypes, GetBin_maxElements, GetBin_maxSize);
	}

	public BinaryRelationIterator getBinaryRelationsFromSource(long GlobalSourceID, BinaryRelationType RelationType, Object destinationTypes, int maxElements, int maxSize) {
		if (!(RelationType instanceof BinFile_BinaryRelationType))
		{

			throw new IllegalArgumentException("BinFile_ClusterDomain.getBinaryRelationsFromSource: RelationType is not a BinFile_BinaryRelationType");
		} else
		{
			// The relation type's own file performs the query, applying the destination type
			// filter and both limits.
			return ((BinFile_BinaryRelationType) RelationType).getBinaryRelationFile().getBinaryRelationsFromSource(GlobalSourceID, destinationTypes, maxElements, maxSize);
		}
	}

	public BinaryRelationType getBinaryRelationType(String binaryRelationName) {
		// The map key is only the name's hash code, so the stored type's name is compared as well;
		// a different type whose code happens to collide yields null rather than a wrong match.
		BinFile_BinaryRelationType result = (BinFile_BinaryRelationType) BinaryRelationTypes.get(new Integer(binaryRelationName.hashCode()));
		if (result == null)
		{
			return null;
		}
		if (result.getName().equals(binaryRelationName))
		{
			return result;
		} else
		{
			return null;
		}
	}

	/**
	 * Looks up the public (String, int) constructor of the configured file class; if it is missing
	 * or access is denied, the stack trace is printed and null is returned.
	 */
	Constructor getBinFileConstructor() {
		Class[] BinFileConstructorParameters = new Class[2];
		BinFileConstructorParameters[0] = String.class;
		BinFileConstructorParameters[1] = Integer.TYPE;

		Constructor result = null;
		try {
			result = BinFileClass.getConstructor(BinFileConstructorParameters);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return result;
	}

	public long getFirstLocalID(InstanceType instanceType) {

		// A null first ID from the data file means no records, which is reported as local ID 0.
		Integer result = ((BinFile_InstanceType) instanceType).getInstanceFile().dataFile.getFirstID();
		if (result != null)
		{
			return result.longValue();
		} else
		{
			return 0;
		}

	}

	public Long getGIDofFirstInstance(InstanceType type) {
		// Returns null when the data file reports no first ID; otherwise the first local ID is
		// packed with the type code.
		Integer minIndex = ((BinFile_InstanceType) type).getInstanceFile().dataFile.getFirstID();
		if (minIndex == null)
		{
			return null;
		}
		return new Long(getGlobalIDFromLocalID(type, minIndex.intValue()));
	}

	public Long getGIDofLastInstance(InstanceType type) {
		Integer maxIndex = ((BinFile_InstanceType) type).getInstanceFile().dataFile.getLastID();
		// Null for no last ID and also for a last ID below 1, so an empty file reporting 0 has no
		// last instance.
		if (maxIndex == null || maxIndex.intValue() < 1)
		{
			return null;
		}
		return new Long(getGlobalIDFromLocalID(type, maxIndex.intValue()));
	}

	public final long getGlobalIDFromLocalID(InstanceType iType, long localID) {
		// The local ID is narrowed to int, so only its lower 32 bits reach the global ID.
		return getGlobalIDFromLocalIDAndEntityTypeCode((int) (localID), getEntityTypeCodeFromEntityType((BinFile_InstanceType) iType));
	}

	public Instance getInstance(InstanceType type, long LocalID) {
		return BinFile_getInstanceFromLocalID((BinFile_InstanceType) type, (int) LocalID);
	}

	public final Instance getInstance(long GlobalID) {
		BinFile_InstanceType iType = BF_getInstanceTypeFromGlobalID(GlobalID);
		if (iType == null)
		{
			return null;
		}
		// The type comes from the upper 32 bits and the record from the lower 32 bits; null if
		// either is missing, and a found instance is marked unchanged after its ID is set.
		BinFile_Instance result = ((BinFile_InstanceFile) iType.getEntityFile()).getInstance(BinFile_getLocalIDFromGlobalID(GlobalID));
		if (result == null)
		{
			return null;
		}
		result.setGlobalID(GlobalID);
		result.setChanged(false);
		return result;
	}

	/**
	 * @param firstInstance global ID of the first instance
	 * @param lastInstance global ID of the last instance
	 */
	public InstanceIterator getInstances(InstanceType type, long firstInstance, long lastInstance) {
		// Only the lower 32 bits of both global IDs are used; the type comes from the separate
		// argument, not from the IDs' upper bits.
		return new BinFile_InstanceIterator(((BinFile_InstanceType) type).getInstanceFile(), BinFile_getLocalIDFromGlobalID(firstInstance), BinFile_getLocalIDFromGlobalID(lastInstance));
	}

	public InstanceType getInstanceType(String instanceName) {
		BinFile_InstanceType result = (BinFile_InstanceType) InstanceTypes.get(new Integer(instanceName.hashCode()));
		if (result == null)
		{
			return null;
		}
		if (result.getName().equals(instanceName))
		{
			return result;
		} else
		{
			return null;
		}
	}

	public final InstanceType getInstanceTypeFromGlobalID(long GlobalID) {
		return BF_getInstanceTypeFromGlobalID(GlobalID);
	}

	public long getLastLocalID(InstanceType instanceType) {

		Integer result = ((BinFile_InstanceType) instanceType).getInstanceFile().dataFile.getLastID();
		if (result != null)
		{
			return result.longValue();
		} else
		{
			return 0;
		}

	}

	public final long getLocalIDFromGlobalID(long GlobalID) {
		return BinFile_getLocalIDFromGlobalID(GlobalID);
	}

	public boolean initFromMetaFile(String basename) {

		metafile = new Properties();
		try
		{
			// Reads basename + ".mta"; a missing or unreadable file prints a message and returns
			// false, and the stream is closed in both cases.
			FileInputStream input = new FileInputStream(basename + ".mta");
			try
			{
				metafile.load(input);
			} finally
			{
				input.close();
			}
		} catch (FileNotFoundException e)
		{
			System.err.println("BinFile_Clusterdomain.initFromMetaFile(): couldn't find ClusterdomainMetafile \"" + basename + ".mta\"");
			return false;
		} catch (IOException e)
		{
			System.err.println("BinFile_Clusterdomain.initFromMetaFile(): Error while reading loading ClusterdomainMetafile \"" + basename + ".mta\"");
			return false;
		}

		propertyKeysToLowerCase(metafile);
		String propertieValue = metafile.getProperty("clusterdomain");
		if (propertieValue == null)
		{
			return false;
		}
		propertieValue = propertieValue.trim();

		// After trimming, the "clusterdomain" value must be exactly "BinFile_ClusterDomain",
		// otherwise nothing is registered.
		if (!propertieValue.equals("BinFile_ClusterDomain"))
		{
			return false;
		}
		propertieValue = metafile.getProperty("entitytypes");
		if (propertieValue == null)
		{
			return false;
		}
		propertieValue = propertieValue.trim();
		// Entries are separated by ";" and each is "name,kind,basefilename", e.g.
		// "words,instance,words;pairs,binaryrelation,pairs"; fields beyond the third are ignored.
		String[] entitytypes = propertieValue.split(";");
		for (int i = 0; i < entitytypes.length; i++)
		{
			String[] entityinfo = entitytypes[i].split(",");
			// An entry with fewer than three fields is reported and skipped while the remaining
			// entries are still processed.
			if (entityinfo.length < 3)
			{
				System.err.println("BinFile_Clusterdomain.initFromMetaFile: to less information for an EntityType in Propertie \"Entitytpes\": (\"" + entitytypes[i] + "\")");
			} else
			{
				entityinfo[0] = entityinfo[0].trim();
				entityinfo[1] = entityinfo[1].trim();
				entityinfo[2] = entityinfo[2].trim();
				try
				{
					BinFile_EntityType newEntityType;
					// The kind is matched case-insensitively; any kind other than "instance" or
					// "binaryrelation" is printed and skipped.
					if (entityinfo[1].equalsIgnoreCase("instance"))
					{
						newEntityType = new BinFile_InstanceType(entityinfo[0], this);
					} else
					{
						if (entityinfo[1].equalsIgnoreCase("binaryrelation"))
						{
							newEntityType = new BinFile_BinaryRelationType(entityinfo[0], this);
						} else
						{
							System.out.println("Unknown EntityType:" + entityinfo[1]);
							continue;
						}
					}

					// A type is registered only if its own metafile, named by the third field,
					// initialises; failures leave it out silently.
					if (newEntityType.initFromMetaFile(entityinfo[2]))
					{
						if (newEntityType instanceof BinFile_BinaryRelationType)
						{
							addBinaryRelationType((BinFile_BinaryRelationType) newEntityType);
						} else
						{
							addInstanceType((BinFile_InstanceType) newEntityType);
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					System.out.println("Problems interpreting line: " + entitytypes[i]);
					System.out.println("expected \" Entityname,EntityType(\"instance\" or \"binaryrelation\"),basefilename");
				}
			}
		}
		// Returns true once the header matches and the entity types are listed, even if some
		// entries were skipped.
		return true;
	}

	public BinaryRelation newBinaryRelation(BinaryRelationType RelationType) {
		if (!(RelationType instanceof BinFile_BinaryRelationType))
		{
			throw new IllegalArgumentException("given BinaryRelationType is not a BinFile_BinaryRelationType");
		}
		BinFile_BinaryRelation result = new BinFile_BinaryRelation((BinFile_BinaryRelationType) RelationType);
		return result;
	}

	public BinaryRelationType newBinaryRelationType(String name)
	{

		// The new type is symmetrical, allows inverse navigation and gets a fresh relation file,
		// but is not registered; addBinaryRelationType must be called to make it findable by name.
		BinFile_BinaryRelationType result = new BinFile_BinaryRelationType(name, this);
		result.setBinFileClusterDomain(this);
		result.setSymmetrical(true);
		result.setInverseNavigationSupported(true);
		result.setEntityFile(new BinFile_BinaryRelationFile(result));

		return result;
	}

	public Instance newInstance(InstanceType InstanceType, long localID) {
		if (!(InstanceType instanceof BinFile_InstanceType))
		{
			throw new IllegalArgumentException("given InstanceType is not a BinFile_InstanceType");
		}
		BinFile_InstanceType type = (BinFile_InstanceType) InstanceType;
		// A negative local ID asks the type's instance file to allocate the next one; otherwise
		// the given ID is used as is.
		if (localID < 0)
		{
			localID = ((BinFile_InstanceFile) type.getEntityFile()).newLocalID();
		}

		long newGlobalID = getGlobalIDFromLocalID(type, localID);
		// The instance is only created in memory; writeInstance must be called to store it.
		BinFile_Instance result = new BinFile_Instance(type, newGlobalID);
		return result;
	}

	public InstanceType newInstanceType(String name) {

		// Like newBinaryRelationType, the type gets its own file but is not added to the domain
		// until addInstanceType is called.
		BinFile_InstanceType result = new BinFile_InstanceType(name, this);
		result.setBinFileClusterDomain(this);
		result.setEntityFile(new BinFile_InstanceFile(result));

		return result;
	}

	public boolean prepareAllEntityTypes() {
		boolean result = true;
		BinFile_EntityType et;

		// Relation types are prepared before instance types; the short-circuit && means that after
		// the first failure no further prepareEntityType calls are made and false is returned.
		Iterator it = getAllBinaryRelationTypes().iterator();
		while (it.hasNext())
		{
			et = (BinFile_EntityType) it.next();
			result = result && prepareEntityType(et.getName());
		}
		it = getAllInstanceTypes().iterator();
		while (it.hasNext())
		{
			et = (BinFile_EntityType) it.next();
			result = result && prepareEntityType(et.getName());
		}
		return result;
	}

	public boolean prepareEntityType(String entitytypename) {
		BinFile_EntityType et;
		// Relation types are searched first, so a name used by both a relation type and an
		// instance type resolves to the relation type.
		et = (BinFile_EntityType) getBinaryRelationType(entitytypename);
		if (et == null)
		{
			et = (BinFile_EntityType) getInstanceType(entitytypename);
		}
		if (et == null)
		{
			return false;
		}
		// Already-prepared types return true without calling prepare again.
		if (et.isPrepared())
		{
			return true;
		}
		return et.prepare();
	}

	public BinaryRelationType removeBinaryRelationType(String binaryRelationName) {
		// Removes only when the stored type's name matches, using the same hash-then-name check as
		// getBinaryRelationType.
		BinFile_BinaryRelationType result = (BinFile_BinaryRelationType) BinaryRelationTypes.get(new Integer(binaryRelationName.hashCode()));
		if (result == null)
		{
			return null;
		}
		if (result.getName().equals(binaryRelationName))
		{
			BinaryRelationTypes.remove(new Integer(binaryRelationName.hashCode()));
			return result;
		} else
		{
			return null;
		}
	}

	public InstanceType removeInstanceType(String instanceName) {
		// Same hash-then-name check as getInstanceType before removing.
		BinFile_InstanceType result = (BinFile_InstanceType) InstanceTypes.get(new Integer(instanceName.hashCode()));
		if (result == null)
		{
			return null;
		}
		if (result.getName().equals(instanceName))
		{
			InstanceTypes.remove(new Integer(instanceName.hashCode()));
			return result;
		} else
		{
			return null;
		}
	}

	public long reserveNewLocalID(InstanceType type) {
		// Allocates the ID from the type's instance file without creating an instance.
		return ((BinFile_InstanceFile) ((BinFile_InstanceType) type).getEntityFile()).newLocalID();
	}

	public String toString() {
		// Lists each instance type, then each relation type, with its name, attribute count and
		// whether it is prepared.
		StringBuffer result = new StringBuffer();
		result.append("BinFile_Clusterdomain:\n");

		Collection types = getAllInstanceTypes();
		result.append("InstanceTypes(" + types.size() + "):\n");
		Iterator it = types.iterator();
		while (it.hasNext()) {
			EntityType et = (EntityType) it.next();
			result.append("\t\"" + et.getName() + "\"\t " + et.getAttributeCount() + " Attributes\t");
			if (et.isPrepared()) {
				result.append(" prepared\n");
			} else {
				result.append(" not prepared\n");
			}
		}
		types = getAllBinaryRelationTypes();
		result.append("BinraryRelationTypes(" + types.size() + "):\n");
		it = types.iterator();
		while (it.hasNext()) {
			EntityType et = (EntityType) it.next();
			result.append("\t\"" + et.getName() + "\"\t " + et.getAttributeCount() + " Attributes\t");
			if (et.isPrepared()) {
				result.append(" prepared\n");
			} else {
				result.append(" not prepared\n");
			}
		}
		return result.toString();

	}

	public boolean writeBinaryRelation(BinaryRelation binRel) {
		// Rejects foreign relation types, then appends to the file of the relation's own type, as
		// BinFile_appendBinaryRelation does without the check.
		if (!(binRel instanceof BinFile_BinaryRelation)) {
			throw new IllegalArgumentException("given BinaryRelation is not a BinFile_BinaryRelaytion");
		}
		return ((BinFile_BinaryRelation) binRel).getType().getBinaryRelationFile().appendBinaryRelation((BinFile_BinaryRelation) binRel);
	}

	public boolean writeInstance(Instance inst) {
		// Writes through the instance file of the instance's own type; the instance and its type
		// must be BinFile variants or the casts throw.
		return ((BinFile_InstanceFile) ((BinFile_InstanceType) inst.getEntityType()).getEntityFile()).writeInstance((BinFile_Instance) inst);
	}
}
