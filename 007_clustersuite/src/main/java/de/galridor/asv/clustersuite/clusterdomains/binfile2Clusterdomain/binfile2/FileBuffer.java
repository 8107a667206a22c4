package de.galridor.asv.clustersuite.clusterdomains.binfile2Clusterdomain.binfile2;

import java.nio.ByteBuffer;

/**
 * Integration of index and DataEntity
 * 
 */
public class FileBuffer
{
    protected BufferFile homebufferfile;

    /**
     * Every access check in this class runs only when this is true; otherwise calls go straight to
     * the ByteBuffer.
     */
    protected boolean debug;

    /**
     * Buffer index 0 corresponds to file offset globalArea_startOffset, so buffer index = absolute
     * offset - globalArea_startOffset.
     */
    protected ByteBuffer mainbytebuffer;

    /*
     * the globalArea_startOffset represents the furthermost offset which is associated or connected to the FileBuffer. It may be greater
     * than zero. The used MinimalRandomAccessFile has its overall length available information, but not so the ByteBuffer. If one sets
     * globalArea_startOffset to 0, one connects the whole file to bytebuffer. For this read and write
     * requests use offsets and not relative positions. The ByteBuffers position may be set using position.
     */
    protected long globalArea_startOffset, globalArea_endOffset, readArea_startOffset, readArea_endOffset, writeArea_startOffset,
            writeArea_endOffset;

    /**
     * Shows which operations are allowed: 
     *     0=nothing allowed;
     *     1=only allowed to read area readArea_startOffset - readArea_endOffset;
     *     greaterequals 2=set position, read/write of all data allowed within
     * globalArea_startOffset <-> globalArea_endOffset
     * 
     */
    byte accessMode;

    /**
     * The global area is set while mainbytebuffer is still null, so resetGlobalArea only stores
     * the offsets and touches no position or limit.
     */
    FileBuffer(final BufferFile bufferFile, final long WB_startOffset, final long WB_endoffset, final ByteBuffer buffer)
    {
        homebufferfile = bufferFile;
        // here the global area is set
        resetGlobalArea(WB_startOffset, WB_endoffset);
        mainbytebuffer = buffer;
        // An untouched buffer (position 0, limit equal to capacity, e.g. 0/4096/4096) gets full
        // mode 2; any other buffer gets read-only mode 1.
        setAccessMode((byte) ((buffer.remaining() == buffer.capacity()) ? 2 : 1), WB_startOffset, WB_endoffset);
    }

    /**
     * reconnects this window to MinimalRandomAccessFile beginning at WB_startOffset with a windowsize of WB_endoffset -
     * WB_startOffset
     * 
     */
    protected void resetGlobalArea(final long WB_startOffset, final long WB_endoffset)
    {
        // Mode 0 makes setAccessMode skip position and limit, so no buffer index is computed while
        // the offsets are being replaced.
        final byte previousMode = accessMode;
        setAccessMode((byte) 0, 0, 0);
        globalArea_startOffset = WB_startOffset;
        globalArea_endOffset = WB_endoffset;
        if (mainbytebuffer != null) {
            setAccessMode(previousMode, WB_startOffset, WB_endoffset);
        }
    }

    /**
     * 
     * Sets the accessModus,position and limit. This methods do not write any data which is allocated within the accesed bytebuffer
     * 
     * @param newmode
     *            allowed values from 0 up to 3. 0=nothing allowed;1=only allowed to read area
     *            readArea_startOffset - readArea_endOffset; greaterequals than 2=set position, read/write of all data allowed within
     *            globalArea_startOffset <-> globalArea_endOffset
     * 
     */
    public void setAccessMode(final byte newmode, final long newposition, final long newlimit)
    {
        accessMode = newmode;
        // newposition and newlimit are absolute file offsets. Modes 1 to 3 apply both; case 1
        // falls through to a plain break. Any other mode, including -1, only stores the mode.
        switch (accessMode) {
            case 3:
                position(newposition);
                limit(newlimit);
                break;
            case 2:
                position(newposition);
                limit(newlimit);
                break;
            case 1:
                position(newposition);
                limit(newlimit);
            default:
                break;
        }
    }

    public byte getAccessMode()
    {
        return accessMode;
    }

    /**
     * Shall be used if an change outside external changes of bytebuffer are done.
     * Panics if changed parts of window leads to an out of bounds window.
     */
    public void WrittenAt_global(final long start, final int size)
    {
        // Modes 0 and 1 may not record writes, and the offsets must stay inside the global area;
        // both checks apply only in debug mode.
        if (debug && accessMode >= 0 && accessMode <= 1) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }
        // The end is exclusive: start 120 and size 8 cover offsets 120 to 127.
        final long writtenend = start + size;
        if (debug && (start < globalArea_startOffset || writtenend > globalArea_endOffset)) {
            throw new IllegalArgumentException("offsets are beyond FileBufferGlobalArea startoffset / size\t" + start + "\t" + size);
        }

        // The write area only grows to the union of all writes. After resetWrittenStatus it is
        // [global start, global start), so with start 100 a write of 8 at 120 gives [100,128).
        writeArea_startOffset = Math.min(start, writeArea_startOffset);
        writeArea_endOffset = Math.max(writtenend, writeArea_endOffset);

    }

    /**
     * 
     * Resets Written Status.
     * 
     */
    protected void resetWrittenStatus()
    {
        if (debug && accessMode == -1) {
            throw new IllegalAccessError("FileBuffer is not accessable");// accept self invoked
        }

        // An empty interval at the global start; isWritten returns false until WrittenAt_global
        // widens it.
        writeArea_startOffset = writeArea_endOffset = globalArea_startOffset;

    }

    /**
     * 
     * Resets whole Read status. Afterwards all informations that were generated by reads from MinimalRandomAccessFile are no more
     * valid.
     * 
     */
    protected void resetReadStatus()
    {
        if (debug && accessMode != -1) {
            throw new IllegalAccessError("FileBuffer is not accessable");// accept self invoked
        }

        // An empty read area: checkReadPos now returns false for every offset.
        readArea_startOffset = readArea_endOffset = globalArea_startOffset;

    }

    public long getWriteArea_endOffset()
    {
        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");// accept self invoked
        }
        return writeArea_endOffset;
    }

    /**
     * 
     * @param pos
     * @return true if pos lies within globalArea false else
     */
    public final boolean checkGlobalPos(final long pos)
    {
        // Half-open interval: globalArea_endOffset itself is outside.
        if (globalArea_startOffset <= pos && pos < globalArea_endOffset) {
            return true;
        }
        return false;
    }

    protected final int mainBufferCapacity()
    {
        return mainbytebuffer.capacity();
    }

    public final boolean checkWritePos(final long pos)
    {
        if (writeArea_startOffset <= pos && pos < writeArea_endOffset) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param pos
     * @return true if pos lies within readableArea false else
     */
    public final boolean checkReadPos(final long pos)
    {
        if (readArea_startOffset <= pos && pos < readArea_endOffset) {
            return true;
        }
        return false;
    }

    /**
     * 
     * 
     * @param pos
     */
    public FileBuffer position(final long pos)
    {
        // In debug mode, mode 1 may only address the read area, modes 2 and 3 the global area, and
        // mode 0 nothing.
        if (debug && (accessMode == 0
                      || (accessMode == 1 && !checkReadPos(pos))
                      || (accessMode >= 2 && !checkGlobalPos(pos)))) {
            throw new IllegalArgumentException("position not allowed");// accept self invoked use only write offset;
        }

        // The int cast requires the global area to be no wider than the int range. Example: start
        // 4096 and pos 4200 give buffer position 104.
        mainbytebuffer.position((int) (pos - globalArea_startOffset));
        return this;

    }

    /**
     * 
     * @return the complete absolute position of file
     */
    public long position()
    {
        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }
        // Converts the buffer-relative position back to an absolute file offset.
        return globalArea_startOffset + mainbytebuffer.position();
    }

    /**
     * @param pos
     *            sets limit as pointer to that position, that is not yet part of the associated accessed Window
     * 
     */
    public FileBuffer limit(final long pos)
    {
        if (debug && (accessMode == 0
                      || (accessMode == 1 && !checkReadPos(pos))
                      || (accessMode >= 2 && (pos < globalArea_startOffset || pos > globalArea_endOffset)))) {
            throw new IllegalArgumentException("position not allowed");// accept self invoked use only write offset;
        }
        // Bounds as in position(long), except that in modes 2 and 3 the exclusive global end is
        // allowed; the absolute offset is stored relative to globalArea_startOffset.
        mainbytebuffer.limit((int) (pos - globalArea_startOffset));
        return this;
    }

    public int capacity()
    {
        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }

        // Reports the logical window length, not the ByteBuffer capacity: the read area in mode 1,
        // the global area otherwise.
        return accessMode == 1 ? (int) (readArea_endOffset - readArea_startOffset) : (int) (globalArea_endOffset - globalArea_startOffset);

    }

    /**
     * 
     * @return the complete absolute limit of file
     */
    public long limit()
    {
        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }

        return globalArea_startOffset + mainbytebuffer.limit();
    }

    /**
     * 
     * @return maximum number of bytes left
     */
    public int remaining()
    {
        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }
        return mainbytebuffer.remaining();
    }

    public boolean hasRemaining()
    {
        if (remaining() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @return global endoffset
     */
    public long getGlobalArea_endOffset()
    {
        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }
        return globalArea_endOffset;
    }

    /**
     * 
     * @return global startoffset
     */
    public long getGlobalArea_startOffset()
    {

        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }
        return globalArea_startOffset;
    }

    /**
     * 
     * @return endOffset of area that was loaded from MinimalRandomAccessFile as a previouse read request
     */
    public long getReadArea_endOffset()
    {

        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }

        return readArea_endOffset;
    }

    /**
     * 
     * @return startOffset of area that was loaded from MinimalRandomAccessFile as a previouse read request
     */
    public long getReadArea_startOffset()
    {

        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }

        return readArea_startOffset;
    }

    public long getWriteArea_startOffset()
    {

        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }

        return writeArea_startOffset;
    }

    public boolean isWritten()
    {
        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }

        // True only for a non-empty write interval.
        if (writeArea_startOffset < writeArea_endOffset) {
            return true;
        }

        return false;
    }

    public ByteBuffer getBb()
    {
        if (debug && accessMode == 0) {
            throw new IllegalAccessError("FileBuffer is not accessable");
        }

        return mainbytebuffer;
    }

};
