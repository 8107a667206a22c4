/*
 * Represents one instance type of the binary-file cluster domain, backed by a BinFile_InstanceFile
 * that holds all of its instances. The constructor runs init and then creates the instance file.
 * prepare stores the attribute order on that file, prepares it and sets the prepared flag to the
 * file's result. initFromMetaFile reads the "<name>.mta" properties file, accepts it only if its
 * "entitytype" is "instance", and passes the other properties to initBaseProperties. close closes
 * the file and clears the prepared flag.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain;

import de.galridor.asv.clustersuite.core.InstanceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class BinFile_InstanceType extends BinFile_EntityType implements InstanceType {
   
    private BinFile_InstanceFile instanceFile; // all instances
    
    public String toString() {
        return new String("InstanceType: \t"+getName()+"\n"+super.toString());
    }
    
    BinFile_EntityFile getEntityFile() {
        return getInstanceFile();
    }
    
    void setEntityFile(BinFile_EntityFile entityFile) {
        // The entity file and the instance file are one field, so only a BinFile_InstanceFile may
        // be stored; anything else is rejected before the field is touched.
        if (!(entityFile instanceof BinFile_InstanceFile))
            throw new IllegalArgumentException("given BinFile_entityFile is not a BinFile_INstanceFile");
        setInstanceFile((BinFile_InstanceFile)entityFile);
    }
    
    BinFile_InstanceType(String name, BinFile_ClusterDomain cd) {
        // init runs first so name and domain are set before the instance file is built with a
        // reference to this type.
        init(name, cd);
        setEntityFile(new BinFile_InstanceFile(this));
    }
    
    BinFile_InstanceFile getInstanceFile() {
        return instanceFile;
    }
    
    void setInstanceFile(BinFile_InstanceFile instanceFile) {
        this.instanceFile = instanceFile;
    }
    
    
    boolean prepare() {
        System.out.println("preparing InstanceType "+getName()+" ...");
        long starttime = System.currentTimeMillis();
        
        // store order of AttributeNames int this instancetype
        getEntityFile().AttributeOrderInDataEntity = new ArrayList(getAttributes());        
        
        // The attribute order is assigned just above, before the file's own prepare runs; the
        // prepared flag then copies whatever the file reports.
        boolean result = getInstanceFile().prepare();
        setPrepared(result);
        
        long timediff = System.currentTimeMillis() - starttime;
        System.out.println("done in "+timediff+"ms\n");
        
        return result;
    }
    
    /*
     * loads the Metafile and sets all the properties values
     * when attribute "entitytype" is not "instance" returns false
     */
    public boolean initFromMetaFile(String filename) {
        Properties metafile = new Properties();
        // The caller passes the path without extension; for "data/words" this opens
        // "data/words.mta", and "data" becomes the home directory.
        File mtafile = new File(filename+".mta");
        
        // check if Metafile exists
        if (!mtafile.exists())
            return false;
        
        // as homeDir use parent directory of metafile
        setHomeDirectory(mtafile.getParentFile());
        
        try {
            FileInputStream input = new FileInputStream(mtafile);
            try {
                metafile.load(input);
            } finally {
                // Closing in finally releases the stream even when load throws; the outer catch
                // then turns the failure into a false result.
                input.close();
            }
        } catch (FileNotFoundException e) {
            System.err.println("Couldn't find Metafile "+filename+".mta for InstanceType "+getName());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        
        // refactor all property keys
        BinFile_ClusterDomain.propertyKeysToLowerCase(metafile);
        
        // does the propertie "entitytype" describe an instance
        String propertieValue = metafile.getProperty("entitytype");
        if (propertieValue == null) {
            System.out.println("This Metafile does not describe an InstanceType (null)");
            return false;
        }
        // Trimming makes a value such as " Instance " pass the comparison below.
        propertieValue=propertieValue.trim().toLowerCase();
        if (!propertieValue.equalsIgnoreCase("instance")) {
            System.out.println("This Metafile does not describe an InstanceType ("+propertieValue+")");
            return false;
        }
        // The key is removed so that only the remaining properties reach initBaseProperties.
        metafile.remove("entitytype");
        
        // when all ok, so store all properties (excepting entitytype)
        initBaseProperties(metafile);
        
        return true;
    }
    
    public void close() {
        System.out.println("closing InstanceType "+getName()+" ...");
        long starttime = System.currentTimeMillis();
        
        getInstanceFile().close();
        // After close the type counts as unprepared, so prepare must run again before the file is
        // used.
        setPrepared(false);
        
        long timediff = System.currentTimeMillis() - starttime;
        System.out.println("done in "+timediff+"ms\n");
    }
}
