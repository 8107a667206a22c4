/*
 * Instance of a binary-file entity type, identified by a global ID. The local ID is not stored: it
 * is derived from the global ID through BinFile_ClusterDomain. Setting a local ID turns it into a
 * global ID for this instance's type. reserveLocalID draws a fresh local ID from the instance file
 * of the type and stores it in that converted form.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.core.EntityType;
import de.galridor.asv.clustersuite.core.Instance;
import de.galridor.asv.clustersuite.core.InstanceType;

public class BinFile_Instance extends BinFile_Entity implements Instance {

    private long globalID;
    private BinFile_InstanceType instanceType;


	public void reserveLocalID()
	{
		setLocalID(instanceType.getInstanceFile().newLocalID());
	}

	public String toString()
	{
		return new String("Instance of " + instanceType.getName() + "\nGlobalID: " + getGlobalID() + "\t LocalID: "
						   + BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(this.globalID) + "\n" + super.toString());
	}

    public long getGlobalID() {
        return globalID;
    }

    public BinFile_Instance(BinFile_InstanceType it, long GlobalID) {
        super();
        throw new Error("Unresolved compilation problems: \n\tThe constructor DataEntity() is undefined\n\tThe method setIDKeys(int[]) is undefined for the type DataEntity\n");
    }


    public EntityType getEntityType() {
        return (EntityType) instanceType;
    }

    public InstanceType getInstanceType() {
        return (InstanceType) instanceType;
    }

    public BinFile_InstanceType getType() {
        return instanceType;
    }

    protected void setGlobalID(long globalID) {
        this.globalID = globalID;
    }


    /**
     * Derived from globalID on every call, so it follows any later setGlobalID or setLocalID.
     */
    public long getLocalID() {
        return BinFile_ClusterDomain.BinFile_getLocalIDFromGlobalID(this.globalID);
    }

    /**
     * Overwrites globalID. The cluster domain of the instance type combines the type with localID
     * to build the new value.
     */
    public void setLocalID(long localID) {
        this.globalID = instanceType.getBinFileClusterDomain().getGlobalIDFromLocalID(this.instanceType, localID);
    }
}
