/*
 * Keeps one entity's attribute values either as a decoded map or as a packed binary record, and
 * switches between the two through the entity file of its entity type, so getEntityType must
 * return a BinFile_EntityType. expand decodes the record into the map, and collaps packs the map
 * back into bytes. Reads and writes expand first. dataEntityExpanded says the map is current, and
 * dataEntityHasChanged lets the next collaps re-encode.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile.DataEntity;
import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.Entity;

import java.util.Iterator;
import java.util.Map;

public abstract class BinFile_Entity implements Entity {

	private Map EntityAttributeValues;
	private DataEntity dataEntity;

	private boolean dataEntityExpanded;
	private boolean dataEntityHasChanged;

	boolean hasChanged;

	public BinFile_Entity(){};

	public void collaps (){
		((BinFile_EntityType)this.getEntityType()).getEntityFile().collapsDataEntitieAttributes(this);

	}
	public void expand (){
			((BinFile_EntityType)this.getEntityType()).getEntityFile().expandDataEntityAttributes(this);
	}

	/**
	 * Expands first so that a value still packed in the record is found; a missing or null map
	 * entry yields the attribute's default.
	 */
	public Object getAttributeValue(Attribute attribute) {
		this.expand();
		Object result = this.getEntityAttributeValues().get(attribute);
		if (result != null) return result;
		return attribute.getDefaultValue();
	}
	public Object getAttributeValue(String attributeName) {
		return this.getAttributeValue(this.getEntityType().getAttribute(attributeName));
	}

	public boolean hasChanged(){
		return this.hasChanged;
	}
	/**
	 * Writes only into the map; the record bytes are rewritten only by a later collaps.
	 */
	public void setAttributeValue(Attribute attribute, Object newVal) {
		if (this.isDataEntityExpanded()!=true) this.expand();
		this.getEntityAttributeValues().put(attribute,newVal);
		this.setChanged(true);
	}

	public void setChanged(boolean changed) {
		this.hasChanged=changed;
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
	 * Replacing the map counts as a data change, so it also raises hasChanged through
	 * setDataEntityHasChanged.
	 */
	void setEntityAttributeValues(Map entityAttributes) {
		this.setDataEntityHasChanged(true);
		EntityAttributeValues = entityAttributes;
	}
	
	boolean isDataEntityHasChanged() {
		return dataEntityHasChanged;
	}
	/**
	 * Passing true also sets hasChanged, while false leaves hasChanged as it is.
	 */
	void setDataEntityHasChanged(boolean dataEntityHasChanged) {
		if (dataEntityHasChanged) this.setChanged(true);
		this.dataEntityHasChanged = dataEntityHasChanged;
	}
	/**
	 * Lists each attribute as name, tab and value, with newlines only between entries: two
	 * attributes give "a:\t1\nb:\t2" with no trailing newline.
	 */
	public String toString(){
		String result="";
		StringBuffer sb = new StringBuffer();
		this.expand();
		Iterator attributeIterator = this.getEntityType().getAttributes().iterator();
		Attribute attr=null;
		if(attributeIterator.hasNext()){
			attr = (Attribute)attributeIterator.next();
			sb.append(attr.getName()+":\t"+this.getAttributeValue(attr));
		}
		while(attributeIterator.hasNext()){
			attr = (Attribute)attributeIterator.next();
			sb.append("\n"+attr.getName()+":\t"+this.getAttributeValue(attr));
		}
		result = sb.toString();
		return result;
	}
}
