package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

/**
 * Response envelope of the user-info (UV) upload. result (tag 0) and cmd (tag 1) are required;
 * sBuffer (tag 2) carries a nested struct whose kind cmd names.
 */
public final class ResponsePkg extends JceStruct {
    static byte[] cache_sBuffer;
    public byte result = 0;
    public int cmd = 0;
    public byte[] sBuffer = null;
    public long serverTime = 0L;

    static {
        (ResponsePkg.cache_sBuffer = new byte[1])[0] = 0;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.result = jceInputStream.read(this.result, 0, true);
        this.cmd = jceInputStream.read(this.cmd, 1, true);
        this.sBuffer = jceInputStream.read(ResponsePkg.cache_sBuffer, 2, false);
        this.serverTime = jceInputStream.read(this.serverTime, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        jceOutputStream.write(this.cmd, 1);
        if (this.sBuffer != null) {
            jceOutputStream.write(this.sBuffer, 2);
        }
        jceOutputStream.write(this.serverTime, 3);
    }
}
