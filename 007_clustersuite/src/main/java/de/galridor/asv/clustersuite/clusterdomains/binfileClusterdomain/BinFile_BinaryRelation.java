package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.DataEntity;
import de.galridor.asv.clustersuite.core.BinaryRelation;
import de.galridor.asv.clustersuite.core.EntityType;

import java.util.HashMap;

/**
 * This Class is the extension of BinFile_Entity: in addition it contains the destination and source EntityIDs
 */
public class BinFile_BinaryRelation extends BinFile_Entity implements BinaryRelation{
	
	private BinFile_BinaryRelationType binaryRelationType;
	
	/**
	 * Both IDs stay 0 until their setters are called.
	 */
	private long globalDestinationID;
	private long globalSourceID;

	public String toString(){
		// The local IDs shown here are derived from the global IDs, not stored.
		return new String("BinaryRelation of "+binaryRelationType.getName()+
				"\n GlobalSourceID: "+this.getGlobalSourceID()+
				"\t LocalSourceID: "+BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(globalSourceID)+
				"\t ==>>\t GlobalDestinationID: "+this.getGlobalDestinationID()+
				"\t LocalDestinationID: "+BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(globalDestinationID)
				+"\n"+super.toString()
		);
	}
	
	/**
	 * 
	 * @param binaryRelationType is the type of the relation which this object is
	 */
	
	BinFile_BinaryRelation(BinFile_BinaryRelationType binaryRelationType){
		// A new relation is built with two empty int ID keys, a fully expanded entity and an empty
		// attribute map.
		DataEntity dataEntity = new DataEntity();
		dataEntity.setIDKeys(new int[2]);	//2 IDs will be set by explicit calls
		this.setDataEntity(dataEntity);
		this.setDataEntityExpanded(true);
		// Marked changed because no stored copy exists yet, so the relation will be written.
		this.setDataEntityHasChanged(true);	// because the Object is new (Entity not derived by maybe in the file stored state)
		this.setEntityAttributeValues(new HashMap<Object, Object>());
		this.binaryRelationType = binaryRelationType;
	}
	
	/**
	 * Methode getEntityType returns the EntityType of this object
	 * 
	 */
	public EntityType getEntityType() {
		// The relation type must also be an EntityType, otherwise this cast throws
		// ClassCastException.
		return (EntityType)binaryRelationType;
	}
	
	BinFile_BinaryRelationType getType(){
		return binaryRelationType;
	}

	////////////////////////////////////////////////////// getter-setter OPERATIONS const
	public long getGlobalDestinationID(){
		return globalDestinationID;
	}
	
	public long getGlobalSourceID() {
		return globalSourceID;
	}
	
	public void setGlobalDestinationID(long globalDestinationID){
		this.globalDestinationID = globalDestinationID;
	}
	
	public void setGlobalSourceID(long globalSourceID){
		this.globalSourceID = globalSourceID;
	}
}
