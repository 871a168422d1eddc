/*
 * Request envelope for a performance report: device and app identity strings, a cmd code, an
 * sBuffer payload, two timestamps, a platformId and a reserved string map, carried as JCE tags 0
 * to 18. readFrom and writeTo walk the tags in the same ascending order and must keep each field
 * on one tag. Every tag that readFrom requires (0 to 3 and 5 to 8) is written unconditionally.
 * Optional string and map fields are skipped when null, and the two optional longs at tags 13 and
 * 18 are always written.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class PerfRequestPkg extends JceStruct {
    /**
     * Static one-byte prototype handed to the typed read of sBuffer at tag 8; the static block
     * fills it.
     */
    static byte[] cache_sBuffer;
    /**
     * Static one-pair map prototype for reading reserved at tag 11.
     */
    static Map<String, String> cache_reserved;
    public String model = "";
    public String deviceId = "";
    public String osVer = "";
    public String imei = "";
    public String qimei = "";
    public String mac = "";
    public String networkType = "";
    public String channel = "";
    public String prodId = "";
    public String bundleId = "";
    public String version = "";
    public String sdkId = "";
    public String sdkVer = "";
    public int cmd;
    public byte[] sBuffer;
    public long uploadTime;
    public long strategylastUpdateTime;
    public int platformId;
    public Map<String, String> reserved;

    /**
     * Strings start empty through their initializers and reserved starts null, so a default
     * request writes every string tag but omits tag 11.
     */
    public PerfRequestPkg() {
        this.cmd = 0;
        this.sBuffer = null;
        this.uploadTime = 0L;
        this.strategylastUpdateTime = 0L;
        this.platformId = 0;
        this.reserved = null;
    }

    /**
     * Parameters follow tag order 0 to 18 rather than field order. The constructor first resets
     * the no-argument defaults, then overwrites each field with the argument as passed, keeping
     * sBuffer and reserved by reference.
     */
    public PerfRequestPkg(int platformId, String prodId, String bundleId, String version, String channel, String sdkId, String sdkVer, int cmd, byte[] sBuffer, String model, String osVer, Map<String, String> reserved, String deviceId, long uploadTime, String imei, String qimei, String mac, String networkType, long strategylastUpdateTime) {
        this.cmd = 0;
        this.sBuffer = null;
        this.uploadTime = 0L;
        this.strategylastUpdateTime = 0L;
        this.platformId = 0;
        this.reserved = null;
        this.platformId = platformId;
        this.prodId = prodId;
        this.bundleId = bundleId;
        this.version = version;
        this.channel = channel;
        this.sdkId = sdkId;
        this.sdkVer = sdkVer;
        this.cmd = cmd;
        this.sBuffer = sBuffer;
        this.model = model;
        this.osVer = osVer;
        this.reserved = reserved;
        this.deviceId = deviceId;
        this.uploadTime = uploadTime;
        this.imei = imei;
        this.qimei = qimei;
        this.mac = mac;
        this.networkType = networkType;
        this.strategylastUpdateTime = strategylastUpdateTime;
    }

    static {
        (PerfRequestPkg.cache_sBuffer = new byte[1])[0] = 0;
        (PerfRequestPkg.cache_reserved = new HashMap<String, String>()).put("", "");
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        this.platformId = jceInputStream.read(this.platformId, 0, true);
        this.prodId = jceInputStream.readString(1, true);
        this.bundleId = jceInputStream.readString(2, true);
        this.version = jceInputStream.readString(3, true);
        this.channel = jceInputStream.readString(4, false);
        this.sdkId = jceInputStream.readString(5, true);
        this.sdkVer = jceInputStream.readString(6, true);
        this.cmd = jceInputStream.read(this.cmd, 7, true);
        // sBuffer is required here, whereas the response package reads its sBuffer as optional.
        this.sBuffer = jceInputStream.read(PerfRequestPkg.cache_sBuffer, 8, true);
        this.model = jceInputStream.readString(9, false);
        this.osVer = jceInputStream.readString(10, false);
        // The cast narrows the generic read result to the prototype's string map type.
        this.reserved = (Map<String, String>)jceInputStream.read(PerfRequestPkg.cache_reserved, 11, false);
        this.deviceId = jceInputStream.readString(12, false);
        this.uploadTime = jceInputStream.read(this.uploadTime, 13, false);
        this.imei = jceInputStream.readString(14, false);
        this.qimei = jceInputStream.readString(15, false);
        this.mac = jceInputStream.readString(16, false);
        this.networkType = jceInputStream.readString(17, false);
        this.strategylastUpdateTime = jceInputStream.read(this.strategylastUpdateTime, 18, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.platformId, 0);
        jceOutputStream.write(this.prodId, 1);
        jceOutputStream.write(this.bundleId, 2);
        jceOutputStream.write(this.version, 3);
        // channel is the only optional field among tags 0 to 8, so it alone in that range gets a
        // null check.
        if (this.channel != null) {
            jceOutputStream.write(this.channel, 4);
        }
        jceOutputStream.write(this.sdkId, 5);
        jceOutputStream.write(this.sdkVer, 6);
        jceOutputStream.write(this.cmd, 7);
        jceOutputStream.write(this.sBuffer, 8);
        if (this.model != null) {
            jceOutputStream.write(this.model, 9);
        }
        if (this.osVer != null) {
            jceOutputStream.write(this.osVer, 10);
        }
        if (this.reserved != null) {
            jceOutputStream.write(this.reserved, 11);
        }
        if (this.deviceId != null) {
            jceOutputStream.write(this.deviceId, 12);
        }
        // uploadTime is a primitive long with no null case, so it is written even though readFrom
        // treats tag 13 as optional; left unset, it goes out as 0.
        jceOutputStream.write(this.uploadTime, 13);
        if (this.imei != null) {
            jceOutputStream.write(this.imei, 14);
        }
        if (this.qimei != null) {
            jceOutputStream.write(this.qimei, 15);
        }
        if (this.mac != null) {
            jceOutputStream.write(this.mac, 16);
        }
        if (this.networkType != null) {
            jceOutputStream.write(this.networkType, 17);
        }
        // Same as tag 13: always written, and 0 when never set.
        jceOutputStream.write(this.strategylastUpdateTime, 18);
    }
}
