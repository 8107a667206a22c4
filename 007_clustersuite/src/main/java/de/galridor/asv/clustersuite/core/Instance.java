package de.galridor.asv.clustersuite.core;

/**
 *
 * Instance ist das Interface für die Klasse Objekt,
 and ist das generische Objekt einer Entity.
 Jede BInstance hat einen Typ (BEntityType) und
 eine Übereinstimmung zwischen den Attributen (Attribute and Attribute Definition).
 *
 */
public  interface Instance extends Entity{
    
    
    /**
     * To identify the Instance over the instance localID.
     *
     * @return The local ID of this Instance.
     */
    
    public long getLocalID();
    
    /**
     * The global ID encodes the type together with the local ID. ClusterDomain converts between
     * the two forms.
     */
    public long getGlobalID();
    /**
     * To set the local ID of this Instance.
     *
     * @param  id         The local ID of this Instance.
     */
    public void setLocalID(long id);
    
    /**
     * This reserves an ID before the instance is written. By the domain's contract, writing does
     * not release a reserved ID.
     */
    public void reserveLocalID();
    
    public InstanceType getInstanceType();
    
}
