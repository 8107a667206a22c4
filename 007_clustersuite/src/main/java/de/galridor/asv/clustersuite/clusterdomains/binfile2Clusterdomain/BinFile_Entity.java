/*
 * Holds the attribute values of one stored entity in a map that is filled lazily from a DataEntity
 * by the entity file of the entity's type. Reads call expand before looking up a value, and the
 * file's collaps method packs the values back. Two flags track changes: hasChanged for the entity
 * as a whole and dataEntityHasChanged for the attribute map, where setting the latter also sets
 * the former.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2.DataEntity;
import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.Entity;

import java.util.Iterator;
import java.util.Map;

public abstract class BinFile_Entity implements Entity {

	/**
	 * Map<Attribute, Object>
	 */
	private Map EntityAttributeValues;

	private DataEntity dataEntity;

	/**
	 * Records whether the attribute map has been filled from the DataEntity.
	 */
	private boolean dataEntityExpanded;

	private boolean dataEntityHasChanged;

	boolean hasChanged;

	public void collaps() {
		((BinFile_EntityType) getEntityType()).getEntityFile().collapsDataEntitieAttributes(this);
	}

	public void expand() {
		((BinFile_EntityType) getEntityType()).getEntityFile().expandDataEntityAttributes(this);
	}

	public Object getAttributeValue(Attribute attribute) {
		expand();
		// A missing or null value falls back to the attribute's default, so a value explicitly set
		// to null reads as the default.
		Object result = getEntityAttributeValues().get(attribute);
		if (result != null)
		{
			return result;

		} else
		{
			return attribute.getDefaultValue();
		}

	}

	public Object getAttributeValue(String attributeName) {
		return getAttributeValue(getEntityType().getAttribute(attributeName));
	}

	public boolean hasChanged() {
		return hasChanged;
	}

	public void setAttributeValue(Attribute attribute, Object newVal) {
		// Expands first so existing values are loaded before one of them is overwritten.
		if (!isDataEntityExpanded()) {
			expand();
		}
		getEntityAttributeValues().put(attribute, newVal);
		setChanged(true);
	}

	public void setChanged(boolean changed) {
		hasChanged = changed;
	}

	boolean isDataEntityExpanded() {
		return dataEntityExpanded;
	}

	void setDataEntityExpanded(boolean dataEntityExpanded) {
		this.dataEntityExpanded = dataEntityExpanded;
	}

	DataEntity getDataEntity() {
		return dataEntity;
	}

	void setDataEntity(DataEntity dataEntity) {
		this.dataEntity = dataEntity;
	}

	Map getEntityAttributeValues() {
		return EntityAttributeValues;
	}

	/**
	 * @param entityAttributes
	 * Map<Attribute, Object>
	 */
	void setEntityAttributeValues(Map entityAttributes) {
		// Installing a new map marks the data entity, and through it the whole entity, as changed.
		setDataEntityHasChanged(true);

		EntityAttributeValues = entityAttributes;
	}

	boolean isDataEntityHasChanged() {
		return dataEntityHasChanged;
	}

	void setDataEntityHasChanged(boolean dataEntityHasChanged) {
		// Setting the flag to true also sets hasChanged, but setting it to false leaves hasChanged
		// as it was.
		if (dataEntityHasChanged) setChanged(true);
		this.dataEntityHasChanged = dataEntityHasChanged;
	}

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        // Prints "name:\tvalue" per attribute, separated by newlines with no trailing newline, and
        // an empty string when the type has no attributes.
        expand();
        Iterator attributeIterator = getEntityType().getAttributes().iterator();

        Attribute attr = null;
        if (attributeIterator.hasNext())
        {
            attr = (Attribute) attributeIterator.next();
            sb.append(attr.getName() + ":\t"+ getAttributeValue(attr));    
        }
        while (attributeIterator.hasNext() )
        {
            attr = (Attribute) attributeIterator.next();
            sb.append("\n" + attr.getName() + ":\t"+ getAttributeValue(attr));
        }
        return sb.toString();    
    }
}
