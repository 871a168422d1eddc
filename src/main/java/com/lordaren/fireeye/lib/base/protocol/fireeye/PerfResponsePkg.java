/*
 * Response envelope for a performance request: a byte result, a cmd code, an optional sBuffer
 * payload, a serverTime, a status string and a valueMap of strings, carried as JCE tags 0 to 5.
 * Only result and cmd are required on read. writeTo always writes those two plus the primitive
 * serverTime, and writes the remaining reference fields only when non-null.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class PerfResponsePkg extends JceStruct {
    static byte[] cache_sBuffer;
    static Map<String, String> cache_valueMap;
    public byte result;
    public int cmd;
    public byte[] sBuffer;
    public long serverTime;
    public String status;
    public Map<String, String> valueMap;

    /**
     * status defaults to an empty string while sBuffer and valueMap default to null, so a default
     * instance writes tags 0, 1, 3 and 4 and omits 2 and 5.
     */
    public PerfResponsePkg() {
        this.result = 0;
        this.cmd = 0;
        this.sBuffer = null;
        this.serverTime = 0L;
        this.status = "";
        this.valueMap = null;
    }

    /**
     * Resets the defaults, then stores each argument as passed; the byte array and map are kept by
     * reference.
     */
    public PerfResponsePkg(byte result, int cmd, byte[] sBuffer, long serverTime, String status, Map<String, String> valueMap) {
        this.result = 0;
        this.cmd = 0;
        this.sBuffer = null;
        this.serverTime = 0L;
        this.status = "";
        this.valueMap = null;
        this.result = result;
        this.cmd = cmd;
        this.sBuffer = sBuffer;
        this.serverTime = serverTime;
        this.status = status;
        this.valueMap = valueMap;
    }

    static {
        (PerfResponsePkg.cache_sBuffer = new byte[1])[0] = 0;
        (PerfResponsePkg.cache_valueMap = new HashMap<String, String>()).put("", "");
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        this.result = jceInputStream.read(this.result, 0, true);
        this.cmd = jceInputStream.read(this.cmd, 1, true);
        // The prototypes come from the static block, which gives each one element before any
        // instance can read.
        this.sBuffer = jceInputStream.read(PerfResponsePkg.cache_sBuffer, 2, false);
        this.serverTime = jceInputStream.read(this.serverTime, 3, false);
        this.status = jceInputStream.readString(4, false);
        this.valueMap = (Map<String, String>)jceInputStream.read(PerfResponsePkg.cache_valueMap, 5, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        jceOutputStream.write(this.cmd, 1);
        if (this.sBuffer != null) {
            jceOutputStream.write(this.sBuffer, 2);
        }
        jceOutputStream.write(this.serverTime, 3);
        if (this.status != null) {
            jceOutputStream.write(this.status, 4);
        }
        if (this.valueMap != null) {
            jceOutputStream.write(this.valueMap, 5);
        }
    }
}
