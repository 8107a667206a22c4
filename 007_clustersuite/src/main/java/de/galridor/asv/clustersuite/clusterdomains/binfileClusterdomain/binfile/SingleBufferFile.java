package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/** 
 * This is a simple implementation of BufferFile which has only
 * a maximum of 2 Filebuffers at all. 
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
public class SingleBufferFile implements BufferFile{
	// Actual existing Buffers :
	FileBuffer	singleBuffer; //buffer which will be used for actual reading of the whole file.
	
	// Statistic Fields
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
	
	
	/** sets RW channel and BufferSize bounds.
	 * 
	 * @param rwchannel Channel with Read Write access to the File
	 */
	public SingleBufferFile(FileChannel rwchannel){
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
			// Appends start at the current file length. If size() fails, the start offset keeps
			// its default.
			fileEndByteBuffer.setGlobalStartOffset( filesize );
		} catch(Exception ex){
			System.out.print("Couldn't open FileChannel for DataFile\n"); ex.printStackTrace();
		}
		
		
		/* preparing the FileEndBuffer */
		fileEndByteBuffer.resetWrittenStatus();
		fileEndByteBuffer.getBb().clear();
		
		/* preparing the SingleBuffer */
		singleBuffer.setGlobalStartOffset( -1L );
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
		
		// This must run before the buffers are set to null, because commitAllBuffers uses both of
		// them. Once usable is false, every public method except this one throws
		// IllegalAccessError.
		commitAllBuffers();	// finishing all buffer writings to disk
		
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
		
		// The file end buffer stays owned by this object and is never released.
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
		
		
		// In this case the written status is not reset; only the in-use count is set to 0.
		if( startwriting >= stopwriting ){	// this should not occor.
			cB.setInuse(0);
			return;
		}
		
		
		try{
			ByteBuffer bb = cB.getBb();
			int BytesWritten = 0;
			// The buffer position is the first written byte relative to the buffer start.
			bb.position( (int)( (startwriting - cB.getGlobalStartOffset())) );
			
			cB.setGlobal_EndOffset( stopwriting );
			// This is a positional write, so the channel's own position is left unchanged.
			BytesWritten = this.dataChannelRW.write( bb, startwriting ); 
			
			
			// This exception is caught just below, printed and passed on, so the caller learns
			// that the changes did not reach the file.
			if( BytesWritten != (int)(stopwriting - startwriting)){
				throw new RuntimeException("While Trieing to Commit Chages of Buffer, the Filechannel don't wanted to write the whole changed Data\n" +
						" Area to write: "+startwriting + " - "+stopwriting + "\n");
			} 
			
		} catch(Exception ex){ ex.printStackTrace(); throw new RuntimeException(ex); }
		
		if( cB == this.fileEndByteBuffer ){
			// After a commit the file end buffer restarts at the first uncommitted byte. For
			// example, if it started at 4096 and 4096-4200 was written, it now starts at 4200.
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
		
		// The file end buffer is committed first, and only then the single buffer. force(true)
		// writes both the content and the file metadata.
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
	
	
	/* returns an Array of the FileBuffers which are Neighbours of the requested offset:
	 * [0] is the buffer starting at or before the offset ( or null ),
	 * [1] is the FileEndBuffer if it starts behind the offset ( or null ).
	 */ 
	private FileBuffer[] getNeighbourBuffers(long startoffset){
		
		long actSO;
		FileBuffer result[] = new FileBuffer[2];
			
			actSO = this.singleBuffer.getGlobalStartOffset();
			// A start offset of -1 marks the single buffer as holding nothing yet, so it never
			// counts as a neighbour until getBuffer has loaded it once.
			if( actSO >= 0 && actSO <= startoffset ){	// the startOFfset is bigger
				result[0] = this.singleBuffer;
			}
			
			actSO = this.fileEndByteBuffer.getGlobalStartOffset();
			// When both buffers start at or before the offset, the file end buffer replaces the
			// single buffer in slot [0]. Slot [1] can only ever be the file end buffer.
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
			// This converts the file offset into a position inside the ByteBuffer. The file end
			// buffer is never marked with Use().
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
			// The file end buffer is committed before it moves, so its pending appends reach the
			// file first. Execution then falls through with previousBuffer still pointing at it.
			fileEndByteBuffer.setGlobalStartOffset(startoffset);
			fileEndByteBuffer.getBb().clear();
			fileEndByteBuffer.resetWrittenStatus();
			
		} // if overwrite the fileEndByteBuffer
	
		if( previousBuffer != null && startoffset < previousBuffer.getGlobalBuffersCapacityEndOffset() ){
			long actEO= (previousBuffer).getGlobal_EndOffset();
			// This reads at least minReadLimit bytes past the current end, but never past the
			// capacity end. For example, with SO 0, end 1500, posEndOffset 1600 and capacity end
			// 2048: min(max(1600, 2524), 2048) = 2048.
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
					// This is a positional read at actEO. The end offset is
					// then replaced by the number of bytes actually read.
					BytesRead = this.dataChannelRW.read( sb, actEO );
					(previousBuffer).setGlobal_EndOffset( actEO + Math.max( BytesRead, 0 ) );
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
			// The new window must stop where the file end buffer starts. For example, with start
			// 10000, newCap 2048 and the file end buffer at 11000, newCap becomes min(11000,
			// 12048) - 10000 = 1000.
			newCap = (int) ( Math.min( nextBuffer.getGlobalStartOffset(), newCap + startoffset) - startoffset );
		}// if modify : cause a buffer limits the active Buffer	
		
		// If the current capacity is too small, a new ByteBuffer is allocated. Otherwise the
		// usable capacity is only narrowed.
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
				// At the end of the file fewer bytes arrive. For example, with start 5000 and a
				// file length of 5500, the end becomes 5500.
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
		{ throw new IllegalAccessError("FileBuffer has been released"); }
		
		// The returned size includes appended bytes that have not been committed yet.
		return fileEndByteBuffer.getGlobalEndOffset_written(); // this is the offset of the fileEndPosition;
	}// getFilesize
	
}
