/*
 * Describes one entity type: its name, synopsis and attributes keyed by name. It also keeps a
 * separate list of the names of numeric attributes. initBaseProperties reads a properties metafile
 * into attributes and raw import/export settings. The setImport/ExportSettingsFromProperties
 * methods then turn those settings into the file base name, charset and column order of the entity
 * file from getEntityFile. init must run first, because it creates the attribute map that
 * addAttribute writes to. hashCode is cached from the name whenever setName runs.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.core.Attribute;
import de.galridor.asv.clustersuite.core.EntityType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class BinFile_EntityType implements EntityType {

    private String name;
    private String synopsis;
    /**
     * Attribute name to Attribute; created by init.
     */
    private Map attributes;
    /**
     * Names of attributes whose isNumber() was true when added, in insertion order; kept in step
     * with attributes by addAttribute and removeAttribute.
     */
    private ArrayList NamesOfNumberedAttribute;
    private int hashCode;
    private BinFile_ClusterDomain binFileClusterDomain;
    private boolean prepared;

	/**
	 * The first attribute is written without a leading newline, so the list has no empty line
	 * between its entries.
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("\tis ready for use:\t " + isPrepared());
		result.append("\n\tSynopsis:\t " + this.getSynopsis() + "\n");
		result.append("\tAttributes: <name type defaultvalue>\n");

		Attribute attr;
		Iterator it = getAttributes().iterator();
		if (it.hasNext()) {
			attr = (Attribute) it.next();
			result.append("\t<" + attr.getName() + " " + attr.getTypeName() + " " + attr.getDefaultValue() + ">");
		}
		while (it.hasNext()) {
			attr = (Attribute) it.next();
			result.append("\n\t<" + attr.getName() + " " + attr.getTypeName() + " " + attr.getDefaultValue() + ">");
		}
		return result.toString();
	}


	/**
	 * Null or empty names are rejected with null. The same name replaces the earlier attribute and
	 * returns it. On replacement the name leaves the numbered list and is added again only if the
	 * new attribute is a number.
	 */
	public Attribute addAttribute(Attribute attribute) {
		Attribute alreadySetValue = null;

		if (attribute == null)
			return null;
		if ((attribute.getName() == null) || (attribute.getName().equals(""))) {
			return null;
		}

		if (NamesOfNumberedAttribute == null) {
			NamesOfNumberedAttribute = new ArrayList();
		}
		// The old entry is removed first, so a repeated name never appears twice in the numbered
		// list.
		NamesOfNumberedAttribute.remove(attribute.getName());
		if (attribute.isNumber()) {
			NamesOfNumberedAttribute.add(attribute.getName());
		}
		alreadySetValue = (Attribute) attributes.put(attribute.getName(), attribute);
		return alreadySetValue;
	}

	/**
	 * Parses "base[,charset];col,name;col,name...". Column numbers start at 1 and must be at least
	 * 1. Example: "in, UTF-8;3,len;1,id" gives base "in", charset "UTF-8" and the order [id, null,
	 * len]. A non-numeric column throws NumberFormatException. Unknown names are reported and
	 * skipped.
	 */
	boolean setImportSettingsFromProperties(String importline)
	{
		String propertieValue = importline;
		if ((propertieValue == null) || (propertieValue.equalsIgnoreCase(""))) {
			System.out.println("no Importinformtion in propertie");
			return false;
		}
		String[] line = propertieValue.split(";");
		ArrayList orderOfImport = new ArrayList();
		String[] fileprops = line[0].split(",");
		this.getEntityFile().importTextFileBaseName = fileprops[0].trim();
		if (fileprops.length > 1) {
			this.getEntityFile().importTextCharset = fileprops[1].trim();
		}
		for (int i = 1; i < line.length; i++) {
			String[] numAndName = line[i].split(",");
			if (numAndName.length < 2) {
				System.out.println("To less information for importing Attribute (\"" + line[i] + "\"");
			}
			else {
				numAndName[0] = numAndName[0].trim();
				numAndName[1] = numAndName[1].trim();
				int columnnumber = Integer.parseInt(numAndName[0]);
				Attribute attrib = this.getAttribute(numAndName[1]);
				if (attrib != null) {
					// pad unused columns with null so the attribute lands at its column index
					while (orderOfImport.size() < columnnumber) {
						orderOfImport.add(null);
					}
					orderOfImport.set(columnnumber - 1, attrib);
				}
				else {
					System.out.println("Attribute with name \"" + numAndName[1] + "\" not a Attribute of the EntityType \""
							           + this.getName() + "\"");
				}
			}
		}
		// Import and export settings write the same text order field, so whichever is parsed last
		// is the layout in use.
		getEntityFile().AttributeOrderInTextLine = orderOfImport;
		return true;
	}

	/**
	 * Parses "base[,charset];name;name...". The export order is the order of the names, with
	 * unknown names reported and left out.
	 */
	boolean setExportSettingsFromProperties(String exportline)
	{
		String propertieValue = exportline;
		if ((propertieValue == null) || (propertieValue.equalsIgnoreCase(""))) {
			System.out.println("no Exportinformtion in propertie");
			return false;
		}
		String[] line = propertieValue.split(";");
		ArrayList orderOfExport = new ArrayList();
		String[] fileprops = line[0].split(",");
		this.getEntityFile().exportTextFileBaseName = fileprops[0].trim();
		if (fileprops.length > 1) {
			this.getEntityFile().exportTextCharset = fileprops[1].trim();
		}
		for (int i = 1; i < line.length; i++) {
			line[i] = line[i].trim();
			Attribute attrib = this.getAttribute(line[i]);
			if (attrib != null) {
				orderOfExport.add(attrib);
			}
			else {
				System.out.println("Attribute with name \"" + line[i] + "\" is not a Attribute of the InstanceType \""
						           + this.getName() + "\"");
			}
		}
		getEntityFile().AttributeOrderInTextLine = orderOfExport;
		return true;
	}

	/**
	 * Reads the property keys "name", "importtextfile", "exporttextfile" and "attributes", in any
	 * letter case; other keys are ignored. Properties enumerates keys in no fixed order.
	 * Import/export values are only stored raw here and are parsed later.
	 */
	void initBaseProperties(Properties metafile)
	{
		String propertieName;
		Enumeration keys = metafile.keys();

		getEntityFile();

		while (keys.hasMoreElements()) {
			propertieName = (String) keys.nextElement();
			String propertieValue = metafile.getProperty(propertieName);
			if (propertieValue.equalsIgnoreCase("")) {
				System.out.println("Sorry found Propertie " + propertieName + " without value");
				continue;
			}

			if (propertieName.equalsIgnoreCase("name")) {
				setName(propertieValue);
                continue;
			}

			if (propertieName.equalsIgnoreCase("importtextfile") || propertieName.equalsIgnoreCase("exporttextfile")) {
				propertieValue.split(";");
				if (propertieName.equalsIgnoreCase("importtextfile")) {
					getEntityFile().importTextFileSettings = propertieValue;
				}
				else {
					getEntityFile().exportTextFileSettings = propertieValue;
				}
				continue;
			}

			if (propertieName.equalsIgnoreCase("attributes")) {
				Attribute attr = null;
				// Each entry is "name,type[,default]". The default is parsed with the type just
				// built, so a default that does not match the type throws. A repeated name
				// replaces the earlier attribute.
				String[] attributes = propertieValue.split(";");
				for (int i = 0; i < attributes.length; i++) {
					String[] attributeProperty = attributes[i].split(",");
					if (attributeProperty.length >= 2) {
						for (int j = 0; j < attributeProperty.length; j++) {
							attributeProperty[j] = attributeProperty[j].trim();
						}
						attr = new Attribute(attributeProperty[0], Attribute.getAttributeType(attributeProperty[1]));
						if (attributeProperty.length >= 3) {
							attr.setDefaultValue(BinFile_EntityFile.getAttributeValueByString(attributeProperty[2], attr));
						}
						addAttribute(attr);
					}
					else {
						System.out.println("To less information for attribute, need at least Name and Type ("
								           + attributeProperty[0] + ")");
					}
				}
			}
		}
	}


    /**
     * Must precede any attribute access or change, because it creates the attribute map and leaves
     * the type unprepared with an empty synopsis.
     */
    void init(String name, BinFile_ClusterDomain cd) {
        this.attributes = new HashMap();
        this.binFileClusterDomain = cd;
        this.setName(name);
        NamesOfNumberedAttribute = new ArrayList();
        this.prepared = false;
        this.synopsis = "";
    }

    abstract boolean prepare();

    public abstract void close();
	public abstract boolean initFromMetaFile(String metaFile);

	abstract BinFile_EntityFile getEntityFile();

    public String getName() {
        return name;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public List getAttributeNames() {
        ArrayList result = new ArrayList(this.attributes.keySet());
        return result;
    }

    public List getAttributes() {
        return new ArrayList(attributes.values());
    }

    /**
     * Names in the order in which the numeric attributes were added.
     */
    public String[] getNumberedAttributes() {
        return (String[]) NamesOfNumberedAttribute.toArray(new String[0]);
    }

    public Attribute getAttribute(String attributeName) {
        return (Attribute) attributes.get(attributeName);
    }

    public Attribute removeAttribute(String nameOfAttribute) {
        if (nameOfAttribute == null) {
            return null;
        }

        NamesOfNumberedAttribute.remove(nameOfAttribute);

        return (Attribute) attributes.remove(nameOfAttribute);
    }

    abstract void setEntityFile(BinFile_EntityFile entityFile);

    /**
     * The name must be non-null, because its hashCode is taken at once and cached for hashCode().
     */
    public void setName(String name) {
        this.name = name;
        hashCode = this.name.hashCode();
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public int hashCode() {
        return hashCode;
    }

    BinFile_ClusterDomain getBinFileClusterDomain() {
        return binFileClusterDomain;
    }

    void setBinFileClusterDomain(BinFile_ClusterDomain binFileClusterDomain) {
        this.binFileClusterDomain = binFileClusterDomain;
    }


	public boolean isPrepared() {
		return prepared;
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}
}
