/*
 * Holds one attached file as a byte type code, a fileName and raw data, carried as JCE tags 0, 1
 * and 2. type and fileName are required on read and always written; data is optional and written
 * only when non-null.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

public final class Attachment extends JceStruct implements Cloneable {
    static byte[] cache_data;
    public byte[] data = null;
    public String fileName = "";
    public byte type = 0;

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        this.fileName = jceInputStream.readString(1, true);
        // cache_data is created on the first read and then shared by all instances as the
        // byte-array prototype for tag 2.
        if (cache_data == null) {
            byte[] cache = new byte[1];
            cache_data = cache;
            cache[0] = 0;
        }
        this.data = jceInputStream.read(cache_data, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.fileName, 1);
        byte[] data = this.data;
        if (data != null) {
            jceOutputStream.write(data, 2);
        }
    }

    public Attachment() {
    }

    public Attachment(byte type, String fileName, byte[] data) {
        this.type = type;
        this.fileName = fileName;
        this.data = data;
    }
}
