/*
 * A single relation record of one binary relation type, holding the global IDs of its source and
 * destination, which stay 0 until their setters run. Its type is fixed at construction and is
 * returned by both getEntityType and getType. toString prints the type name, both global IDs and
 * the local IDs that BinFile_ClusterDomain derives from them, followed by the inherited entity
 * text.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.EntityType;

public class BinFile_BinaryRelation extends BinFile_Entity implements BinaryRelation {

	private long globalDestinationID;
	private long globalSourceID;
	private BinFile_BinaryRelationType binaryRelationType;


	public String toString() {
		return new String("BinaryRelation of "+binaryRelationType.getName() + 
				"\n GlobalSourceID: "+getGlobalSourceID()+"\t LocalSourceID: "+BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(globalSourceID)+"\t ==>>\t GlobalDestinationID: "+getGlobalDestinationID()+"\t LocalDestinationID: "+BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(globalDestinationID)+"\n" +
				super.toString());
	}

	BinFile_BinaryRelation(BinFile_BinaryRelationType binaryRelationType) {
		super();
		this.binaryRelationType = binaryRelationType;
	}

	public EntityType getEntityType() {
		return binaryRelationType;
	}
	BinFile_BinaryRelationType getType() {
		return binaryRelationType;
	}
	public long getGlobalDestinationID() {
		return globalDestinationID;
	}
	public long getGlobalSourceID() {
		return globalSourceID;
	}

	public void setGlobalDestinationID(long globalDestinationID) {
		this.globalDestinationID = globalDestinationID;
	}
	public void setGlobalSourceID(long globalSourceID) {
		this.globalSourceID = globalSourceID;
	}
}
