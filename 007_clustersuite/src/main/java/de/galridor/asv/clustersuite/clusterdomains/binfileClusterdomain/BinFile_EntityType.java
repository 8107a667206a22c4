package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.EntityType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * abstract class defining <code>BinFileInstanceType</code> and <code>BinFileAsscociationType</code>
 *
 */
public abstract class BinFile_EntityType implements EntityType{

	/** 
	 * directory where all the files for this EntityType are stored
	 * if new EntityType Instance the HomeDirectory is directly under the HomeDirectory of the ClusterDomain
	 * */
	private File entityHomeDirectory = new File(System.getProperty("user.dir"));
	
	/** contains the attributes for this EntityType */
	private Map attributes;
	/** the hashCode must be a unique identifier*/
	private int hashCode;
	/**
	 * the name of this EntityType
	 * should be an identifier
	 * and must be set when this InstanceType is created
	 */
	private String name;
	/** 
	 * the names of those Attributes beginning with a number
	 * store them in this ArrayList to get faster access
	 */
	private ArrayList NamesOfNumberedAttribute;
	/** describes the entities of this InstanceType
	 * should be public */
	private String synopsis;
	/** the internal ClusterDomain-Reference */
	private BinFile_ClusterDomain binFileClusterDomain;
	/** true if the EntityType is ready for adding Data */
	private boolean prepared;
	
	/**
	 * gets the HomeDirectory where the files for the EntityType are stored
	 * @return the Directory
	 */
	public File getHomeDirectory(){
		return entityHomeDirectory;
	}
	
	/**
	 * sets the HomeDirectory if it is an existing directory
	 * @param newDirectory	the File in which the EntityFiles are stored
	 * @return boolean if the home directory was set
	 */
	public boolean setHomeDirectory(File newDirectory){
		// The home directory can only change while the type is not prepared. A null or a path that
		// is not an existing directory is refused and false is returned.
		if (!this.isPrepared() && (newDirectory != null) && newDirectory.isDirectory()){
			this.entityHomeDirectory = newDirectory;
			return true;
		} else return false;
		
	}
	
	/**
	 * Gives a string representation of the EntityType
	 * may be to long
	 */
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append("\tis ready for use:\t "+this.isPrepared());
		result.append("\n\tSynopsis:\t "+this.getSynopsis()+"\n");
		result.append("\tAttributes: <name type defaultvalue>\n");
		// Attributes come from a HashMap, so their order here is unspecified. The first one is
		// written without a leading newline, so entries end up separated by newlines.
		Iterator it = this.getAttributes().iterator();
		Attribute attr;
		if (it.hasNext()){
			attr = (Attribute) it.next();
			result.append("\t<"+attr.getName()+" "+attr.getTypeName()+" "+attr.getDefaultValue()+">");
		}
		while (it.hasNext()){	
			attr= (Attribute) it.next();
			result.append("\n\t<"+attr.getName()+" "+attr.getTypeName()+" "+attr.getDefaultValue()+">");
		}
	return result.toString();
	}
	
	/**
	 * initializes basic fields of BinFile_InstanceTypes
	 * @param cd the ClusterDomains for which this EntityType is created
	 */
	void init(String name,BinFile_ClusterDomain cd){
		// Resets the type to an empty, unprepared state. setName also sets hashCode, so name must
		// not be null here.
		this.attributes = new HashMap();
		this.binFileClusterDomain = cd;
		this.setName(name);
		this.NamesOfNumberedAttribute = new ArrayList();
		this.prepared = false;
		this.synopsis = "";
	}
	
	/**
	 * disconnects the EntityType from the Files
	 */
	
	abstract public void close();
	
	/**
	 * add an Attribute to the instanceType
	 * @param attribute the attribute
	 * @return the new added attribute
	 */
	public Attribute addAttribute(Attribute attribute){
		if (attribute != null){
			// An attribute without a name is not stored, and null is returned.
			if (attribute.getName() == null || attribute.getName().equals(""))
				return null;
			// Names of number attributes are also kept in a separate list for
			// getNumberedAttributes. Adding the same name again replaces its entry in that list.
			if (this.NamesOfNumberedAttribute == null)
				this.NamesOfNumberedAttribute = new ArrayList();
			this.NamesOfNumberedAttribute.remove(attribute.getName());
			if (attribute.isNumber()){
				this.NamesOfNumberedAttribute.add(attribute.getName());
			}
			// Map.put returns the attribute previously stored under this name, or null if the name
			// is new. The new attribute replaces the old one.
			return (Attribute) this.attributes.put(attribute.getName(), attribute);
		}
		return null;
	}
	/**
	 * get all Names of the Attributes of this EntityType
	 * @return List<String>, an ArrayList with the names of all Attributes
	 */
	public List getAttributeNames(){
		
		// This is a copy of the key set, so callers cannot change the map through it. The order is
		// unspecified.
		ArrayList result = new ArrayList((java.util.Collection)this.attributes.keySet());
		return result;
	}
	
	public abstract boolean initFromMetaFile(String metaFileName);

	
	/** 
	 * sets the ImportSettings
	 * from the parsing information in the "ImportTextFile"
	 * @see #initFromMetaFile(String)
	 * @param importline the String with all information
	 * @return boolean true if no error occourd
	 */
	boolean setImportSettingsFromProperties(String importline){
		
		//Get the Propertie ImportTextFile out of the Property
		String propertieValue = importline;
		
		if (propertieValue == null || propertieValue.equalsIgnoreCase("")){
			System.out.println("no Importinformtion in propertie");
			return false;
		}
		//split on the first inside Propertie
		String line[]= propertieValue.split(";");
		ArrayList orderOfImport = new ArrayList();
		
		/** information about parsing the file (Filename and charset) */
		String fileprops[];
		fileprops = line[0].split(",");
		getEntityFile().importTextFileBaseName = (fileprops[0].trim());
		// Without a charset part, importTextCharset keeps its previous value.
		if (fileprops.length > 1)	//no problem if no charset is set
			getEntityFile().importTextCharset = (fileprops[1].trim());
		
		//Get Nr and Name of Attributes
		for (int i= 1; i < line.length; i++){
			String numAndName[] = line[i].split(",");
			// An entry with fewer than two fields is reported and skipped.
			if (numAndName.length < 2) System.out.println("To less information for importing Attribute (\""
					+line[i]+"\"");
			else {
				Attribute attrib;
				numAndName[0]= numAndName[0].trim();
				numAndName[1]= numAndName[1].trim();
				// A non-numeric column number throws NumberFormatException out of this method.
				int columnnumber = Integer.parseInt(numAndName[0]);
				attrib = this.getAttribute(numAndName[1]);
				if (attrib != null){
					//columnnumber -1 because numbers from 1 to x before, need from 0 to x
					// Unused columns are padded with null, so the attribute lands at its column
					// index in any listing order. A later entry for the same column overwrites the
					// earlier one.
					while (orderOfImport.size() < columnnumber) orderOfImport.add(null);
					orderOfImport.set(columnnumber-1,attrib);
				} else System.out.println("Attribute with name \""+numAndName[1]+"\""+
						" not a Attribute of the EntityType \""+getName()+"\"");
			}
		}
		// Import and export settings share AttributeOrderInTextLine, so whichever is parsed last
		// sets the order in effect.
		getEntityFile().AttributeOrderInTextLine = orderOfImport;
		return true;
		}
	
	/** 
	 * sets the ExportSettings
	 * from the parsing information in the "ExportTextFile"
	 * @see #initFromMetaFile(String)
	 * @param exportline the String with all information
	 * @return boolean true if no error occourd
	 */
	boolean setExportSettingsFromProperties(String exportline){
		
		//Get the Propertie ExportTextFile out of the Property
		String propertieValue = exportline;
		
		if (propertieValue == null || propertieValue.equalsIgnoreCase("")){
			System.out.println("no Exportinformtion in propertie");
			return false;
		}
		// The expected format is "base[,charset]; name; name ...". The export order is the order
		// of the names. For example, "out; Shape; Color" writes Shape before Color.
		String line[]= propertieValue.split(";");
		ArrayList orderOfExport = new ArrayList();
		
		/** Filename and charset */
		String fileprops[] = line[0].split(",");
		getEntityFile().exportTextFileBaseName = (fileprops[0].trim());
		if (fileprops.length > 1)
			getEntityFile().exportTextCharset = (fileprops[1].trim());
		

		//Get names of Attributes
		for (int i= 1; i < line.length; i++){
			// Names are trimmed so that "; Color" matches the attribute "Color". Unknown names are
			// reported and left out of the order.
			line[i]= line[i].trim();
				Attribute attrib;
				attrib = this.getAttribute(line[i]);
				if (attrib != null){
					orderOfExport.add(attrib);
				} else System.out.println("Attribute with name \""+line[i]+"\""+
						" is not a Attribute of the InstanceType \""+getName()+"\"");
			}
		
		getEntityFile().AttributeOrderInTextLine = orderOfExport;
		return true;
		}

	
	/**
	 * initialize the BinFileClusterDomains Basicproperties
	 * (Like Attributes, Filebasename, charset, charactertyp 
	 * of the textfile	) from Propertiesfile
	 */
	void initBaseProperties(Properties metafile){
		// Keys are matched case-insensitively: name, importtextfile, exporttextfile, attributes.
		// Other keys are ignored. Properties has no key order, so processing order is unspecified.
		Enumeration keys = metafile.keys();
		String key;
		this.getEntityFile();
		while (keys.hasMoreElements()){
			key = (String) keys.nextElement();
			String propertieValue = metafile.getProperty(key);
			// A key with an empty value is reported and skipped.
			if (propertieValue.equalsIgnoreCase("")) {
				System.out.println("Sorry found Propertie "+key+
						" without value");
				continue;
			}
			if (key.equalsIgnoreCase("name"))
				this.setName(propertieValue);
			else {
				if (key.equalsIgnoreCase("importtextfile") ||
						key.equalsIgnoreCase("exporttextfile")) {
					String line[] = propertieValue.split(";");
					
					// Import and export settings are only stored as raw strings here. They are
					// parsed later by setImportSettingsFromProperties and
					// setExportSettingsFromProperties.
					if (key.equalsIgnoreCase("importtextfile"))
						this.getEntityFile().importTextFileSettings = propertieValue;
					else this.getEntityFile().exportTextFileSettings = propertieValue;
				} else {
					if (key.equalsIgnoreCase("attributes")) {
						// Each attribute is "name,type[,default]" and attributes are separated by
						// ";". Entries with fewer than two fields are reported and skipped.
						String attributes[] = propertieValue.split(";");
						for (int i= 0; i < attributes.length; i++){
							String[] attributeProperty= attributes[i].split(","); 
							if (attributeProperty.length < 2) {
								System.out.println("To less information for attribute, need at least Name and Type ("
										+attributeProperty[0]+")");
							} else {
								for (int j=0; j < attributeProperty.length; j++) {
									attributeProperty[j] = attributeProperty[j].trim();
								}
								Attribute attr = new Attribute(attributeProperty[0]
								                                                 ,Attribute.getAttributeType(attributeProperty[1]));
								// The default string is converted using the attribute's type,
								// which is why the attribute is built with its type first.
								if (attributeProperty.length >= 3)
									attr.setDefaultValue(BinFile_EntityFile.
											getAttributeValueByString(attributeProperty[2],attr));
								this.addAttribute(attr);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * @return The count of the Attributes
	 */
	public int getAttributeCount(){
		
		return attributes.size();
	}

	/**
	 * @return a List with all Attributes (unordered)
	 */
	public List getAttributes(){
		// A new list is built on every call, in HashMap order.
		return new ArrayList(attributes.values());
	}

	/**
	 * gives the BinFileEntityFile associated with this EntityType
	 * could also be a 
	 * @see BinFile_InstanceFile
	 * or a
	 * @see BinFile_AssociationFile
	 * @return BinFileTypeFile
	 */
	abstract BinFile_EntityFile getEntityFile();
	
	/**
	 * gets the Name of the EntityType
	 * @return String
	 */
	public String getName(){
		return this.name;
	}
	
	/**
	 * gives all Attributes with names which begin with a number
	 * @return String[]
	 */
	public String[] getNumberedAttributes(){
		
		// Names come back in the order they were last added.
		return (String[]) this.NamesOfNumberedAttribute.toArray(new String[0]);
	}
	
	/**
	 * Getting a short description to the EntityType 
	 * (considered as public)
	 */
	public String getSynopsis(){
		return this.synopsis;
	}
	
	/**
	 * gives the HashCode which is the hashCode for the name
	 * @return the hashCode of the EntityType, must be unique in the ClusterDomain
	 */
	public int hashCode(){
		// The hash follows the name through setName. Renaming a type while it sits in a hash-based
		// collection leaves it under the old hash.
		return this.hashCode;
	}

	/**
	 * @param attributeName name of the Attribute, needed
	 * @return the attribute; if not found returns null
	 */
	public Attribute getAttribute(String attributeName) {
		return (Attribute) this.attributes.get(attributeName);
	}
	
	/**
	 * removes an Attribute
	 * @param nameOfAttribute the name of the Attribute which should be deleted
	 * @return the removed Attribute; could also return null
	 */
	public Attribute removeAttribute(String nameOfAttribute) {
		if (nameOfAttribute == null) return null;
		// ArrayList.remove(Object) removes only the first occurrence and does nothing if the name
		// is absent.
		this.NamesOfNumberedAttribute.remove(nameOfAttribute);
		return (Attribute) attributes.remove(nameOfAttribute);
	}

	
	/**
	 * sets the EntityFile which is associated with this EntityType
	 * may only be used when the AttributeFile is not prepared
	 * @param EntityFile
	 */
	abstract void setEntityFile(BinFile_EntityFile EntityFile);

	/** sets the new Name of the EntityType
	 * should also be used when created the EntityType
	 * @param name
	 */
	public void setName(String name){
		this.name = name;
		// A null name throws NullPointerException. The hash code is recomputed on every rename.
		this.hashCode = name.hashCode();
	}
	
	/** sets the synopsis of the EntityType (may be public)
	 * @param synopsis
	 */
	public void setSynopsis(String synopsis){
		this.synopsis = synopsis;
	}
	
	/**
	 * gives the internal Cluster-Reference which is needed for ID-management
	 * @return BinFileClusterDomain
	 */
	BinFile_ClusterDomain getBinFileClusterDomain() {
		return binFileClusterDomain;
	}
	
	/**
	 * sets the own ClusterDomain Reference which is needed for prepare()
	 * @param binFileClusterDomain
	 */
	void setBinFileClusterDomain(BinFile_ClusterDomain binFileClusterDomain) {
		this.binFileClusterDomain = binFileClusterDomain;
	}


	
	/**
	 * Indicates if the EntityType is ready to use
	 * If this returns true fill and access is done
	 * @return boolean true if files on disk are initialized with correct contents
	 */
	public boolean isPrepared() {
		return prepared;
	}
	
	/**
	 * Sets if the EntityType is ready to use
	 * @param boolean prepared set if the Type could be used now
	 */
	public void setPrepared(boolean prepared) {
		// Once this is true, setHomeDirectory refuses all changes.
		this.prepared = prepared;
	}
	
	/**
	 * Needs to be rewritten in derived Classes (could be public)
	 * Creates the .bin File and prepares it for Access
	 * also creates the .idx File if it doesn't exist
	 * @return true if the hole create process has worked 
	 * and the EntityType is ready for access
	 */
	abstract boolean prepare();

}
