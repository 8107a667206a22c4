/*
 * Describes a binary relation type whose data lives in a BinFile_BinaryRelationFile, which the
 * constructor creates with this object as owner. initFromMetaFile reads a ".mta" properties file
 * into the symmetry and inverse-navigation flags and the file's fast-loading option, then passes
 * the remaining keys to initBaseProperties. prepare and close delegate to the relation file, set
 * the prepared flag and print their timings to standard output. getEntityFile and setEntityFile
 * both go through the binRelFile field, so each entity-file call reaches that one object.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain;

import de.galridor.asv.clustersuite.core.BinaryRelationType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class BinFile_BinaryRelationType extends BinFile_EntityType implements
		BinaryRelationType {

	private boolean bidirectional;
	private boolean inverseNavigation;
	private BinFile_BinaryRelationFile binRelFile;

	public void close() {
		System.out.println("closing BinaryrelationType " + getName() + " ...");
		long starttime = System.currentTimeMillis();
		getBinaryRelationFile().close();
		// The prepared flag is cleared only after the file has been closed.
		setPrepared(false);
		long timediff = System.currentTimeMillis() - starttime;
		System.out.println("done in " + timediff + "ms\n");
	}

	public String toString() {
		return new String("BinaryRelationType: \t" + this.getName() + "\n"
				+ super.toString());
	}

	/**
	 * Returns false if the file is missing or unreadable, or if its entitytype is not
	 * "binaryrelation". Each recognized key is removed once read, so initBaseProperties sees only
	 * the rest. If symmetrical or reversenavigable is missing, it defaults to true; if fastloading
	 * is missing, it defaults to false. Any value other than a trimmed, case-insensitive "true"
	 * counts as false, so "yes" gives false.
	 */
	public boolean initFromMetaFile(String filename) {
		Properties metafile = null;
		{
			metafile = new Properties();
			FileInputStream input = null;
			try {
				input = new FileInputStream(filename + ".mta");
				try { metafile.load(input); } finally { input.close(); }
			} catch (FileNotFoundException e) {
				System.err
						.println("Couldn't find Metafile " + filename + ".mta"
								+ " for BinrayRelationType " + this.getName());
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		String propertieValue;
		// Keys are lowercased first so that lookups such as "entitytype" also match "EntityType"
		// written in the file.
		BinFile_ClusterDomain.propertyKeysToLowerCase(metafile);
		propertieValue = metafile.getProperty("entitytype", "");
		propertieValue = propertieValue.trim().toLowerCase();
		if (!propertieValue.equalsIgnoreCase("binaryrelation")) {
			System.out
					.println("This Metafile does not describe an BinaryRelationType ("
							+ propertieValue + ")");
			return false;
		}
		metafile.remove("entitytype");

		// symmetrical
		propertieValue = metafile.getProperty("symmetrical");
		if (propertieValue != null) {
			propertieValue = propertieValue.trim().toLowerCase();
			if (propertieValue.equalsIgnoreCase("true"))
				setSymmetrical(true);
			else
				setSymmetrical(false);
			metafile.remove("symmetrical");
		} else
			setSymmetrical(true);

		// Reverse-Navigation support
		propertieValue = metafile.getProperty("reversenavigable");
		if (propertieValue != null) {
			propertieValue = propertieValue.trim().toLowerCase();
			if (propertieValue.equalsIgnoreCase("true"))
				setInverseNavigationSupported(true);
			else
				setInverseNavigationSupported(false);
			metafile.remove("reversenavigable");
		} else
			setInverseNavigationSupported(true);

		// Fastloading
		propertieValue = metafile.getProperty("fastloading");
		if (propertieValue != null) {
			propertieValue = propertieValue.trim().toLowerCase();
			if (propertieValue.equalsIgnoreCase("true"))
				getBinaryRelationFile().fastLoadingImporttextfile = true;
			else
				getBinaryRelationFile().fastLoadingImporttextfile = false;
			metafile.remove("fastloading");
		} else
			getBinaryRelationFile().fastLoadingImporttextfile = false;
		this.initBaseProperties(metafile);
		return true;
	}

    boolean prepare()
    {
        System.out.println("preparing BinaryrelationType " + getName() + " ...");
        long starttime = System.currentTimeMillis();
        // Copies the current attribute list, so later changes to getAttributes do not alter the
        // order the file uses.
        getEntityFile().AttributeOrderInDataEntity = new ArrayList<>(getAttributes());
        boolean result = getBinaryRelationFile().prepare();
        // The flag follows the file's result, so a failed prepare leaves the type unprepared.
        setPrepared(result);
        long timediff = System.currentTimeMillis() - starttime;
        System.out.println("done in " + timediff + "ms\n");
        return result;
    }

	/** Constructor **/

	public BinFile_BinaryRelationType(String name, BinFile_ClusterDomain cd) {
		super();
		init(name, cd);
		// These defaults of true match what initFromMetaFile chooses when the keys are absent.
		bidirectional = true;
		inverseNavigation = true;
		setEntityFile(new BinFile_BinaryRelationFile(this));
	}

	/** Public Methods from BinaryRelationType-Interface **/

	public void setSymmetrical(boolean bidirectional) {
		this.bidirectional = bidirectional;
	}

	public void setInverseNavigationSupported(boolean inverseNavigationSupported) {
		this.inverseNavigation = inverseNavigationSupported;
	}

	public boolean isSymmetrical() {
		return bidirectional;
	}

	public boolean isInverseNavigationSupported() {
		return inverseNavigation;
	}

	BinFile_EntityFile getEntityFile() {
		return getBinaryRelationFile();
	}

	void setEntityFile(BinFile_EntityFile entityFile) {
		// Only a BinFile_BinaryRelationFile is accepted, because getEntityFile returns binRelFile
		// under that type; any other file raises IllegalArgumentException.
		if (!(entityFile instanceof BinFile_BinaryRelationFile))
			throw new IllegalArgumentException(
					"the given argument is not a BinFile_BinaryRelationFile ( "
							+ entityFile.getClass().toString() + ")");
		else
			setBinaryRelationFile((BinFile_BinaryRelationFile) entityFile);
	}

	BinFile_BinaryRelationFile getBinaryRelationFile() {
		return binRelFile;
	}

	void setBinaryRelationFile(BinFile_BinaryRelationFile binRelFile) {
		this.binRelFile = binRelFile;
	}
}
