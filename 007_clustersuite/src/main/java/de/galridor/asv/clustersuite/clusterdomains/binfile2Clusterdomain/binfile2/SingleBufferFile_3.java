package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Works on one file through a single movable buffer of maxBufferSize bytes, plus a separate 256
 * KiB buffer placed at the file end so that appended bytes are not lost when the file grows past
 * the buffered range.
 */
public class SingleBufferFile_3 extends BufferFile{
	
	
	
	private long statistic_getCount = 0;	//count all getBuffer()-callings	used for statistic
	private long statistic_getfileEnd = 0;	//count fileEnd-FileBufferHit (no byte-transfer to/from file)	used for statistic
	private long statistic_getBehindFileEnd = 0; //count access behind BufferedFile-EOF	used for statistic
	private long statistic_getNew = 0;		//used for statistic
	private long statistic_getExistingBuffer = 0;	//used for statistic
	private long statistic_getBufferReturnedNull = 0;	//count getBuffer()-callings which returned null	used for statistic
	
	private long statistic_starttime = 0;
	private long statistic_endtime = 0;
	
	private FileChannel dataChannelRW;
	private int maxBufferSize;
	private int minReadLimit;
	private boolean usable;
	private int FileEndBufferSize = 256*1024;			//Buffer for file-change(APPEND) operations are hidden from user
	
	/**
	 * contains the bufferedArea which is assigned to the File-EOF-Area. Needed to avoid dataloss when file exceeds the bufferRangeness
	 */
	private FileBuffer fileEndByteBuffer;
	/**
	 * Contains the bytes of actual used Buffer when instance has been set to BufferAll-Mode (hold always real EOF)
	 **/	
	private FileBuffer singleBuffer ;
	
	

	public SingleBufferFile_3(FileChannel rwchannel){
		// 1024+1024 gives 2048 bytes; minReadLimit becomes half of it, 1024.
		maxBufferSize = 1024+1024;
		// The integer division runs before the cast, so floor only sees a whole number: 2048/2 =
		// 1024.
		minReadLimit = (int) Math.floor((double)(maxBufferSize/2));
		
		this.dataChannelRW = rwchannel;
		statistic_starttime = System.currentTimeMillis();
		
		long filesize = 0;
			// If size() fails, filesize stays 0 and the end buffer is placed at offset 0.
			try{ 		filesize = rwchannel.size();
			}catch(Exception ex){System.out.print("Couldn't open FileChannel for DataFile\n");
			ex.printStackTrace();}
		// The end buffer covers [filesize, filesize+256 KiB); for a 1000-byte file that is offsets
		// 1000 to 263144.
		fileEndByteBuffer = new FileBuffer(this, filesize, filesize+FileEndBufferSize, ByteBuffer.allocate(FileEndBufferSize));
		// The single buffer starts at offsets 0 to 2048.
		singleBuffer = new FileBuffer(this, 0, maxBufferSize, ByteBuffer.allocate(maxBufferSize));
		usable = true;
	}
	
	
	public void closeBufferFile() {
		// A second close throws instead of closing the channel again.
		if (!usable){
			throw new IllegalAccessError("Can not close this Buffered File because it has been closed already (not usable)");
		}
		// Must run before usable is cleared, because commitAllBuffers throws once usable is false.
		this.commitAllBuffers();
		fileEndByteBuffer = null;
		maxBufferSize = 0;
		minReadLimit = 0;
		singleBuffer=null;
		fileEndByteBuffer = null;
		if (dataChannelRW!=null)	//is initialised when file is opened
			try {dataChannelRW.close();} 
			catch (IOException e) {e.printStackTrace();}
		// From here on, commit and getBufferedFileSize throw IllegalAccessError.
		usable=false; //prevent usage afterclose() was called
		
		statistic_endtime = System.currentTimeMillis();
		
	}
	
	
	/**
	 * Each call moves statistic_endtime, so the time shown runs up to the moment of the call.
	 */
	private String statistic(){
		statistic_endtime = System.currentTimeMillis();
		return new String(
				"BufferFile_Statistic:\t getBuffer insg: "+
				statistic_getCount+" \t time: "+
				(statistic_endtime-statistic_starttime)+"ms"+
				"\nFileEndBufferHit: "+statistic_getfileEnd+" \t Behind FileEndBuffer: "+statistic_getBehindFileEnd+
				" \t existingBuffer:"+statistic_getExistingBuffer+
				" \tnewBuffer: "+statistic_getNew+
				"\t returnedNUll:"+statistic_getBufferReturnedNull);
	}

	
	public void dismissBuffer(FileBuffer buffer) {
		throw new Error("Unresolved compilation problem: \n\tThe method setAccessMode(byte, long, long) in the type FileBuffer is not applicable for the arguments (byte)\n");
	}
	
	
	/**
	 * Callback from FileBuffer(User) when changes in buffer have been finished and are ready to write to disk
	 * @param buffer-Arg says: What Buffer is ready2Write
	 */
	public void commitBuffer(FileBuffer buffer) {
		if (!usable){
			throw new IllegalAccessError("FileBuffer has been released");
	}
		
		// Only a buffer in access mode 0 may be committed; any other mode throws.
		if (buffer.getAccessMode() != 0){	//0: buffer is no longer in use
			throw new RuntimeException("can't commit changes in FileBuffer as long as  it is used");
		}
		// A buffer without writes returns here and the file is not touched.
		if (!buffer.isWritten())	return;	//only necessary when bufferedWrite has been done
		
		writeToFile(buffer, buffer.getWriteArea_startOffset(), buffer.getWriteArea_endOffset());
		// Cleared after the write, so committing the same buffer again does nothing.
		buffer.resetWrittenStatus();
		
	}
	
	/**
	 * Commits both buffers and forces all changes of the channel to disk
	 */
	public void commitAllBuffers(){
		
		if (!usable)	throw new IllegalAccessError("BufferFile has been closed");
		
		// If either buffer is still in use, this throws and force is never reached.
		commitBuffer(singleBuffer);
		commitBuffer(fileEndByteBuffer);
		try{
			// true also forces file metadata such as the size to disk.
			dataChannelRW.force(true);
		}catch(IOException e){
			e.printStackTrace();
			throw new IllegalStateException("Unexpected IO-Error which can not be handeled");
		}
	}
	
	
	public FileBuffer getBuffer(long startoffset,int posAccessSize,byte accessMode,FileBuffer oldBuffer){	
		throw new Error("Unresolved compilation problems: \n\tThe method setAccessMode(byte, long, long) in the type FileBuffer is not applicable for the arguments (byte)\n\tThe method setAccessMode(byte, long, long) in the type FileBuffer is not applicable for the arguments (byte)\n\tThe method setAccessMode(byte, long, long) in the type FileBuffer is not applicable for the arguments (byte)\n\tThe method setAccessMode(byte, long, long) in the type FileBuffer is not applicable for the arguments (byte)\n\tThe method setAccessMode(byte, long, long) in the type FileBuffer is not applicable for the arguments (byte)\n\tThe method setAccessMode(byte, long, long) in the type FileBuffer is not applicable for the arguments (byte)\n\tThe method setAccessMode(byte, long, long) in the type FileBuffer is not applicable for the arguments (byte)\n");
	}
	
	
	private void readFromFile(FileBuffer destination, long start, long end){
		
	}
	
	private void writeToFile(FileBuffer destination, long start, long end){
		
	}
	
	
	private void makeAccessible(FileBuffer buffer,long startoffset,long posAccessSize,byte accessMode){
		
	}
	
	/**
	 * Read mode 1 limits the buffer to the end of its read area, every other mode to the end of
	 * its global area; position is then set to startoffset.
	 */
	private FileBuffer finishBuffer(FileBuffer buffer,long startoffset,byte accessMode){
		//1: read access is limited to the read area
		return buffer.limit(accessMode == 1 ? buffer.getReadArea_endOffset(): buffer.getGlobalArea_endOffset()).position(startoffset);
	}

	public long getBufferedFileSize() {
		if (!usable){
			throw new IllegalAccessError("BufferedFile has been closed");
		}
		try {
			// Appends still held in the end buffer count toward the size, so a written end buffer
			// wins over the channel size.
			return fileEndByteBuffer.isWritten() ? fileEndByteBuffer.getWriteArea_endOffset() : dataChannelRW.size();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when size() threw.
		throw new IllegalStateException("must stop here because of IOException which can not be ignored");
	}

	
	/*************************************************************************************************
    /**************					DEBUG-TOOLS																			*****************
	/*************************************************************************************************/
	
	private static final long debug_maxFilesize = 1024*4096;
}
