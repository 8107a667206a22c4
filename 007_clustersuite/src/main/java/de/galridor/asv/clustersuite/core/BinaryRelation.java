package de.galridor.asv.clustersuite.core;

/**
 * A relation joins two instances by global ID. Source and destination are set separately.
 */
public interface BinaryRelation extends Entity{
/**
 * To setup the BinaryRelationStartBid.
 *
 * @param  BinaryRelationGlobalStartID  the startpoint of the BinaryRelation.
 */
public void setGlobalSourceID(long BinaryRelationGlobalStartID);

/**
 * To setup the BinaryRelationGlobalEndBid.
 *
 * @param  BinaryRelationGlobalEndID  the endpoint of the BinaryRelation.
 */
public void setGlobalDestinationID(long BinaryRelationGlobalEndID);

/**
 * This is the global ID of the instance the relation starts from.
 */
public long getGlobalSourceID();

public long getGlobalDestinationID();

}
