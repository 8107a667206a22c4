package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Class to Simply Buffer Data read from/written to a File.
 * Should Work for String, bytes, array of bytes and objects.
 * 
 * ToDO: make Thread safe
 * ToDO: CopyTo and MoveTo func
 * 
 *
 */
public class BufferedFile implements BufferFile {
        
    /**
     * Channel used for all positional reads and writes. It is closed by closeBufferList.
     */
    protected FileChannel dataChannelRW;

    protected int maxUnusedBuffers;
    protected int maxBufferSize;
    protected int minReadLimit;
    protected boolean usable;
    
   /**
    * Both maps are used as sets, with each buffer mapped to itself. fileEndByteBuffer is never put
    * in either of them.
    */
   Map UsedBufferMap;  // allways free until written down - and garbaged        
   Map UnusedBufferMap;
   
   protected int FileEndBufferSize;

    protected FileBuffer fileEndByteBuffer = null; 
    
    
    /**
     * Must be called BEFORE closing Input or Output Channel of underlying File!
     */
    public void closeBufferList(){
        //free all Buffers
        if (! usable) return;
        
        // Must run before the maps are cleared and the channel closed, because it walks both maps
        // and writes through the channel.
        this.commitAllBuffers();
        this.fileEndByteBuffer = null;
        maxBufferSize=0;
        maxUnusedBuffers=0;
        minReadLimit = 0;
     
        UnusedBufferMap.clear();
        UnusedBufferMap=null;
        UsedBufferMap.clear();
        UsedBufferMap=null;
        
        if (dataChannelRW != null) {
            try {
                dataChannelRW.close();
            } catch (IOException e) {
                e.printStackTrace();
            } 
        }
        // From here on every other public method throws IllegalAccessError, and a second close
        // returns at once.
        usable = false;
    }
   
    public BufferedFile(FileChannel rwchannel) {
       this.maxBufferSize = 2048;
       // End buffer is 4096*1024 = 4194304 bytes. Ordinary buffers are 2048 bytes.
       this.FileEndBufferSize = 4096*1024;
       this.maxUnusedBuffers = 2;
       this.minReadLimit = 512;
       
       dataChannelRW = rwchannel;
       
       long filesize=0;
       
       //get Buffer for Reading at the End of File (New Data will be written to here)
       fileEndByteBuffer = new FileBuffer();
       fileEndByteBuffer.setBb(ByteBuffer.allocate(FileEndBufferSize) );
       try {
           filesize = rwchannel.size();
           // New data is appended from the current file size. If size() throws, the end buffer
           // stays at offset 0.
           fileEndByteBuffer.setGlobalStartOffset(filesize);  //This is our fileend, will use and overwrite it!
       }catch (Exception ex ) {
          { System.out.print("Couldn't open FileChannel for DataFile\n");
            ex.printStackTrace(); }
        }

       fileEndByteBuffer.resetWrittenStatus();
       fileEndByteBuffer.getBb().clear();

       UsedBufferMap = new HashMap();  // allways free until written down - and garbaged
                 
       UnusedBufferMap= new HashMap(this.maxUnusedBuffers);        
       usable = true;
    }
    
    /** Release a Buffer no longer in Use 
     *  If its no longer in use it is moved to the unused buffers
     * 
     * @param sb the Buffer that is no longer in Use
     */
    public void dismissBuffer(FileBuffer sb){
        if (!usable) throw new IllegalAccessError("FileBuffer has been released");
        // The end buffer is never counted and never moved between the maps.
        if (sb == this.fileEndByteBuffer) return;
        sb.DismissIt();   // count down use counter
        // Only a count of zero releases the buffer. DismissIt stops at 0, so extra dismissals
        // cannot push it negative.
        if (sb.getInuse() <=0) {
            //Buffer is no longer in use
            UsedBufferMap.remove(sb);
            this.addBufferToUnusedBufferMap(sb);

        }
    }
    
    protected void addBufferToUnusedBufferMap(FileBuffer dismissBuffer){
        if (!usable) throw new IllegalAccessError("FileBuffer has been released");
        if (dismissBuffer == this.fileEndByteBuffer) return;
        // Because of "<=", the map grows to maxUnusedBuffers+1 entries (3 with the default 2)
        // before a random entry is replaced.
        if (UnusedBufferMap.size() <= this.maxUnusedBuffers){
            UnusedBufferMap.put(dismissBuffer,dismissBuffer);
        } else {  // throw out random buffer!
            Random generator = new Random();
            int eneMeneMuUndRausBistDu= generator.nextInt(UnusedBufferMap.size());
            Object[] UnusedBufferArray=UnusedBufferMap.keySet().toArray();
            removeBufferFromUnusedBufferMap((FileBuffer) UnusedBufferArray[eneMeneMuUndRausBistDu]);
            UnusedBufferMap.put(dismissBuffer,dismissBuffer);
       } 
    }
    
    protected void removeBufferFromUnusedBufferMap(FileBuffer sb){
        if (!usable) throw new IllegalAccessError("FileBuffer has been released");
        if (sb == this.fileEndByteBuffer) return;
        commitBuffer(sb);  // vorsichtshalber
        UnusedBufferMap.remove(sb);
    }
    
    public void commitBuffer(FileBuffer cB) {
        if (!usable) throw new IllegalAccessError("FileBuffer has been released");
        // Buffers with no recorded writes are skipped entirely.
        if (cB.getWritten() == 0) return;
        long startwriting = cB.getGlobalStartOffset_written();
        long stopwriting =  cB.getGlobalEndOffset_written(); 
        // An empty written range only clears the use count.
        if (startwriting >= stopwriting) { //nothing to write, but allready called dismissbuffer on it
            cB.setInuse(0);
            return; 
        }
        
        try {
            
            ByteBuffer bb = cB.getBb();
            int BytesWritten = 0;
            // The write covers the buffer from this position up to the limit set on the next line.
            // Its byte count must equal stopwriting - startwriting.
            bb.position((int) (startwriting - cB.getGlobalStartOffset()));
            
            cB.setGlobal_EndOffset(stopwriting);
            BytesWritten = dataChannelRW.write(bb, startwriting);  //writes from Buffers position to limit into File at specified Offset        
            if (BytesWritten != (int) (stopwriting -  startwriting))
                throw new RuntimeException("While Trieing to Commit Chages of Buffer, the Filechannel don't wanted to write the whole changed Data\n Area to write: " + startwriting + " - " + stopwriting + "\n");
        }catch (Exception ex ) {
            // Failures are printed and passed on, so the caller learns the changes did not reach the file.
            ex.printStackTrace(); throw new RuntimeException(ex);
            } 

        //commited changes -> reset
        if (cB == fileEndByteBuffer) {
            // The end buffer moves to start at stopwriting, so later appends land behind the
            // committed data. The written end stays at stopwriting, which is what
            // getBufferedFileSize reports.
            fileEndByteBuffer.resetWrittenStatus();
            fileEndByteBuffer.setGlobalStartOffset(stopwriting);  //aktualisiere die Daten, da wir noch weiter hinter das vorige Ende geschrieben haben 
            fileEndByteBuffer.setGlobalEndOffset_written(stopwriting);
        }else {      
            cB.resetWrittenStatus();
        }
    }
    
    public void commitAllBuffers(){
        if (!usable) throw new IllegalAccessError("FileBuffer has been released");
        // Snapshot order is used buffers, then the end buffer, then unused buffers.
        ArrayList allBuffersArray =new ArrayList(UsedBufferMap.keySet());
        allBuffersArray.add(fileEndByteBuffer);
        allBuffersArray.addAll(UnusedBufferMap.keySet());
        
        int s = allBuffersArray.size();
        // Problem: fall noch etwas in gepufferten Buffern ist transistiv wieder drinne
        for (int i = 0;i < s;i++)
            commitBuffer((FileBuffer)allBuffersArray.get(i));
        
        try {
            // true also forces file metadata to storage.
            dataChannelRW.force(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    

    
    
    /**
     *  searches my Buffer Hashmaps for Neighbour FileBuffers to startoffset in this BufferList
     * @param startoffset the Offset for which we search Buffers for
     * @return Array of two Buffers, null where there is none:
     *   index 0: the Buffer with the highest start offset not after startoffset,
     *   index 1: the Buffer with the lowest start offset after startoffset
     */
    private FileBuffer[] getNeighbourBuffers(long startoffset) {
        FileBuffer[] result  = new FileBuffer[2];
   
        ArrayList allBuffersArray =new ArrayList(UsedBufferMap.keySet());
        allBuffersArray.add(fileEndByteBuffer);
        allBuffersArray.addAll(UnusedBufferMap.keySet());
        
        long s = allBuffersArray.size();
 
        long prevOffset = Long.MIN_VALUE;
        long nextOffset = Long.MAX_VALUE;
        
        // Problem: buffer auch grundsätzlich mit prüfen, ob in i_0    
        for (long i = 0; i < s; i= i+1) {
         FileBuffer elem = (FileBuffer) allBuffersArray.get((int)i);    
         long actSO = elem.getGlobalStartOffset();
         // Uses a strict ">" comparison, so among equal start offsets the first buffer in list
         // order wins.
         if (actSO > prevOffset && actSO <= startoffset) {
           result[0]=elem;  
           prevOffset=actSO;
         }else if (actSO < nextOffset && actSO > startoffset) {
             result[1]=elem;
             nextOffset=actSO;  
         }
        }   
        return result;
    }
    
    
    private FileBuffer finishGetBuffer( long startoffset, FileBuffer newb, FileBuffer oldb){
        if (newb != null) {
            // Position is relative to the buffer start, which is never after startoffset.
            newb.getBb().position( (int)(startoffset - newb.getGlobalStartOffset() ));
            if (newb != fileEndByteBuffer ) {
                // Every returned buffer except the end buffer is counted and tracked as used. It
                // is released by passing it back as lastbuf or via dismissBuffer.
                newb.Use();
                UsedBufferMap.put(newb,newb);
            }
        }
        if (oldb != null ) {
            // The old buffer is dismissed after the new one is counted. When both are the same
            // buffer, it stays in the used map.
            dismissBuffer(oldb);
        }
       
        return newb;
    }


    public FileBuffer getBuffer(long startoffset, long posEndOffset, FileBuffer lastbuf){
        if (!usable) throw new IllegalAccessError("FileBuffer has been released");
        
        FileBuffer result = null;
        
        // A negative offset returns null and only releases lastbuf.
        if (startoffset < 0 ) {  // Its the first Read and there is no/null last Buffer!
            result=null; 
            return this.finishGetBuffer(startoffset, result, lastbuf);
        }
        
       FileBuffer[] Neighbours = getNeighbourBuffers(startoffset); //get surrounding Buffers
       
       FileBuffer previousBuffer = Neighbours[0];
       FileBuffer nextBuffer = Neighbours[1];
       
        if (previousBuffer==this.fileEndByteBuffer){
            int compare=0;
            // Past the end buffer's capacity, the buffer is committed and moved to startoffset.
            // The check below then holds, and it is refilled in the reuse branch.
            if (startoffset < fileEndByteBuffer.getGlobalBuffersCapacityEndOffset()){
                result=fileEndByteBuffer;
                return this.finishGetBuffer(startoffset, result, lastbuf);
            } else {   // inside the could-to-be-Buffer-area: make it to fileEndBuffer
               // write into Buffer back to disk if there are changes
                commitBuffer(fileEndByteBuffer);
                fileEndByteBuffer.setGlobalStartOffset(startoffset);
                fileEndByteBuffer.getBb().clear();
                fileEndByteBuffer.resetWrittenStatus();
            }
        } 
        if ((previousBuffer != null) &&(startoffset < previousBuffer.getGlobalBuffersCapacityEndOffset())) {
            
            // Special case: have Buffer to reuse:
            long actEO = previousBuffer.getGlobal_EndOffset();
            // Example: actEO 1000, posEndOffset 1100, minReadLimit 512, capacity end 3048 gives
            // max(1100, 1512) = 1512, then min with 3048 = 1512.
            long readToOffset = Math.min( Math.max( posEndOffset , actEO + this.minReadLimit) , previousBuffer.getGlobalBuffersCapacityEndOffset());
            long SO =previousBuffer.getGlobalStartOffset();
            if (readToOffset > actEO) { //have to read a new Part of the buffer Array
                ByteBuffer sb=previousBuffer.getBb();
                sb.position((int)(actEO - SO)); //start reading after this offset in Buffer file Data:
                // The limit is raised first so the read can fill up to readToOffset. Afterwards it
                // is set to what was actually read.
                previousBuffer.setGlobal_EndOffset(readToOffset);//artificially move Border right, to not destroy stdrd readfunktionality
                try {
                    int BytesRead = dataChannelRW.read(sb, actEO);
                    previousBuffer.setGlobal_EndOffset(actEO + Math.max(BytesRead, 0));
                }catch (Exception ex) {
                    System.out.print(" Problem while reading in Buffer\n");
                    ex.printStackTrace();
                    previousBuffer.setGlobal_EndOffset(actEO);
                    result=null;
                    return this.finishGetBuffer(startoffset, result, lastbuf);
                }
            }
            result=previousBuffer;
            return this.finishGetBuffer(startoffset, result, lastbuf);
            
        } else {  // need new Buffer: current next Buffer does only exceedes Capacity (or else we have withdrawen)
          result=new FileBuffer();
          result.setGlobalStartOffset(startoffset);
          int newCap = this.getMaxBufferSize( startoffset,  posEndOffset);
          if (nextBuffer != null){
              // Keeps the new buffer from overlapping the next one. Example: start 1000, next at
              // 1500, size 2048 gives capacity 500.
              newCap = (int) (Math.min(nextBuffer.getGlobalStartOffset(),newCap+startoffset) - startoffset);
          }
          result.setBb(ByteBuffer.allocate(newCap));
          
          
          long readEndOffset = Math.min(result.getGlobalBuffersCapacityEndOffset(), 
                  Math.max( posEndOffset , startoffset+minReadLimit));
          // The limit bounds the read. A short read throws, is caught, and yields null after
          // lastbuf is released.
          result.setGlobal_EndOffset(readEndOffset);   //set current Caps (temporary) to whats read
          result.setGlobalStartOffset(startoffset);
          result.setGlobalPosition(startoffset);
          
          try {
              dataChannelRW.position(startoffset);
              int BytesRead = dataChannelRW.read(result.getBb());
              if (BytesRead < (int) (readEndOffset - startoffset))
                  throw new RuntimeException("Couldn't read enough Bytes");
                  
          }catch (Exception ex) {
              System.out.print("Error while Reading\n");
              ex.printStackTrace();
              result=null;
              return this.finishGetBuffer(startoffset, result, lastbuf);
          }
        }
        
        // A freshly read buffer starts with an empty written range.
        result.resetWrittenStatus();
        return this.finishGetBuffer(startoffset, result, lastbuf);
    }

    
    
    protected int getMaxBufferSize( long startOffset, long posEndOffset) {
        if (! usable) throw new IllegalAccessError("FileBuffer has been released");
        // Hook for subclasses. Both arguments are unused here.
        return this.maxBufferSize;  
    }
    
    
    public long getBufferedFileSize() {
        if (! usable) throw new IllegalAccessError("FileBuffer has been released");
        // The logical file size is the end buffer's written end offset.
        return fileEndByteBuffer.getGlobalEndOffset_written();
    }

    
}
