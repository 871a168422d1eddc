/*
 * Items queued in SynchLinkedList report a size, which is summed into its running total.
 */
package com.tencent.btts.util;

public interface SynchLinkedListBuffer {

    /**
     * 获取缓冲区尺寸
     * @return
     */
    public int getBufferSize();
}
