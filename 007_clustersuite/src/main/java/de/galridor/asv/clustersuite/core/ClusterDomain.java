package de.galridor.asv.clustersuite.core;

import java.util.Collection;

/**
 * This is the store behind instances, relations and their types. An instance is addressed either
 * by a global ID or by type plus local ID. getGlobalIDFromLocalID, getInstanceTypeFromGlobalID and
 * getLocalIDFromGlobalID convert between the two forms.
 */
public interface ClusterDomain {


  /**
   * Load initialization parameter for the data source from the metafile.
   * @return true if initialization parameter read successfull.
   */
  abstract public boolean initFromMetaFile(String MetaFileName);

  /**
   * Is the domain in a ready state for processing?
   * @return true if the domain is opend.
   */
  abstract public boolean  prepareAllEntityTypes();
  
  /**
   * This prepares only the named type, unlike prepareAllEntityTypes.
   */
  abstract public boolean prepareEntityType(String entityTypeName);

  /**
   * Close the domain (drop the connection).
   */
  abstract public void  closeDomain();

 /**
	 * Reserving a id for a new instance.
	 * @return reserved guID
	 */
  public abstract long reserveNewLocalID(InstanceType type);

  /**
	 * Save a change or new instance to disk. A reserved id will not be released.
	 * @param i instance with local id
	 * @return true if the instance was successfull stored. The items changed status will also be reset.
	 */
  public abstract boolean writeInstance(Instance i);

  /**
	 * Save a change or new relation to disk. A reserved binding handle will not be released.
	 *@param i relation with binding handles
   * @return true if the relation was successfull stored. The items changed status will also be reset.
	 */
  public abstract boolean writeBinaryRelation(BinaryRelation i);

  /**
	 * Find a Instance for a given key.
   * @param key Key to identify the Instance.
   * @return instance if instance exists.
	 */
  public abstract Instance getInstance(long key);

  /**
  * Find a Instance for a given key.
   * @param type type of the searched Instance.
   * @param localID local ID to identify the Instance.
   * @return instance if instance exists.
   */
  public abstract Instance getInstance(InstanceType type, long localID);

  /**
	 * Create a new Instance.
	 * The items hasChanged status will not be set until the instance will be saved to disk.
	 *
   * @param type type of the new Instance.
   * @param localID local ID of the new Instance.
   * @return the new instance.
     */
  public abstract Instance newInstance(InstanceType type, long localID);

  /**
   * To get a BinaryRelation over its type and identifiers.
   *
   * @param btype                 The type of this BinaryRelation.
   * @param globalSourceID        The from value of this BinaryRelation.
   * @param globalDestinationID   The to value of this BinaryRelation.
   *
   * @return The BinaryRelation over its type and identifiers.
   */
  public abstract BinaryRelation getBinaryRelation(BinaryRelationType btype,long globalSourceID, long globalDestinationID);

  /**
   * This is the same lookup as the global-ID form, with each endpoint given as an instance type
   * plus a local ID.
   */
  public abstract BinaryRelation getBinaryRelation(BinaryRelationType btype, InstanceType sourceType, long localSourceID, InstanceType destinationType, long localDestinationID);

  /**
   * To create a new BinaryRelation of a BinaryRelationType.
   *
   * @param btype      The type of this BinaryRelation.
   *
   * @return The new BinaryRelation.
   */
  public abstract BinaryRelation newBinaryRelation(BinaryRelationType btype);

  /**
	 * Get all child elements based on the binary relation for a instance.
	 *
   * @param sourceID ID of the instance the relations start from.
   * @param relation relation type which will navigate via binary relation to child elements
   * @param relationfrom where from to pick the objects
	 * @return iterator containing all child elements
	 */

   public abstract BinaryRelationIterator getBinaryRelationsFromSource(long sourceID, BinaryRelationType relation, Object relationfrom);

   /**
    * This form takes a type plus local ID for the source instead of a global ID.
    */
   public abstract BinaryRelationIterator getBinaryRelationsFromSource(InstanceType sourceType,long sourceID, BinaryRelationType relation, Object relationfrom);

   /**
    * limit and offset read the relations from one source in slices, which pages through large
    * result sets.
    */
   public abstract BinaryRelationIterator getBinaryRelationsFromSource(long sourceID, BinaryRelationType relation, Object relationfrom, int limit, int offset);

   public abstract BinaryRelationIterator getBinaryRelationsFromSource(InstanceType sourceType, long sourceID, BinaryRelationType relation, Object relationfrom, int limit, int offset);

   /**
     * To get the instance type with the given name.
     *
   * @param btypename name of the InstanceType.
   *
   * @return The InstanceType with the given name.
     */
   public abstract InstanceType getInstanceType(String btypename);

   /**
    * The Collection is untyped, so callers cast its elements.
    */
   public abstract Collection getAllInstanceTypes();

  public abstract BinaryRelationType getBinaryRelationType(String brtypename);

  public abstract Collection getAllBinaryRelationTypes();

  /**
     * To create a new InstanceType with the given name.
     *
     * @param      name        The name of this InstanceType.
     *
     * @return     The created new InstanceType object.
     */
  public abstract InstanceType newInstanceType(String name);

/**
     * To create a new BinaryRelationType with the given name.
     *
     * @param      name        The name of this BinaryRelationType.
     *
     * @return     The created new BinaryRelationType.
     */
  public abstract BinaryRelationType newBinaryRelationType(String name);

  /**
   * Types are registered here and removed again by name.
   */
  public abstract void addInstanceType(InstanceType adaint);

  public abstract void addBinaryRelationType(BinaryRelationType adabrt); 

  /**
   * This returns the type removed under the given name.
   */
  public abstract InstanceType removeInstanceType(String name);

  public abstract BinaryRelationType removeBinaryRelationType(String name);

  
  //Instance Ids betreffende Methoden
  /**
 * To get the globalID for a specified instance
 * @param instanceType
 * @param localID
 * @return globalID
 */
public abstract long getGlobalIDFromLocalID(InstanceType instanceType, long localID);
/**
 * To get the instancetype from a globalID
 * @return InstanceType
 */
public abstract InstanceType getInstanceTypeFromGlobalID(long globalID);
/**
 * To get the instance local ID from a globalID
 * @param globalID
 * @return long localInstanceID
 */
public abstract long getLocalIDFromGlobalID(long globalID);

/**
 * Together with getLastLocalID, this bounds the local ID range of one instance type.
 */
public abstract long getFirstLocalID(InstanceType type);

public abstract long getLastLocalID(InstanceType type);
}
