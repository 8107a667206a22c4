/*
 * Abstract access to a file through buffers. A buffer for a byte offset and size is requested with
 * an access mode and, optionally, a buffer object to reuse, and is then committed or dismissed.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

public abstract class BufferFile {
	static final byte ACCESSMODE_Admin = -1;
	static final byte ACCESSMODE_NOACCESS = 0;
	static public final byte ACCESSMODE_READONLY = 1;
	static public final byte ACCESSMODE_READANDWRITE = 2;
	static public final byte ACCESSMODE_WRITEONLY = 3;
	
	public abstract void closeBufferFile();
	public abstract void dismissBuffer(FileBuffer ReuseBufferObject);
	public abstract void commitBuffer(FileBuffer buf);
	public abstract void commitAllBuffers();
	public abstract FileBuffer getBuffer(long offset, int size, byte newAccessMode, FileBuffer ReuseBufferObject);
	public abstract long getBufferedFileSize();

}
