package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

/**
 * Object which describes one Entity with the data given in the Data-File
 * It gives numberOfKeys number of IDKeys
 * If you instanciating it, setup it's
 * numberOfKeys =  number of keys
 * IDKeys  = int array of IDs for Namespace (one of the numberOfKeys) and local ID
 * plainData = array of bytes - one byte per data-page, every page one field
 * 
 * @see DataFile
 * 
 */
public class DataEntity implements Cloneable{

    protected int numberOfKeys = 0 ;
    protected int[] IDKeys;
    protected byte[] plainData; 
    protected int sizeInFile;
    
    /**
     * Arrays are deep-copied. A null IDKeys or plainData makes this throw NullPointerException.
     */
    protected Object clone(){
        DataEntity result=null;
        try {
            result = (DataEntity) super.clone();
        } catch (Exception ex){ex.printStackTrace();}
        result.IDKeys = (int[])IDKeys.clone();
        result.plainData = (byte[])plainData.clone();
        return result;
    }
    
    /**
     * @return Returns the iDKeys.
     */
    public int[] getIDKeys() {
        // Returns the internal array itself, so changes through it affect this entity.
        return IDKeys;
    }
    /**
     * @param keys The iDKeys to set.
     */
    public void setIDKeys(int[] keys) {
        IDKeys = keys;
    }
    /**
     * @return Returns the plainData.
     */
    public byte[] getPlainData() {
        return plainData;
    }
    /**
     * @param plainData The plainData to set.
     */
    public void setPlainData(byte[] plainData) {
        // Stores the given array without copying it.
        this.plainData = plainData;
    }
    /**
     * @return Returns the sizeInFile.
     */
    public int getSizeInFile() {
        return sizeInFile;
    }
    /**
     * @param sizeInFile The sizeInFile to set.
     */
    public void setSizeInFile(int sizeInFile) {
        this.sizeInFile = sizeInFile;
    }
}
