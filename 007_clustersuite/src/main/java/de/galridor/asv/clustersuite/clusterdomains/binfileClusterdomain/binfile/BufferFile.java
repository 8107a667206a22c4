package de.galridor.asv.clustersuite.clusterdomains.binfileClusterdomain.binfile;

/**
 * Write-back buffering over one file. Changes stay in FileBuffer objects until they are committed,
 * either explicitly or by the timer. closeBufferList() and dismissBuffer() drop uncommitted
 * changes, so commitAllBuffers() must run first when the data has to be kept.
 */
public interface BufferFile {
        /**
         * Will stop the timer-based commit and clear the buffers
         * no commit will be done!
         */
        public void closeBufferList();
        
        /**
         * Will "decommit" buffer - your changes will be omitted!
         * @param buffer 
         */
        public void dismissBuffer(FileBuffer buffer);
        
        /**
         * Will commit buffer, press through your changes
         * @param buffer 
         */
        public void commitBuffer(FileBuffer buffer);
       
        /**
         * Will commit all Buffers and keep their status unchanged
         * resets the timer so after previous interval + passed
         * time will be commited again
         */
        public void commitAllBuffers();
        
        /**
         * Get a local copy of File-Data as buffer, will allocate at least bufferSize bytes
         * @param offset position in File
         * @param bufferSize 
         * @param reuseBuffer if not null, reuse this instance
         * @return fileBuffer - a localBuffer of the file from offset with size of length
         */
        public FileBuffer getBuffer(long offset, long bufferSize, FileBuffer reuseBuffer);
        
        /**
         * Will return actual size of buffered File (as if flushed)
         * @return file size
         */
        public long getBufferedFileSize();
}
