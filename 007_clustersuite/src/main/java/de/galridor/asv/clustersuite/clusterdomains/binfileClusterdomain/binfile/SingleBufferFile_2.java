package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * This is a simple implementation of BufferFile which has only
 * a maximum of 2 Filebuffers at all. 
 * 
 *	Unlike SingleBufferFile, this class sets the channel position explicitly
 *	before each read and write instead of using positional writes.
 * 
 * 	the first is the SingleBuffer - a 'working area' which has actual 
 * 				chunks of the Filebody loaded into memory for reading AND WRITING.
 * 
 * 	the second is the FileEndBuffer - which is written after the last Byte
 * 				of the file. The Data at this place cannot be read.
 * 				The way to append Data to the File is :
 * 					1. commit the Existing FileEndBuffer ( which appends it's content to file )
 * 					2. get a new FileEndBuffer with from FileEndPosition to new endPostion.
 * 					3. write Data in it and (4) commt it.
 *
 */
public class SingleBufferFile_2 implements BufferFile{
	
	/* Actual existing Buffers: */
	FileBuffer	singleBuffer; 	//buffer which will be used for actual reading of the whole file.
	
	/* Statistic Fields.      */
	long statistic_getCount =0;
	long statistic_getfileEnd = 0;
	long statistic_getBehindFileEnd =0;
	long statistic_getNew =0;
	long statistic_getExistingBuffer =0;
	long statistic_getBufferReturnedNull =0;
	long statistic_starttime=0;
	long statistic_endtime =0;
	
	
	protected FileChannel dataChannelRW;
	protected int maxUnusedBuffers;
	protected int maxBufferSize;	// the maximum size of any newly allocated buffer.
	protected int minReadLimit;
	protected boolean usable;	// try to enforce correct usage ( no usage of buffers after closeBufferlist
	//File End Support
	protected  int FileEndBufferSize = 256 * 1024;  
	protected FileBuffer fileEndByteBuffer = null;
	
	
	/** sets RW channel and BufferSize bounds .
	 *  
	 * @param rwchannel Channel with Read Write access to the File
	 */
	public SingleBufferFile_2(FileChannel rwchannel){
		this.maxBufferSize = 2 * 1024;	// maximum size of a FileBuffer in byte
		this.maxUnusedBuffers = 32;
										
		this.minReadLimit = 1024;		// when a new buffer is added, load a minimum amount of chars
										
		dataChannelRW = rwchannel;
		statistic_starttime = System.currentTimeMillis();
		long filesize=0;
		
		this.fileEndByteBuffer = new FileBuffer();
		this.singleBuffer = new FileBuffer();
		
		
		fileEndByteBuffer.setBb( ByteBuffer.allocate(this.FileEndBufferSize) );
		singleBuffer.setBb( ByteBuffer.allocate(this.maxBufferSize) );
		
		try{
			filesize = rwchannel.size();
			// Appending begins at the current file length. If size() fails, the start offset stays
			// at its default.
			fileEndByteBuffer.setGlobalStartOffset( filesize );
		} catch(Exception ex){
			System.out.print("Couldn't open FileChannel for DataFile\n"); ex.printStackTrace();
		}
		
		/* preparing the FileEndBuffer */
		fileEndByteBuffer.resetWrittenStatus();
		fileEndByteBuffer.getBb().clear();
		
		/* preparing the SingleBuffer */
		singleBuffer.setGlobalStartOffset( -1 );
		singleBuffer.resetWrittenStatus();
		singleBuffer.getBb().clear();
		
		usable = true;	// after initialization the buffer is usable.
	}//constructor
	
	/* This Method commits all buffers and clears the references to them.
	 * additionaly the channel will be closed. ( when open)
	 * @see BufferFile#closeBufferList()
	 */
	public void closeBufferList(){
		if( !usable ) return;
		// This must run before the buffers become null. Once usable is false, every public method
		// except this one throws IllegalAccessError.
		commitAllBuffers(); // finishing all buffer writings to disk
		this.fileEndByteBuffer = null;
		this.maxBufferSize = 0;
		this.maxUnusedBuffers = 0;
		this.minReadLimit = 0;
		this.singleBuffer = null;
		this.fileEndByteBuffer = null;
		if( dataChannelRW != null ){
			try{
				dataChannelRW.close();
			} catch( IOException e ){  e.printStackTrace(); }
		}
		/* TODO : delete statistics or print it to console  */
		usable= false;
		statistic_endtime = System.currentTimeMillis();	// finish timer 
		
	}// closeBufferlist
	
	private String statistic(){
		statistic_endtime = System.currentTimeMillis();
		return new String( "BufferFile_Statistic:\t getBuffer insg: " + statistic_getCount + " \t time: " + (statistic_endtime - statistic_starttime) + "ms\n" +
					"FileEndBufferHit: " + statistic_getfileEnd + " \t Behind FileEndBuffer: "+ statistic_getBehindFileEnd +
					" \t existingBuffer:"+statistic_getExistingBuffer+" \tnewBuffer: "+statistic_getNew+"\t returnedNUll:" +statistic_getBufferReturnedNull);
	}
	
	/*
	 * this method releases the buffer and makes it available for future usage. ( by getBuffer(..) )
	 * The fileEndByteBuffer cannot be dismissed.
	 * @see BufferFile#dismissBuffer(FileBuffer)
	 */
	public void dismissBuffer(FileBuffer sb){
		if( !usable )
			{ throw new IllegalAccessError("FileBuffer has been released"); }
		
		// The file end buffer is never released.
		if( sb == fileEndByteBuffer )	// cannot dismiss fileEndByteBuffer  
			return; 
			
		sb.DismissIt();
					
	}// dismisBuffer
	
	
	public void commitBuffer(FileBuffer cB){
		
		if( !usable )
		{ throw new IllegalAccessError("FileBuffer has been released"); }
		
		if( cB.getWritten() == 0 )	// nothing written so there is
			return;					// nothing to do here.
		
		long startwriting = cB.getGlobalStartOffset_written();
		long stopwriting = cB.getGlobalEndOffset_written();
		
		// The written status is left unchanged here; only the in-use count becomes 0.
		if( startwriting >= stopwriting ){	// this should not occor.
			cB.setInuse(0);
			return;
		}
		
		try{
			ByteBuffer bb = cB.getBb();
			int BytesWritten = 0;
			
			// The position is the first written byte relative to the buffer start.
			bb.position( (int)( (startwriting - cB.getGlobalStartOffset())) );
			
			cB.setGlobal_EndOffset( stopwriting );
			
			// Here the channel position is set explicitly and moved by the write, unlike a
			// positional write.
			this.dataChannelRW.position( startwriting );
			BytesWritten = this.dataChannelRW.write( bb );
			
			// This exception is caught below, printed and passed on, so the caller learns the changes did
			// not reach the file.
			if( BytesWritten != (int)(stopwriting - startwriting)){
				throw new RuntimeException("While Trieing to Commit Chages of Buffer, the Filechannel don't wanted to write the whole changed Data\n" +
						" Area to write: "+startwriting + " - "+stopwriting + "\n");
			} 
			
		} catch(Exception ex){ ex.printStackTrace(); throw new RuntimeException(ex); }
		
		if( cB == this.fileEndByteBuffer ){
			// The file end buffer restarts right after the committed bytes. For example, a start
			// of 4096 with 4096-4200 written becomes 4200.
			this.fileEndByteBuffer.setGlobalStartOffset(stopwriting);
			this.fileEndByteBuffer.resetWrittenStatus();
		}else
			cB.resetWrittenStatus();
		
	}// commit();
	
	
	/*
	 * see commitBuffer()
	 * 	this will go through all buffers and CALL COMMIT with them,
	 * 		then forces the channel to write its content to disk.
	 * @see BufferFile#commitAllBuffers()
	 */
	public void commitAllBuffers(){
		if( !usable )
		{ throw new IllegalAccessError("FileBuffer has been released"); }
		
		int s;
		int i;
		ArrayList <FileBuffer> allBuffersArray = new ArrayList<FileBuffer>();
		
		// The file end buffer is committed before the single buffer. force(true) also writes the
		// file metadata.
		allBuffersArray.add(fileEndByteBuffer);
		allBuffersArray.add(singleBuffer);
		
		for( i=0 , s = allBuffersArray.size() ; i<s ; i++){
			commitBuffer( allBuffersArray.get(i) );
		}// for
		
		try{
			this.dataChannelRW.force(true);
		} catch(IOException e){
			e.printStackTrace();
		};
		return;
	}// commitAllBuffers()
	
	
	
	/* 
	 * returns an Array of the FileBuffers which are Neighbours of the requested offset:
	 * [0] is the buffer starting at or before the offset ( or null ),
	 * [1] is the FileEndBuffer if it starts behind the offset ( or null ).
	 */ 
	private FileBuffer[] getNeighbourBuffers(long startoffset){
		
		long actSO;
		FileBuffer result[] = new FileBuffer[2];
			
			actSO = this.singleBuffer.getGlobalStartOffset();
			// A start offset of -1 means the single buffer has not been loaded, so it is skipped
			// here.
			if( actSO >= 0 && actSO <= startoffset ){	// the startOFfset is bigger
				result[0] = this.singleBuffer;
			}
			
			// The file end buffer takes slot [0] over the single buffer whenever both start at or
			// before the offset. Slot [1] is only ever the file end buffer.
			actSO = this.fileEndByteBuffer.getGlobalStartOffset();
			if( actSO <= startoffset ){	// the startOFfset is bigger
				result[0] = this.fileEndByteBuffer; 
			} else{
				result[1] = this.fileEndByteBuffer;
			}
		
		return result;
	}// getNeighbourBuffers()
	
	/*
	 * finish getBuffer: positions the buffer at startoffset and counts null results.
	 */
	private FileBuffer finishGetBuffer(long startoffset,FileBuffer newb,FileBuffer oldb){
		// go to the matching position in buffer
		if( newb != null ){
			// This maps the file offset to a ByteBuffer position. The file end buffer is never
			// marked with Use().
			newb.getBb().position( (int)(startoffset- (newb.getGlobalStartOffset() )) );
			if( newb != this.fileEndByteBuffer ) newb.Use();
		}
		if( newb == null ) statistic_getBufferReturnedNull++;
		
		return newb;
	}// finishgetBuffer(...)
	
	/** 
	 * getBuffer tries to return an FileBuffer FB, for which the Following requirements holds:
	 * 		FB.globalStartOffset <= startoffset
	 * 		startoffset < FB.globalEndOffset
	 * 		FB.getBB contains the File-Part at startoffset to requestedlength ( posEndOffset ) 
	 *  
	 * 	1. if lastBuffer is not null and lastBuffer matches the Requirement - result will be = lastBuffer
	 *  2. if startoffset is inside the capacity of an existing buffer, missing data is loaded
	 *     into that buffer ( the globalEndOffset will be moved on the end of loaded data )
	 *  3. else the single buffer is committed and reloaded at startoffset.
	 * 
	 * @param startoffset Offset in File from where data will be loaded into memory
	 * @param posEndOffset this will be the preferred position of where the new Buffer's end should be 
	 * @see BufferFile#getBuffer(long, long, FileBuffer)
	 */
	public FileBuffer getBuffer(long startoffset, long posEndOffset, FileBuffer lastbuf){
		
		if( !usable )
		{ throw new IllegalAccessError("FileBuffer has been released"); }
		
		/* statistical information */
		statistic_getCount++;
		
		/* check if the lastbuffer is matching it, then we don't need to search the buffers */
		if( lastbuf != null && startoffset >= ( lastbuf.getGlobalStartOffset()) && startoffset < lastbuf.getGlobal_EndOffset() ){
				return finishGetBuffer(startoffset, lastbuf, lastbuf);
		}
		
		FileBuffer Neighbours[];
		FileBuffer result = null;
		FileBuffer previousBuffer;
		FileBuffer nextBuffer;
		
		if( startoffset < 0 ){	// cannot fet negative offsets with dataChannel.position(offset)
			result = null;
			return finishGetBuffer(startoffset, result, lastbuf);
		}
		
		Neighbours =  getNeighbourBuffers(startoffset);
		previousBuffer = Neighbours[0];	// could be null if none exists before startoffset
		nextBuffer = Neighbours[1]; // could be null if none exists.
		
		
		if( previousBuffer == this.fileEndByteBuffer){
			
			int compare = 0;
			if( startoffset < fileEndByteBuffer.getGlobalBuffersCapacityEndOffset() ){
				statistic_getfileEnd++;
				result = this.fileEndByteBuffer;
				return finishGetBuffer(startoffset, result, lastbuf);
			} else{
				statistic_getBehindFileEnd++;
			} // else -> write behind fileEnd Buffer
			
			//     behind FileBuffer allow setting of the offset. to anywhere.
			commitBuffer(fileEndByteBuffer);
			// Pending appends are committed before the file end buffer moves to startoffset.
			// Execution then continues with previousBuffer still set to it.
			fileEndByteBuffer.setGlobalStartOffset(startoffset);
			fileEndByteBuffer.getBb().clear();
			fileEndByteBuffer.resetWrittenStatus();
		} 
		
	
		if( previousBuffer != null && startoffset < previousBuffer.getGlobalBuffersCapacityEndOffset() ){
			long actEO= (previousBuffer).getGlobal_EndOffset();
			// This reads at least minReadLimit bytes past the current end, capped at the capacity
			// end. For example, end 1500, posEndOffset 1600 and capacity end 2048 give
			// min(max(1600, 2524), 2048) = 2048.
			long readToOffset = Math.min( Math.max(posEndOffset, actEO + this.minReadLimit), previousBuffer.getGlobalBuffersCapacityEndOffset() );
			long SO = (previousBuffer).getGlobalStartOffset();
			ByteBuffer sb;
			int BytesRead;
			
			if( readToOffset > actEO  ){
				// add new data to this buffer .
				sb = previousBuffer.getBb(); 
				sb.position( (int)(actEO - SO) );
				(previousBuffer).setGlobal_EndOffset(readToOffset);
				try{
					// The channel is moved to the buffer's current end so the new bytes follow on
					// from the ones already loaded.
					this.dataChannelRW.position( actEO );
					// The end offset is replaced by the number of bytes actually read.
					BytesRead = this.dataChannelRW.read( sb );
					if( BytesRead < 0 ) BytesRead = 0;
					(previousBuffer).setGlobal_EndOffset( actEO + BytesRead );
				}catch( Exception ex){
					System.out.print(" Problem while reading in Buffer\n");
					ex.printStackTrace();
					(previousBuffer).setGlobal_EndOffset( actEO );
					result = null;
					return finishGetBuffer(startoffset, result, lastbuf);
				}
			}
			result = previousBuffer;
			statistic_getExistingBuffer++;
			return finishGetBuffer(startoffset, result, lastbuf);
				
		}	// if reuse Buffer
		
		
		/* box the size of the new buffer to the maxsize and to the existing buffers */
		
		commitBuffer(singleBuffer);		// write startBuffer to disk	
		result = singleBuffer;
							
		
		result.getBb().clear();
		result.setGlobalStartOffset( startoffset );
		result.maximizeCapacity(); 
		int newCap = this.getMaxBufferSize(startoffset, posEndOffset); 
		
		// see if the newBufferSize is bounded by an existing buffer;
		if( nextBuffer != null){
			// The window is cut at the start of the file end buffer. For example, start 10000,
			// newCap 2048 and file end at 11000 give 1000.
			newCap = (int) ( Math.min( nextBuffer.getGlobalStartOffset(), newCap + startoffset) - startoffset );
		}// if modify : cause a buffer limits the active Buffer	
		
		// A ByteBuffer that is too small is replaced; a larger one only has its usable capacity
		// narrowed.
		if( result.getGlobalBuffersCapacityEndOffset() != newCap + startoffset ){
			if( result.getGlobalBuffersCapacityEndOffset() < newCap + startoffset )
				result.setBb( ByteBuffer.allocate( newCap ) );
			else 
				result.setLocalMaxUsableCapacity( newCap);
		} 
		
		// For example, start 5000, posEndOffset 5100, capacity end 7048 and minReadLimit 1024 give
		// min(7048, max(5100, 6024)) = 6024.
		long readEndOffset = Math.min( (long)result.getGlobalBuffersCapacityEndOffset(), Math.max( posEndOffset, startoffset+minReadLimit) );
		result.setGlobal_EndOffset(readEndOffset); 
		result.setGlobalStartOffset( startoffset );
		result.setGlobalPosition( startoffset );
		
		
		try{
			int BytesRead;
			
			this.dataChannelRW.position( startoffset );
			BytesRead = this.dataChannelRW.read( result.getBb() );
			if( BytesRead < (int) (readEndOffset - startoffset) ){
				System.out.println("Couldn't read enough Bytes ( "+BytesRead+" / "+(readEndOffset - startoffset)+")");
				// A short read at the end of the file sets the end to what actually arrived. For
				// example, start 5000 and length 5500 give an end of 5500.
				readEndOffset = startoffset + BytesRead;
				// setting Endoffset to the real end of Channel
				result.setGlobal_EndOffset(readEndOffset);
			}
		} catch(Exception ex){
			System.out.print("Error while Reading\n");
			ex.printStackTrace(); result = null; return finishGetBuffer(startoffset, result, lastbuf);
		}
			
		result.resetWrittenStatus();
		this.statistic_getNew++;
		return finishGetBuffer(startoffset, result, lastbuf);
	}// getBuffer(..long startoffset , long posEndOffset)
	
	
	/** Returns the maximum size of a new allocated buffer.
	 */
	protected int getMaxBufferSize(long startOffset, long posEndOffset){
		
		if( !usable )
		{ throw new IllegalAccessError("FileBuffer has been released"); }
		 
		/* my base class simply retuns the preferred maxBufferSize. */
		
		return this.maxBufferSize;
	}// getMaxBufferSize(long,long)
	
	
	public long getBufferedFileSize(){
		if( !usable )			// it's not usable - stop here
			{ throw new IllegalAccessError("FileBuffer has been released"); };
		
		// The returned size includes appended bytes that are not committed yet.
		return fileEndByteBuffer.getGlobalEndOffset_written(); // this is the offset of the fileEndPosition;
	}// getFilesize
	
}
