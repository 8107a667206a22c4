/*
 * Describes a binary relation type: it holds the symmetry and inverse-navigation flags, owns the
 * BinFile_BinaryRelationFile with its data, and reads its settings from a .mta properties file.
 * initFromMetaFile sets both flags and the file's fast-loading option, then passes the remaining
 * properties to initBaseProperties. prepare hands the attribute order to the file and prepares it.
 * close closes the file and marks the type unprepared.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.core.BinaryRelationType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class BinFile_BinaryRelationType extends BinFile_EntityType implements BinaryRelationType {

    // ===========================================================================
    // Fields
    // ===========================================================================

    private boolean bidirectional;
    /**
     * Symmetry is held in the bidirectional field above. Both flags default to true, here and in
     * initFromMetaFile.
     */
    private boolean inverseNavigation;

    private BinFile_BinaryRelationFile binRelFile;

    // ===========================================================================
    // Constructor
    // ===========================================================================

    public BinFile_BinaryRelationType(String name, BinFile_ClusterDomain cd) {
        // Both flags start as true, and a new relation file bound to this type is installed
        // through setEntityFile.
        init(name,cd);

        this.bidirectional = true;
        this.inverseNavigation = true;

        this.setEntityFile(new BinFile_BinaryRelationFile(this));

    }

    // ===========================================================================
    // public methods
    // ===========================================================================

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

    /**
     * Returns the relation file, so code using the generic entity-file accessor gets it.
     */
    BinFile_EntityFile getEntityFile() {
        return getBinaryRelationFile();
    }


    void setEntityFile(BinFile_EntityFile entityFile) {
        // Only relation files are accepted; any other entity file raises IllegalArgumentException
        // naming its class.
        if(!(entityFile instanceof BinFile_BinaryRelationFile)) {
            throw new IllegalArgumentException(
                "the given argument is not a BinFile_BinaryRelationFile ( "
                + entityFile.getClass().toString() + ")");
        }
        BinFile_BinaryRelationFile binRelFile = (BinFile_BinaryRelationFile) entityFile;
        setBinaryRelationFile(binRelFile);
    }

    BinFile_BinaryRelationFile getBinaryRelationFile() {
        return this.binRelFile;
    }

    void setBinaryRelationFile(BinFile_BinaryRelationFile binRelFile) {
        this.binRelFile = binRelFile;
    }


    public void close() {
        System.out.println("closing BinaryrelationType "+getName()+" ...");
        long starttime = System.currentTimeMillis();

        this.getBinaryRelationFile().close();
        // After closing, the type reports itself unprepared until prepare succeeds again.
        setPrepared(false);

        long timediff = System.currentTimeMillis() - starttime;
        System.out.println("done in " + timediff + "ms\n");
    }

    public String toString() {
        return new String(
            "BinaryRelationType: \t"
            + getName()
            + "\n"
            + super.toString()                  /* rufe Methode der Superklasse auf */
        );
    }

    //LÄDT metafile und initialisiert BinaryRelationftype
    public boolean initFromMetaFile(String filename) {
        FileInputStream input;
        String propertieValue;
        File mtafile;
        Properties metafile = new Properties();

        mtafile=new File(filename+".mta");
        // A missing metafile is reported only by returning false, with no message. Otherwise the
        // directory holding the metafile becomes the home directory.
        if (!mtafile.exists()) return false;
        setHomeDirectory(mtafile.getParentFile());

        try {
            input = new FileInputStream(mtafile);
            // The inner finally closes the stream even when load fails; the IOException is then
            // caught below and turned into false.
            try {
                metafile.load(input);
            } finally {
                input.close();
            }
        } catch (FileNotFoundException e) {
            System.err.println(
                "Couldn't find Metafile "
                    + filename
                    + ".mta for BinrayRelationType "
                    + getName());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;

        }

        // Keys are lower-cased so the lookups below match whatever case the file uses.
        BinFile_ClusterDomain.propertyKeysToLowerCase(metafile);

        propertieValue=metafile.getProperty("entitytype");
        propertieValue=propertieValue==null ? "" : propertieValue.trim().toLowerCase();
        // The file must declare entitytype binaryrelation. An absent entry becomes an empty string
        // and is rejected.
        if (!propertieValue.equalsIgnoreCase("binaryrelation")) {
            System.out.println(
                "This Metafile does not describe an BinaryRelationType ("
                    + propertieValue
                    + ")");
            return false;
        }
        // Each recognised key is removed after use, so initBaseProperties only sees the remaining
        // generic properties.
        metafile.remove("entitytype");

		propertieValue=metafile.getProperty("symmetrical");
		if (propertieValue!=null) {
			propertieValue=propertieValue.trim().toLowerCase();
			// Any value other than true, ignoring case, counts as false. An absent key falls back
			// to the default true.
			if (propertieValue.equalsIgnoreCase("true")) {
				setSymmetrical(true);
			} else {
				setSymmetrical(false);
			}
			metafile.remove("symmetrical");
		} else {
			// default
			setSymmetrical(true);
		}

		propertieValue=metafile.getProperty("reversenavigable");
		if (propertieValue!=null) {
			propertieValue=propertieValue.trim().toLowerCase();
			if (propertieValue.equalsIgnoreCase("true")) {
				setInverseNavigationSupported(true);
			} else {
				setInverseNavigationSupported(false);
			}
			metafile.remove("reversenavigable");
		} else {
			// default
			setInverseNavigationSupported(true);
		}

        propertieValue=metafile.getProperty("fastloading");
        if (propertieValue!=null) {
            propertieValue=propertieValue.trim().toLowerCase();
            if (propertieValue.equalsIgnoreCase("true")) {
                this.getBinaryRelationFile().fastLoadingImporttextfile=true;
            } else {
                this.getBinaryRelationFile().fastLoadingImporttextfile=false;
            }
            metafile.remove("fastloading");
        } else {
            // Unlike the two flags, fast loading defaults to false when the key is absent.
            this.getBinaryRelationFile().fastLoadingImporttextfile=false;
        }

        initBaseProperties(metafile);

        return true;
    }

    boolean prepare() {
        boolean result;
        System.out.println("preparing BinaryrelationType "+getName()+" ...");
        long starttime = System.currentTimeMillis();

        // The file gets its own copy of the current attribute list before it is prepared, and the
        // prepared state then follows the file's result.
        getEntityFile().AttributeOrderInDataEntity = new ArrayList(this.getAttributes());
        result= getBinaryRelationFile().prepare();
        setPrepared(result);

        long timediff = System.currentTimeMillis() - starttime;
        System.out.println("done in " + timediff + "ms\n");
        return result;
    }


}
