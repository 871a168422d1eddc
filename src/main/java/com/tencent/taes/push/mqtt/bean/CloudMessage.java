/*
 * Builds and parses one binary package: a 5-byte header (version, crypt, big-endian total length,
 * type), the variable payload, an 8-byte timestamp and a 1-byte CRC8 checksum. Outgoing messages
 * come from the static factories or setters and are serialized by toBytes, which works out the
 * total length and the checksum. Incoming bytes go through parse, which fills the fields only when
 * the header's length equals the length argument. The same fields also cross processes as a
 * Parcelable, with a field order shared by the Parcel constructor and writeToParcel.
 */
package com.tencent.taes.push.mqtt.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.tencent.taes.util.ByteUtils;
import com.tencent.taes.util.CRC8Utils;

import java.util.Arrays;

@Keep
public class CloudMessage implements Parcelable, IMessage {
    private static final String TAG = CloudMessage.class.getSimpleName();

    /**
     * Type codes are held as ints, but toBytes casts each to one byte, so only values 0 to 255
     * survive serialization.
     */
    public static final int TYPE_ACK = 255; // 应答回复的消息
    public static final int TYPE_AUTH = 0x01; // 登录鉴权
    public static final int TYPE_CARINFO = 0x04; // 车载状态
    public static final int TYPE_CONFIG = 0xFD; // 信令配置返回
    public static final int TYPE_HEARTBEAT = 0x00; // 心跳
    public static final int TYPE_NOTIFY = 0xFE; // 通知，ack归档
    public static final int TYPE_NOTIFY_ACK = 0x02; // notify的应答
    public static final int TYPE_RECORD = 0x03; // 记录自己发送的数据

    public static final Creator<CloudMessage> CREATOR = new Creator<CloudMessage>() {
        @Override
        public CloudMessage createFromParcel(Parcel in) {
            return new CloudMessage(in);
        }

        @Override
        public CloudMessage[] newArray(int size) {
            return new CloudMessage[size];
        }
    };

    /**
     * The 8-byte timestamp plus the 1-byte checksum that follow the payload.
     */
    private static final int END_LENGTH = 9;
    /**
     * Version, crypt, two length bytes and type, so the payload starts at this index.
     */
    private static final int HEADER_LENGTH = 5;
    private static final int VERSION = 2;
    /**
     * Set by toBytes or setChecksum; parse never assigns it.
     */
    private byte checksum;

    /**
     * 私有云当前版本【1字节】
     */
    private int cloudVersion = VERSION;
    /**
     * 加密算法
     */
    private int crypt = 0;
    /**
     * 业务数据长度，不含HEADER_LENGTH+END_LENGTH
     * 整包为1字节的私有云当前版本，1字节加密算法，2字节包长度，1字节类型，VAR 数据，8字节timestamp，1字节校验码
     */
    private int length;

    /**
     * 数据类型 [1字节]
     * 类型表
     * 0 心跳
     * 1 鉴权
     * 2 notify应答
     * 3 记录
     * 4 车载状态
     * 255 服务器应答
     * 254 notify
     * 253 config
     */
    private int type;
    /**
     * 真实业务数据 [VAR]
     */
    private byte[] data;

    /**
     * 客户端发送时间
     */
    private long timestamp;

    public CloudMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts unparcelled messages.
     */
    protected CloudMessage(Parcel in) {
        cloudVersion = in.readInt();
        crypt = in.readInt();
        length = in.readInt();
        type = in.readInt();
        data = in.createByteArray();
        timestamp = in.readLong();
        checksum = in.readByte();
    }

    /**
     * Reads the total package size stored big-endian in bytes 2 and 3 and compares it with the
     * caller's length, so bytes must hold at least four entries. For a 17-byte package, bytes 2
     * and 3 are 0x00 and 0x11.
     */
    private static boolean checkValid(byte[] bytes, int length) throws CloudException {
        int len = ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        if (length != len) {
            return false;
        }
        return true;
    }

    /**
     * No payload is set, so toBytes yields a 14-byte package of header and trailer stamped with
     * the current time.
     */
    public static CloudMessage createHeartBeatMessage() {
        CloudMessage heart = new CloudMessage();
        heart.type = TYPE_HEARTBEAT;
        heart.timestamp = System.currentTimeMillis();
        return heart;
    }

    /**
     * data must not be null because its length is read here; length records the payload size only,
     * not the whole package.
     */
    public static CloudMessage createMessage(int type, byte[] data, long timestamp) {
        CloudMessage cloudMessage = new CloudMessage();
        cloudMessage.type = type;
        cloudMessage.data = data;
        cloudMessage.length = data.length;
        cloudMessage.timestamp = timestamp;
        return cloudMessage;
    }

    public byte getChecksum() {
        return checksum;
    }

    public int getCloudVersion() {
        return cloudVersion;
    }

    public int getCrypt() {
        return crypt;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(byte[] bytes, int offset, int length) throws CloudException {
        // On a length mismatch the method returns without changing any field.
        boolean valid = checkValid(bytes, length);
        if (!valid) {
            return;
        }
        this.cloudVersion = ByteUtils.byteToInt(bytes[0]);
        this.crypt = ByteUtils.byteToInt(bytes[1]);
        this.type = ByteUtils.byteToInt(bytes[4]);
        // Payload size is the total minus 14. A 17-byte package gives 3 payload bytes at indexes 5
        // to 7, the timestamp at 8 to 15 and the checksum at 16.
        this.length = (((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF)) - HEADER_LENGTH - END_LENGTH;
        this.data = new byte[this.length];
        System.arraycopy(bytes, HEADER_LENGTH, data, 0, this.length);
        this.timestamp = ByteUtils.bytesToLong(bytes, HEADER_LENGTH + this.length);
        // 校验码只读取，不保存到字段
        byte checksum = bytes[HEADER_LENGTH + 8 + this.length];
    }

    public void setChecksum(byte checksum) {
        this.checksum = checksum;
    }

    public void setCloudVersion(int cloudVersion) {
        this.cloudVersion = cloudVersion;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public byte[] toBytes() {
        // Sizes come from data itself, not from the length field; a null payload gives a 14-byte
        // package.
        int size = data == null ? 0 : data.length;
        int packageSize = size + HEADER_LENGTH + END_LENGTH;
        byte[] payload = new byte[packageSize];
        payload[0] = (byte) this.cloudVersion;
        payload[1] = (byte) this.crypt;
        // The total package size is written big-endian into two bytes, so only sizes up to 65535
        // can be represented.
        payload[2] = (byte) ((packageSize >> 8) & 0xFF);
        payload[3] = (byte) ((packageSize) & 0xFF);
        payload[4] = (byte) this.type;
        int loc = HEADER_LENGTH;
        if (data != null) {
            System.arraycopy(data, 0, payload, loc, data.length);
            loc += data.length;
        }
        System.arraycopy(ByteUtils.longToBytes(timestamp), 0, payload, loc, 8);
        // The CRC8 runs over all packageSize bytes, including the last byte, which is still zero
        // at this point; the result is then stored in that byte.
        checksum = CRC8Utils.calc(payload, 0, loc + 8 + 1);
        payload[loc + 8] = checksum;
        return payload;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CloudMessage{" +
                "version=" + cloudVersion +
                ", crypt=" + crypt +
                ", length=" + length +
                ", type=" + type +
                ", data=" + Arrays.toString(data) +
                ", timestamp=" + timestamp +
                ", checksum=" + checksum +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cloudVersion);
        dest.writeInt(crypt);
        dest.writeInt(length);
        dest.writeInt(type);
        dest.writeByteArray(data);
        dest.writeLong(timestamp);
        dest.writeByte(checksum);
    }
}
