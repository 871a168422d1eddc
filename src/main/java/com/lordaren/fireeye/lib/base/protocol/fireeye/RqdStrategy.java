package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Strategy the server sends back with the UV report (cmd 511): whether monitoring is on, and per
 * plugin a JSON config text keyed by the plugin name.
 */
public final class RqdStrategy extends JceStruct {
    static Map<String, String> cache_valueMap;
    public boolean enable = true;
    public Map<String, String> valueMap = null;
    public long strategylastUpdateTime = 0L;

    static {
        (RqdStrategy.cache_valueMap = new HashMap<String, String>()).put("", "");
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.enable = jceInputStream.read(this.enable, 0, true);
        this.valueMap = (Map<String, String>) jceInputStream.read(RqdStrategy.cache_valueMap, 1, false);
        this.strategylastUpdateTime = jceInputStream.read(this.strategylastUpdateTime, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.enable, 0);
        if (this.valueMap != null) {
            jceOutputStream.write(this.valueMap, 1);
        }
        jceOutputStream.write(this.strategylastUpdateTime, 2);
    }

    @Override
    public String toString() {
        return "RqdStrategy(enable=" + enable + ", valueMap=" + valueMap + ", strategylastUpdateTime="
                + strategylastUpdateTime + ")";
    }
}
