package de.galridor.asv.clustersuite.core;

/**
 *<p>
 *Entity ist das Interface für die Klasse Instance,
 and ist eine Verbindung zwischen Instance und EntityType.
 Jede Instance hat einen Typ (InstanceType) und
 eine Übereinstimmung zwischen den Attributen 
 (Attribute und Attribute Definition).
 *</p>
 *<p>
 * \image html Entity.png
 *</p>
 *
 */

public interface Entity {
    
    /**
     * Each entity exposes the type that defines its attributes.
     */
    public EntityType getEntityType();
    
    /**
     * The domain's write methods reset this flag after a successful store.
     */
    public void setChanged(boolean changed);
    public boolean hasChanged();
    
    
    /**
     * load all entities in like a database join for fast access
     */
    
    public void expand();
    /**
     * Set all entities direct after getting the new entity
     * from the domain
     */
    
    public void collaps();
    
    
    
    /**
     * Values can be read by Attribute or by name, but are written only by Attribute.
     */
    public Object getAttributeValue(Attribute attribute);
    
    public Object getAttributeValue(String attributename);
    
    public void setAttributeValue(Attribute attribute, Object value);
    
}
