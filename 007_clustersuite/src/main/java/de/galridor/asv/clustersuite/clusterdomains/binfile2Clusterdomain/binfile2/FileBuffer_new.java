package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.nio.ByteBuffer;

/**
 * Hier ist wichtig das die Offsets in ByteBuffer konvertiz in Long gewandelt werden
 * 
 * Integration of index and DataEntity
 * 
 * believed to be used only intern in Bufferassociation and so to be use asChild Class of BufferFile
 *
 */

public final  class FileBuffer_new
{
    private ByteBuffer main_bb;
    
    /**
     * Each thread lazily gets its own duplicate of main_bb. The duplicate shares the content but
     * has its own position and limit, and it is taken from main_bb as it is at the thread's first
     * get().
     */
    private ThreadLocal ViewBuffer = new ThreadLocal(){                             
                                                       
         @Override
         protected synchronized Object initialValue(){              
            return main_bb.duplicate();         
          }                             
         };   
    private long global_writeable_startOffset;
    private long global_readable_startOffset;
    private long global_readable_EndOffset;
    private long global_writeable_EndOffset;
    private long global_startOffset_written;
    private long global_endOffset_written;
    private int written;
     
    /**
     * Use counter. resetFileBuffer refuses to run while it is nonzero.
     */
    private long inuse;// must be long 

    private int local_maxUsableCapacity;

    public static final int ACCESSMODE_READ = 1;
    public static final int ACCESSMODE_WRITE = 2;
    public static final int ACCESSMODE_READANDWRITE = 3;
     
   /**
    * Start Long.MAX_VALUE with end 0 marks an empty written region.
    */
   private FileBuffer_new(){
     
    inuse=0;
     written=0;
    global_writeable_startOffset=0L;
    global_endOffset_written=0L;
    global_startOffset_written=Long.MAX_VALUE;
    
    }
/**
 * 
 * @param bb
 * @param writeable_startOffset
 * @param writeable_endOffset
 * @param readable_startoffset
 * @param readable_endoffset
 */
   FileBuffer_new(ByteBuffer bb,long writeable_startOffset,long writeable_endOffset,long readable_startoffset,long readable_endoffset){
       // Does not chain to the no-arg constructor. Fields that resetFileBuffer does not set keep
       // Java's default of 0.
       resetFileBuffer( bb,writeable_startOffset,writeable_endOffset, readable_startoffset, readable_endoffset);
    }
    
    
    /**
     * 
     * @param bb - Remark it is assumed that bb ends at current pos();
     * @param writeable_startOffset
     * @param writeable_endOffset
     * 
     */
    
    private void resetFileBuffer( ByteBuffer bb,long writeable_startOffset,long writeable_endOffset,long readable_startoffset,long readable_endoffset){
        
        bb.position(0);//just to be sure ist at the beginning
        main_bb=bb;
        
        global_writeable_startOffset=writeable_startOffset;
        global_readable_startOffset=readable_startoffset;
        global_readable_EndOffset=readable_endoffset;
        global_writeable_EndOffset=writeable_endOffset;
        
        // Checked after the fields are replaced, so the new values remain even when this throws.
        if(inuse!=0)
            throw new IllegalAccessError("FraRe in use");
    }
    
    protected long getInuse(){
        return inuse;
    }
    protected void setInuse(long inuse){
        this.inuse=inuse;
    }
       
    protected void Use(){
        inuse++;
    }
    protected void DismissIt(){
        inuse--;
        // Clamped so that an unmatched DismissIt never drives the counter below zero.
        if(inuse<0)
            inuse=0;
    }
 
    
    /**
     * Capacity Beginning writeableStartOffset until writeable end offset
     * @return capacity
     */
    public int getSize()
    {
        // The writeable span must fit in an int.
        return (int) (getGlobal_EndOffset() - getGlobalStartOffset());
    }
    
    public void clear(){
    }
    /**
     * Shall be used if an change outside external changes of bytebuffer are done.
     * Panics if changed parts of window leads to an out of bounds window.
     */
    public void WrittenAt_global(final long start,final long end, final int amount)
    {
        // Replaces the written bounds rather than widening them, while amount accumulates. Each
        // bound must lie within the writeable span, end inclusive. The start is stored before the
        // end is checked.
        setGlobalStartOffset_written(start);
        setGlobalEndOffset_written(end);
        written+=amount;
    }
    protected void resetWrittenStatus(){
        // Inverted bounds (end at the start offset, start at the end offset) mark nothing as
        // written.
        global_endOffset_written=getGlobalStartOffset();
        global_startOffset_written=getGlobal_EndOffset();
        written=0;
    }
    
    public long getGlobalEndOffset_written()
    {
        return global_endOffset_written;
    }
    /**
     * 
     * Shall be used if an change outside external changes of bytebuffer are done.
     * Panics if changed parts of window leads to an out of bounds window.
     */
    
    protected void setGlobalEndOffset_written( long global_endOffset_written)
    {
        if(global_endOffset_written>getGlobal_EndOffset() || global_endOffset_written< getGlobalStartOffset())
            throw new IllegalArgumentException( );
        this.global_endOffset_written = global_endOffset_written;
    }
    
    
    /**
     * 
     * End of writeable lands of these buffer.
     * 
     */
    public long getGlobal_EndOffset()
    {
        return global_writeable_EndOffset;
    }
    
    /**
     * 
     * End of writeable lands of these buffer.
     * 
     */
    protected void setGlobal_EndOffset(long newActEndOffset)
    {
        global_writeable_EndOffset = newActEndOffset;
    }
    
    
    /**
     * Sets position within associated buffer to the given global offset.
     * Throws an IllegalArgumentException if pos lies outside of this buffer.
     * 
     * @param pos
     */
    public void setGlobalPosition(long pos){
        // The end offset itself is accepted. Example: start 1000 and pos 1010 give buffer position
        // 10.
        if(pos >= getGlobalStartOffset() && pos <= getGlobal_EndOffset())
            main_bb.position((int) (pos - getGlobalStartOffset()));
        else throw new  IllegalArgumentException("setGlobalPosition: new position lies not in Buffer") ;
    }
    protected long getGlobalBuffersCapacityEndOffset(){
        // Example: start 1000 with a usable capacity of 4096 gives 5096.
        return getGlobalStartOffset()+local_maxUsableCapacity;
    }
    /**
     * sets (maximal) capcity to a fixed value.
     *  @param maxUsableCap
     */
    protected void setLocalMaxUsableCapacity(int maxUsableCap){
        local_maxUsableCapacity=maxUsableCap;
    }
    /**
     * sets values to unlimited.
     */
    protected void maximizeCapacity(){
        setLocalMaxUsableCapacity(main_bb.capacity());
    }
    /**
     * Start of writeable lands of these buffer.
     */
    public long getGlobalStartOffset()
    {
        return global_writeable_startOffset;
    }
    
    
    /**
     * Start of the Region the user wrote into.
     */
    public long getGlobalStartOffset_written()
    {
        return global_startOffset_written;
    }
    
    /**
     * Start of the Region the user wrote into.
     */
    protected void setGlobalStartOffset_written(long startOffset_written)
    {
        if(startOffset_written >= getGlobalStartOffset() && startOffset_written<= getGlobal_EndOffset())
            global_startOffset_written=startOffset_written;
        else throw new IllegalArgumentException();
    }
   
    public int getWritten(){
        return written;
    }
    protected void setWritten(int written){
        this.written=written;
    }
    
    /**
     * 
     * @param accessMode - means control flags how it will be used
     * @return the main buffer
     */
    public ByteBuffer getBb(int accessMode,int ThreadID)
    {
        // Both arguments are ignored; every caller gets the shared main_bb, not its per-thread
        // view.
        return main_bb;
    }

};
