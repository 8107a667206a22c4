package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

public interface Index_1PK_intKeys
{
    /**
     * Byte widths: 8 for a long offset, 4 for an int.
     */
    public static final int OFFSETSIZE_LONG = Long.SIZE / 8;

    /**
     * size of java int data type in number of bytes
     */
    public static final int OFFSETSIZE_INT = Integer.SIZE / 8;

    public boolean containsKey(int key);

    /**
     * Insert a new key->offset association. An exception is risen, if only offset or only the key already exists in association to
     * another value than already written.
     * 
     * @param key
     * @param offset
     */
    public void put(int key, long offset);

    /**
     * 
     * @param key
     * @return offset associated with key
     */
    public long get(int key);

    public int size();

    public void remove(int key);

    public int getFirst();

    /**
     * The tests expect a throw for a missing key and for getNext(getLast()).
     */
    public int getNext(int actualKey);

    public int getLast();

    public boolean hasNext(int actualKey);

    /**
     * Reserves a new - not used key. If the first possible value for keys is greatr 0, a negativ value is returned.
     * The standard implementation simply returns getLast()+1
     * The BufferFile implementation returns a value smaller than 0
     * @return new not used key
     */
    public int reserveNewKey();

    public void close();

    public void flush();

}
