package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.nio.ByteBuffer;

/**
 * Bufferobject giving the ByteBuffer of the current location in the File the current Intern Position of Reader/Writer
 * 
 * ToDO: make Thread safe
 * 
 *
 */
public final class FileBuffer {
    private ByteBuffer bb;
    private long global_startOffset;
    private long global_startOffset_written;
    private long global_endOffset_written;
    private long local_maxUsableCapacity;
    private int written;
    /**
     * Use counter of holders. DismissIt never lets it go below 0.
     */
    private long inuse=0;
    
 
    
    FileBuffer() {
        this.setWritten(0);
        global_startOffset=0;
        global_endOffset_written=0;
        // A start above the end marks "nothing written yet".
        global_startOffset_written=Long.MAX_VALUE;
    }


 
    
    
   protected long getInuse() {
       return inuse;
   }
   protected void setInuse(long inuse) {
       this.inuse = inuse;
   }
   protected void Use(){
       inuse++;
   }
   protected void DismissIt()
   {
      inuse--;
      if (inuse<0) inuse=0;
   }
    

    
    /**
     * Widens the written range to cover start..end. amount is only summed and need not match the
     * range length.
     */
    public void WrittenAt_global(long start, long end, int amount) {
        setGlobalStartOffset_written( Math.min(start,global_startOffset_written) );
        setGlobalEndOffset_written( Math.max(end,global_endOffset_written) );
        written=written+amount;
    }
    


    protected void resetWrittenStatus() {
        // Makes the range empty by inverting it (start = buffer end, end = buffer start), so
        // commit finds nothing to write.
        global_startOffset_written = getGlobal_EndOffset();
        global_endOffset_written = getGlobalStartOffset();  
        this.written = 0;
    }

    
    public long getGlobalEndOffset_written() {
        return global_endOffset_written;
    }

    protected void setGlobalEndOffset_written(long global_endOffset_written) {
        // Only ever grows, and is capped at the current limit end.
        this.global_endOffset_written =  Math.max( 
                                                getGlobalEndOffset_written(), 
                                                Math.min(
                                                         global_endOffset_written,
                                                         getGlobal_EndOffset()
                                                         )
                                                   );
    }
    

    public long getGlobal_EndOffset(){
        // End is derived from the limit, not from the capacity.
        return getGlobalStartOffset() +  bb.limit();
    }
    
    /**
     * even if we have a Buffer with Capacity cap we can set curr
     * end to something in between coz we may get diffente kinds of data
     * in read Operations, but we may set end to, if this is smaller than capacity (automatically)
     * @param newActEndOffset new End offset global in file coordinates
     */
    protected void setGlobal_EndOffset(long newActEndOffset){
        newActEndOffset -= getGlobalStartOffset();
        // Clamped to [0, capacity]. Example: start 4096, capacity 2048, request 8000 gives limit
        // 2048.
        newActEndOffset = Math.min( bb.capacity() , newActEndOffset );
        newActEndOffset = Math.max( 0 , newActEndOffset );
        bb.limit((int) newActEndOffset); //move limit to this place!
    }
    
    public void setGlobalPosition(long pos){
        pos = Math.min( getGlobal_EndOffset(), pos);
        pos = Math.max( getGlobalStartOffset(), pos);
        bb.position((int) (pos - this.getGlobalStartOffset()));
    }
    
    protected long getGlobalBuffersCapacityEndOffset() {  //global + maxlengthhofcurrentbuffermachtsnicht
        return global_startOffset + local_maxUsableCapacity;
    }
    protected void setLocalMaxUsableCapacity(int maxUsableCap) {
        local_maxUsableCapacity = maxUsableCap;
    }
    protected void maximizeCapacity() { //setzte Buffer HighOffset auf das aktuelle Maximum
        setLocalMaxUsableCapacity(bb.capacity());
    }



    public long getGlobalStartOffset() {
        return global_startOffset;
    }

    protected void setGlobalStartOffset(long startOffset) {
        global_startOffset = startOffset;
    }

    public long getGlobalStartOffset_written() {
        return global_startOffset_written;
    }

    protected void setGlobalStartOffset_written(long startOffset_written) {
        // Only ever shrinks, and never goes below the buffer start.
        global_startOffset_written = Math.min( 
                                                getGlobalStartOffset_written(), 
                                                Math.max(
                                                        getGlobalStartOffset(),
                                                        startOffset_written
                                                        )
                                               );
    }

    
    public int getWritten() {
        return written;
    }

    protected void setWritten(int written) {
        this.written = written;
    }

    public ByteBuffer getBb() {
        return bb;
    }

    protected void setBb(ByteBuffer bb) {
        this.bb = bb;
        // Replacing the ByteBuffer resets the usable capacity to the new buffer's capacity.
        this.setLocalMaxUsableCapacity(bb.capacity());
    }


    
}
