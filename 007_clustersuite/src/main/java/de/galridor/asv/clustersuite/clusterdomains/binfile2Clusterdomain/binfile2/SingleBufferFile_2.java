/*
 * Holds the same kind of state as the other single-buffer cache: one FileBuffer, long statistic
 * counters, a read-write FileChannel, configuration limits, a usable flag and a buffer for the
 * file end. It adds a long size constant and a second getBuffer variant. The constructor and every
 * method throw java.lang.Error, so no instance is ever created and no method runs any logic.
 */
package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.nio.channels.FileChannel;

/**
 * Buffer file with a single buffer. It does not build against the current
 * FileBuffer, so every member fails with an Error.
 */
public class SingleBufferFile_2 
{
	/** the only existing filebuffer */
	FileBuffer singleBuffer; 
	
	//Statistics
	long statistic_getCount;
	/**
	 * These long fields default to zero. No shown code writes them, because the throwing
	 * constructor prevents any instance from existing.
	 */
	long statistic_getfileEnd;
	long statistic_getBehindFileEnd;
	long statistic_getNew;
	long statistic_getExistingBuffer;
	long statistic_getBufferReturnedNull;
	long statistic_starttime;
	long statistic_endtime;
	
	/** FileChannel for reading data; also the ownerfile*/
	protected FileChannel dataChannelRW;

	/**
	    configuration parameter. 
	 	How many unused Buffers should be kept in Main Memory?
	 	*/
	protected int maxUnusedBuffers;
	/**
	 * configuration parameter
	 */
	protected int maxBufferSize;
	/** configuration parameter
	 * if less than "minReadLimit" objects could be read in a bufferread- operation -> move it to a single buffer for access-ability by channel*/
	protected int minReadLimit;

	/** internal flag: checks if the config was successfull */
	protected boolean usable;

	/** size of the Buffer behind the file end*/
	protected int FileEndBufferSize;
	/** Buffer at full filesize*/
	protected FileBuffer fileEndByteBuffer;

	/**
	 * The product 4*1024*1024 is computed in int arithmetic as 4194304 and then widened to long.
	 * Any value above Integer.MAX_VALUE would need a long operand such as 4L, because the int
	 * product would overflow before widening.
	 */
	private static final long debug_maxFilesize = 4*1024*1024;

	/**
	 * Throws before any field is set. Since Error is not an Exception, catch (Exception e) around
	 * new SingleBufferFile_2(channel) does not catch it. The channel argument is ignored.
	 */
	public SingleBufferFile_2(FileChannel rwchannel) {
		throw new Error("Unresolved compilation problems: \n\tThe type BufferFile cannot be a superinterface of SingleBufferFile_2; a superinterface must be an interface\n\tThe constructor FileBuffer() is undefined\n\tThe constructor FileBuffer() is undefined\n\tThe method setBb(ByteBuffer) is undefined for the type FileBuffer\n\tThe method setBb(ByteBuffer) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(int) is undefined for the type FileBuffer\n\tThe method DismissIt() is undefined for the type FileBuffer\n\tThe method getWritten() is undefined for the type FileBuffer\n\tThe method setInuse(int) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method Use() is undefined for the type FileBuffer\n\tThe method getGlobal_endOffset() is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method getGlobal_endOffset() is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method maximizeCapacity() is undefined for the type FileBuffer\n\tThe method setBb(ByteBuffer) is undefined for the type FileBuffer\n\tThe method setLocalMaxUsableCapacity(int) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalPosition(long) is undefined for the type FileBuffer\n\tThe method getGlobal_endOffset() is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method getGlobal_endOffset() is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method maximizeCapacity() is undefined for the type FileBuffer\n\tThe method setBb(ByteBuffer) is undefined for the type FileBuffer\n\tThe method setLocalMaxUsableCapacity(int) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalPosition(long) is undefined for the type FileBuffer\n");
	}
	
	private   String statistic() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void closeBufferList() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * The buffer argument is never read, so a null buffer and a real buffer both produce the same
	 * Error.
	 */
	public void dismissBuffer(FileBuffer buffer) {
		throw new Error("Unresolved compilation problem: \n\tThe method DismissIt() is undefined for the type FileBuffer\n");
	}
	
	public void commitBuffer(FileBuffer committedBuffer) {
		throw new Error("Unresolved compilation problems: \n\tThe method getWritten() is undefined for the type FileBuffer\n\tThe method setInuse(int) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n");
	}
	
	public void commitAllBuffers() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private FileBuffer[] getNeighbourBuffers(long startoffset) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private FileBuffer finishGetBuffer(long startoffset, FileBuffer newb, FileBuffer oldb) {
		throw new Error("Unresolved compilation problem: \n\tThe method Use() is undefined for the type FileBuffer\n");
	}

	/**
	 * Both getBuffer and getBuffer_old take the same start offset, end offset and previous buffer.
	 * Both throw without using any of them.
	 */
	public FileBuffer getBuffer(long startoffset, long posEndOffset, FileBuffer lastbuf) {
		throw new Error("Unresolved compilation problems: \n\tThe method getGlobal_endOffset() is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method getGlobal_endOffset() is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method maximizeCapacity() is undefined for the type FileBuffer\n\tThe method setBb(ByteBuffer) is undefined for the type FileBuffer\n\tThe method setLocalMaxUsableCapacity(int) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalPosition(long) is undefined for the type FileBuffer\n");
	}
	
	public FileBuffer getBuffer_old(long startoffset, long posEndOffset, FileBuffer lastbuf) {
		throw new Error("Unresolved compilation problems: \n\tThe method getGlobal_endOffset() is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method getGlobal_endOffset() is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method maximizeCapacity() is undefined for the type FileBuffer\n\tThe method setBb(ByteBuffer) is undefined for the type FileBuffer\n\tThe method setLocalMaxUsableCapacity(int) is undefined for the type FileBuffer\n\tThe method setGlobal_EndOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalStartOffset(long) is undefined for the type FileBuffer\n\tThe method setGlobalPosition(long) is undefined for the type FileBuffer\n");
	}
	
	/**
	 * Protected, but a subclass cannot be instantiated either, because its constructor must chain
	 * to the throwing one.
	 */
	protected int getMaxBufferSize(long startOffset, long posEndOffset) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Always throws, so it never reports a size.
	 */
	public long getBufferedFileSize() {
		throw new Error("Unresolved compilation problem: \n");
	}
}
