package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * One user-info record of the UV report.
 */
public final class UserInfo extends JceStruct {
    static Map<String, String> cache_valueMap;
    public byte type = 0;
    public String processName = "";
    public String userId = "";
    public long recordTime = 0L;
    public long uploadTime = 0L;
    public String version = "";
    public boolean coldStart = false;
    public boolean isFrontProcess = false;
    public String currentActivity = "";
    public Map<String, String> valueMap = null;

    static {
        (cache_valueMap = new HashMap<String, String>()).put("", "");
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        this.processName = jceInputStream.readString(1, false);
        this.userId = jceInputStream.readString(2, false);
        this.recordTime = jceInputStream.read(this.recordTime, 3, true);
        this.uploadTime = jceInputStream.read(this.uploadTime, 4, false);
        this.version = jceInputStream.readString(5, false);
        this.coldStart = jceInputStream.read(this.coldStart, 6, false);
        this.isFrontProcess = jceInputStream.read(this.isFrontProcess, 7, false);
        this.currentActivity = jceInputStream.readString(8, false);
        this.valueMap = (Map<String, String>) jceInputStream.read(cache_valueMap, 9, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        if (this.processName != null) {
            jceOutputStream.write(this.processName, 1);
        }
        if (this.userId != null) {
            jceOutputStream.write(this.userId, 2);
        }
        jceOutputStream.write(this.recordTime, 3);
        jceOutputStream.write(this.uploadTime, 4);
        if (this.version != null) {
            jceOutputStream.write(this.version, 5);
        }
        jceOutputStream.write(this.coldStart, 6);
        jceOutputStream.write(this.isFrontProcess, 7);
        if (this.currentActivity != null) {
            jceOutputStream.write(this.currentActivity, 8);
        }
        if (this.valueMap != null) {
            jceOutputStream.write(this.valueMap, 9);
        }
    }
}
