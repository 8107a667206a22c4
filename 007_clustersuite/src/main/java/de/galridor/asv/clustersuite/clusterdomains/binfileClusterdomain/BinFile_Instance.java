package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.DataEntity;
import de.galridor.asv.clustersuite.core.EntityType;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;

import java.util.HashMap;

/**
 * class to implement Instances which are stored in <code>BinFile_InstanceType</code>s
 *
 */
public class BinFile_Instance extends BinFile_Entity
	implements Instance {

	
	private BinFile_InstanceType instanceType;
	/** local instance identifier, ID and instancetype */
	private long globalID;
	
	
	
	
	/** reserves a new number in the instancetype 
	 *  in which the Instance is used and calls Setter of NumberField
	 */
	public void reserveLocalID(){
		//Get the new Number but not as a positive count-number as with
		//instanceCount() but with new ONE reserved non-overlapping number
		setLocalID(instanceType.getInstanceFile().newLocalID());
	}
	
	public String toString(){
		return new String("Instance of "+ instanceType.getName()+
				"\nGlobalID: "
				+this.getGlobalID()+"\t LocalID: "
				+ BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(globalID)+"\n"
				+super.toString());
	}

	public long getGlobalID() {
		return this.globalID;	
	}
	
	/**
	 * A single ID key slot matches the one-key BinFile created in BinFile_InstanceFile.prepare.
	 * The instance starts expanded and changed, with no attribute values, so the first
	 * writeInstance stores it.
	 */
	public BinFile_Instance(BinFile_InstanceType it, long GlobalID){
		instanceType = it;
		DataEntity de= new DataEntity();
		de.setIDKeys(new int[1]);
		this.setDataEntity(de);
		this.setDataEntityExpanded(true);
		this.setDataEntityHasChanged(true);
		this.setEntityAttributeValues(new HashMap());
		this.setGlobalID(GlobalID);
	}


	public EntityType getEntityType() {
		return instanceType;
	}
	
	/** gives the EntityType for this Instance
	 * @return the Instancetype
	 */
	public InstanceType getInstanceType(){
		return instanceType;
	}
	
	/** gives the InstanceType for this Instance
	 * @return the Instancetype
	 */
	public BinFile_InstanceType getType() {
		return instanceType;
	}

	
	/** may only used at initialisation
	 * INTERNAL: sets the global instance identifier (ClusterDomain-unique instanceID)
	 * @param globalID
	 */
	protected void setGlobalID(long globalID) {
		this.globalID = globalID;
		
	}
	
	/**
	 * gets the localID-field of the Instance
	 * @return the localID derived from the globalID
	 */
	 public long getLocalID() {
		// The local ID is not stored separately; it is always derived from globalID.
		return BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(globalID);
	}
	
	/**
	 * sets the localID-field of the Instance
	 */
	 public void setLocalID(long localID){
		 // The local ID is stored only as part of the global ID, which is built from the instance
		 // type and localID.
		 long newGlobalID = instanceType.getBinFileClusterDomain().getGlobalIDFromLocalID
		 				(instanceType,localID);
		this.globalID = newGlobalID;
	}
}
