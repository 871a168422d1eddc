/*
 * One chunk of synthesized output, tied by id to the Utterance it came from. It carries the audio
 * bytes, begin and end flags, a fromCache flag, the caller's msg, and optionally a progress update
 * given as a text index and length. Everything except data is a plain field set by the producer
 * through setters. getBufferSize reports the byte count for the SynchLinkedListBuffer interface.
 */
package com.tencent.btts;

import com.tencent.btts.util.SynchLinkedListBuffer;

public class VoiceBuffer implements SynchLinkedListBuffer {
    private long id;
    private boolean speak;
    private byte[] data;
    private boolean ftp;
    private boolean begin;
    private boolean end;
    private boolean fromCache;
    private Object msg;
    private boolean progressUpdate;
    private int progressTextIndex;
    private int progressTextLength;

    /**
     * Starts with no data, ftp true, fromCache false, no msg and no progress update. Callers fill
     * these in through the setters.
     */
    public VoiceBuffer(final long id, final boolean speak, final boolean begin,
            final boolean end) {
        super();
        this.id = id;
        this.speak = speak;
        this.data = null;
        this.ftp = true;
        this.begin = begin;
        this.end = end;
        this.fromCache = false;
        this.msg = null;
        this.progressUpdate = false;
        progressTextIndex = 0;
        progressTextLength = 0;
    }

    /**
     * Returns a fresh copy of the array, unlike getData, which hands out the stored array itself;
     * it returns null when no data is set.
     */
    public byte[] cloneData() {
        if (data != null) {
            return data.clone();
        }
        return null;
    }

    @Override
    public int getBufferSize() {
        // The byte length of data, or 0 when data is null; a chunk that only carries a progress
        // update therefore counts as empty.
        if (data != null) {
            return data.length;
        }
        return 0;
    }

    public byte[] getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    public Object getMsg() {
        return msg;
    }

    public int getProgressTextIndex() {
        return progressTextIndex;
    }

    public int getProgressTextLength() {
        return progressTextLength;
    }

    public boolean isBegin() {
        return begin;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isFromCache() {
        return this.fromCache;
    }

    public boolean isFtp() {
        return ftp;
    }

    public boolean isProgressUpdate() {
        return progressUpdate;
    }

    public boolean isSpeak() {
        return speak;
    }

    public void setBegin(final boolean begin) {
        this.begin = begin;
    }

    /**
     * Stores the reference as given, without copying. Later writes by the caller show through
     * getData and getBufferSize.
     */
    public void setData(final byte[] data) {
        this.data = data;
    }

    public void setEnd(final boolean end) {
        this.end = end;
    }

    public void setFromCache(final boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setFtp(final boolean ftp) {
        this.ftp = ftp;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setMsg(final Object msg) {
        this.msg = msg;
    }

    public void setProgressTextIndex(final int progressTextIndex) {
        this.progressTextIndex = progressTextIndex;
    }

    public void setProgressTextLength(final int progressTextLength) {
        this.progressTextLength = progressTextLength;
    }

    public void setProgressUpdate(final boolean progressUpdate) {
        this.progressUpdate = progressUpdate;
    }

    public void setSpeak(final boolean speak) {
        this.speak = speak;
    }

}
