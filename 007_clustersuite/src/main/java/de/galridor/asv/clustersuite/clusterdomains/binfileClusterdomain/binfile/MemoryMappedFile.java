package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * class for File Writing which uses memory mapped File
 * 
 *
 */
public class MemoryMappedFile implements BufferFile {

    protected FileChannel dataChannelRW;
    protected boolean usable;
    
    protected int FileEndBufferSize;

    protected FileBuffer fileEndByteBuffer = null; 
    
    protected ArrayList MappedBufferList; //Liste von Memory MAppeten Buffern
    
    protected ByteBuffer dummyByte;
    
    /**
     * Must stay equal to 1 << MappedSizeExponent, that is 1048576.
     */
    protected int MappedBufferSize() { return 1024*1024; }
    
    protected final int MappedSizeExponent = 20;
   /**
    * 
    * @param rwchannel a FileChannel for reading and writing
    */
    public MemoryMappedFile(FileChannel rwchannel) {
       // End buffer holds 256*1024 = 262144 bytes and is never mapped.
       this.FileEndBufferSize = 256*1024;
       
       dataChannelRW = rwchannel;
       // One-byte buffer used only to grow the file by writing near the new end.
       dummyByte=ByteBuffer.allocate(1);
       dummyByte.clear();

       initBufferList(rwchannel);
       
       usable = true;
       
    }
    
    
    protected void initBufferList(FileChannel rwchannel) {
       long filesize=0;
       try {
           filesize = rwchannel.size();
       }catch (Exception ex ) {
          { System.out.print("Couldn't open FileChannel for DataFile\n");
            ex.printStackTrace(); }
        }

       //calculate number of Designated Blocks
       
       long n = ( filesize >> this.MappedSizeExponent ); // == Zahl der Vollen Buffer 
       
       
       MappedBufferList = new ArrayList((int)n);
       
       for ( long i = 0; i <= n; i++){
           FileBuffer memMapB = new FileBuffer();
           long startpos = (i << this.MappedSizeExponent );
           long endoffset = Math.min((i  + 1 ) << this.MappedSizeExponent , filesize);
           long s = endoffset -startpos;
           try {
           // Block i always starts at i << 20, so an offset's block index is offset >> 20.
           memMapB.setBb (rwchannel.map(FileChannel.MapMode.READ_WRITE, startpos , s));
           }catch(IOException e){ e.printStackTrace(); System.exit(-1); }
           memMapB.setGlobalStartOffset(startpos);
           memMapB.resetWrittenStatus();
           memMapB.getBb().clear();
           
           MappedBufferList.add(memMapB);
       }
       
       //Buffer zum nachträglichen anhängen an File, nicht gemappt.
       fileEndByteBuffer = new FileBuffer();
       fileEndByteBuffer.setBb(ByteBuffer.allocate(FileEndBufferSize) );
       fileEndByteBuffer.setGlobalStartOffset(filesize);  //This is our fileend, will use and overwrite it!
       fileEndByteBuffer.resetWrittenStatus();
       fileEndByteBuffer.getBb().clear();
       
    }
    
    /**
     * Must be called BEFORE closing Input or Output Channel of underlying File!
     */
    public void closeBufferList(){
        //free all Buffers
        if (! usable) return;
        
        this.commitAllBuffers();
        this.fileEndByteBuffer = null;
        this.fileEndByteBuffer=null;
        this.MappedBufferList=null;
        
        
        if (dataChannelRW != null) {
            try {
                dataChannelRW.close();
            } catch (IOException e) {
                e.printStackTrace();
            } 
        }
        usable = false;
    }   

    
    /** dismiss a Buffer
     *  Has no importance
     * 
     * @param sb the Buffer that is no longer in Use
     */
    public void dismissBuffer(FileBuffer sb){
        //nothing todo
    }

    public void commitBuffer(FileBuffer cB) {
        if (!usable) throw new IllegalAccessError("FileBuffer has been released");
        // Buffers with no recorded writes are skipped, mapped ones included.
        if (cB.getWritten() == 0) return;
        if (cB == this.fileEndByteBuffer){
          long startwriting = cB.getGlobalStartOffset_written();
          long stopwriting =  cB.getGlobalEndOffset_written(); 
          if (startwriting >= stopwriting) { //nothing to write, but allready called dismissbuffer on it
            cB.setInuse(0);
            return; 
          }
          try {
            ByteBuffer bb = cB.getBb();
            int BytesWritten = 0;
            bb.position((int) (startwriting - cB.getGlobalStartOffset()));

            cB.setGlobal_EndOffset(stopwriting);
            BytesWritten = dataChannelRW.write(bb, startwriting);  //writes from Buffers position to limit into File at specified Offset        

            if (BytesWritten != (int) (stopwriting -  startwriting))
                throw new RuntimeException("While Trieing to Commit Chages of Buffer, the Filechannel don't wanted to write the whole changed Data\n Area to write: " + startwriting + " - " + stopwriting + "\n");
          }catch (Exception ex){ ex.printStackTrace(); throw new RuntimeException(ex); } 

          //commited Changes -> reset
          if (cB == fileEndByteBuffer) {
            fileEndByteBuffer.setGlobalStartOffset(stopwriting);  //aktualisiere die Daten, da wir noch weiter hinter das vorige Ende geschrieben haben 
            fileEndByteBuffer.resetWrittenStatus();
          }else {      
            cB.resetWrittenStatus();
          } // else: Werden gemappet geschrieben    
         }else {
            ((MappedByteBuffer)cB.getBb()).force();
        }
    }
    
    
    public void commitAllBuffers(){
        if (!usable) throw new IllegalAccessError("FileBuffer has been released");
 
        // nacheinander die Buffer commiten            
        for (int i = lastMappedBufferPos();i >= 0 ;i--)
            commitBuffer((FileBuffer)MappedBufferList.get(i));
        
        commitBuffer(fileEndByteBuffer);      
        
        try {
            dataChannelRW.force(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    

    /**
     * lastbuf is ignored. Because dismissBuffer does nothing, the use counts here only rise.
     */
    private FileBuffer finishGetBuffer( long startoffset, FileBuffer newb, FileBuffer oldb){
        if (newb != null) {
            newb.getBb().position( (int)(startoffset - newb.getGlobalStartOffset()) );
       
            if (newb != fileEndByteBuffer ) {
                newb.Use();
            }
        }
            
        return newb;
    }

    private int lastMappedBufferPos(){ return this.MappedBufferList.size()-1; }
    
    public FileBuffer getBuffer(long startoffset, long posEndOffset, FileBuffer lastbuf){

        if (!usable) throw new IllegalAccessError("FileBuffer has been released");
        
        FileBuffer result = null;
        
        if (startoffset < 0 ) {  // Its the first Read and there is no/null last Buffer!
            result=null; 
            return this.finishGetBuffer(startoffset, result, lastbuf);
        }
        
        if ( 0 <= lastMappedBufferPos() && startoffset < ((FileBuffer)MappedBufferList.get(lastMappedBufferPos())).getGlobal_EndOffset())  {// Ok inside the mapped Area
            // Valid because blocks are contiguous 1 MiB pieces starting at 0.
            result = (FileBuffer)MappedBufferList.get((int)(startoffset >> this.MappedSizeExponent));      
            return this.finishGetBuffer(startoffset, result, lastbuf);        
        } 
        
        if (startoffset < fileEndByteBuffer.getGlobalBuffersCapacityEndOffset())  {// inside fileEndBuffer, after the MappedByte Area             
                result=fileEndByteBuffer;
                return this.finishGetBuffer(startoffset, result, lastbuf);                       
        } else {   // inside the could-to-be-Buffer-area: make it to fileEndBuffer - commit if there are changes
            // Size is read before the commit below moves the end buffer.
            long fileSize = this.getBufferedFileSize();
            
            commitBuffer(fileEndByteBuffer);              
            fileEndByteBuffer.setGlobalStartOffset(startoffset);
            fileEndByteBuffer.getBb().clear();  
            fileEndByteBuffer.resetWrittenStatus();
            
            // Writing one byte at startoffset-1 makes the file at least startoffset bytes long
            // before remapping.
            if (fileSize < startoffset-1) {
                // change fileSize:
                dummyByte.clear();
                try {
                    dataChannelRW.write(dummyByte,startoffset-1);
                }catch(IOException e) { e.printStackTrace(); System.exit(-1); }                
            }

            // if last buffer of MappedBUffers does not fill entire size, it will be freed.
            if ( 0 <= lastMappedBufferPos() ) {
                FileBuffer lastMappedBuffer = (FileBuffer)MappedBufferList.get(lastMappedBufferPos());
                // A partial last block is dropped so it can be remapped at full length. A mapping
                // is only released once garbage collected, hence the gc call.
                if (lastMappedBuffer.getBb().capacity() < this.MappedBufferSize() ){
                    MappedBufferList.remove(lastMappedBufferPos()); 
                    commitBuffer(lastMappedBuffer);
                    lastMappedBuffer  = null;
                    System.gc();
                }
            }
            
            //allocate new Buffers
            
            //calculate number of Designated Blocks            
            long n = ( fileSize >> this.MappedSizeExponent ); // == Zahl der Vollen Buffer 
            long i = 0;   
            // einfach append statt neuinitialisiering
            if ( 0 <= lastMappedBufferPos() ) {
                // continue after the last still mapped Buffer
                i = (((FileBuffer)MappedBufferList.get(lastMappedBufferPos())).getGlobalStartOffset() >> this.MappedSizeExponent) +1;                   
            }   
            
           for ( ; i <= n; i++) { 
               FileBuffer memMapB = new FileBuffer();
               long startpos = (i << this.MappedSizeExponent );
               long endoffset = Math.min((i  + 1 ) << this.MappedSizeExponent , fileSize);
               long s = endoffset -startpos;
               try {
                 memMapB.setBb(dataChannelRW.map(FileChannel.MapMode.READ_WRITE, startpos , s));
               }catch(IOException e){ e.printStackTrace(); System.exit(-1); }
               memMapB.setGlobalStartOffset(startpos);
               memMapB.resetWrittenStatus();
               memMapB.getBb().clear();
               
               MappedBufferList.add(memMapB);
           } 
           
           result=fileEndByteBuffer;
           return this.finishGetBuffer(startoffset, result, lastbuf);  
        }      
    }
       
    
    public long getBufferedFileSize() {
        if (! usable) throw new IllegalAccessError("FileBuffer has been released");
        return fileEndByteBuffer.getGlobalEndOffset_written(); 
    }

    
}
