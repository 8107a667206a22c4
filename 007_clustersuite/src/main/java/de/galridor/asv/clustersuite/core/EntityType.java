package de.galridor.asv.clustersuite.core;

import java.util.List;

/**
 * This class is the definitioon/meta information for
 * an instance of a ClusterDomain object.
 *
 */
public interface EntityType { 
    
    
    /**
     * Load definition of the data source (wrapper) from the specifed metafile.
     * @return true if initialization parameter read successfull.
     */
    public boolean initFromMetaFile(String MetaFileName);
    /**
     * Add a new attribute to the instance.
     * @param attr attribute which will be added.
     * @return successor of the object.
     */
    public Attribute addAttribute(Attribute attr);
    
    /**
     * Remove a attribute from the instance.
     * @param name name of the attribute which will be removed.
     * @return if attribute with the given name exists, the previous attribute for it will be returned. Otherwise null
     */
    public Attribute removeAttribute(String name);
    
    /**
     * The name identifies the type, for example in getInstanceType or getBinaryRelationType
     * lookups.
     */
    public String getName();
    
    public String getSynopsis();
    
    public void setName(String instanceName);
    
    public void setSynopsis(String synopsis);
    
    
    /**
     * setzt den Wert für die folgenden Operationen der entity
     * @return wahr / falsch expand funktion
     */
    public boolean isPrepared();
    
    public void setPrepared(boolean prepared);
    
    /**
     * Attributes are keyed by name, the same key removeAttribute uses.
     */
    public Attribute getAttribute(String name);
    
    public int getAttributeCount();
    
    public String[] getNumberedAttributes();
    
    /**
     * These Lists are untyped, so callers cast their elements.
     */
    public List getAttributes();
    
    public List getAttributeNames();
    
}
