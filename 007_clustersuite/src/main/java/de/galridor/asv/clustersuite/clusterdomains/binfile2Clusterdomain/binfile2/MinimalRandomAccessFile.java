package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

/**
 * The ioops are implemented as those from {@link java.io.DataInput} and
 * {@link java.io.DataOutput}
 * 
 */
public interface MinimalRandomAccessFile 
{
    void close();

    long size();

    int read(byte[] b, int off, int len);

    int read(byte[] b);

    /**
     * Positions are absolute byte offsets from the start of the file.
     */
    void seek(long position);

    int skipBytes(int n);

    void write(byte[] b, int off, int len);

    void write(byte[] b);

    /**
     * As in DataInput, four bytes in big-endian order.
     */
    int readInt();

    void writeInt(int v);
    
    long readLong();

    void writeLong(long v);

    void truncate(long newlength);

}
