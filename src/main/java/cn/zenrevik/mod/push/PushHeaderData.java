/*
 * Holds the fixed 8-byte header of push packets. Its four shorts are written and read in the order
 * version, type, length, magic, each two bytes via ByteUtil. buildHeartbeat fills one in before a
 * heartbeat is serialised.
 */
package cn.zenrevik.mod.push;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class PushHeaderData implements Serializable
{
    private short version;
    private short type;
    private short length;
    private short magic;
    
    /**
     * Version defaults to 2, the same value that heartbeats set.
     */
    public PushHeaderData() {
        this.version = 2;
    }
    
    /**
     * Reads only the first 8 bytes of data, so the input must be at least that long; any body
     * bytes after them are ignored.
     */
    public static PushHeaderData fromBytes(final byte[] data) throws IOException {
        final PushHeaderData res = new PushHeaderData();
        final ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, getHeaderSize());
        byte[] value = new byte[2];
        bais.read(value, 0, value.length);
        res.version = ByteUtil.toShort(value);
        bais.read(value, 0, value.length);
        res.type = ByteUtil.toShort(value);
        bais.read(value, 0, value.length);
        res.length = ByteUtil.toShort(value);
        bais.read(value, 0, value.length);
        res.magic = ByteUtil.toShort(value);
        bais.close();
        return res;
    }
    
    public static short getHeaderSize() {
        return 8;
    }
    
    public short getLength() {
        return this.length;
    }
    
    public void setVersion(final short version) {
        this.version = version;
    }
    
    public short getMagic() {
        return this.magic;
    }
    
    public void setType(final short type) {
        this.type = type;
    }
    
    public void setLength(final short length) {
        this.length = length;
    }
    
    public void setMagic(final short magic) {
        this.magic = magic;
    }
    
    /**
     * Writes the fields in the same order that fromBytes reads them, so a header survives a round
     * trip.
     */
    public byte[] toBytes() throws IOException {
        final byte[] bVersion = ByteUtil.toBytes(this.version);
        final byte[] bType = ByteUtil.toBytes(this.type);
        final byte[] bLength = ByteUtil.toBytes(this.length);
        final byte[] bMagic = ByteUtil.toBytes(this.magic);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(bVersion);
        bos.write(bType);
        bos.write(bLength);
        bos.write(bMagic);
        bos.flush();
        bos.close();
        return bos.toByteArray();
    }
}
