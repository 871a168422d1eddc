/*
 * Converts between Java ints or longs and big-endian byte arrays, and renders a byte range as
 * lowercase hex. The methods keep no state and do not call each other; the two readers throw an
 * unchecked exception when fewer bytes remain after the offset than the value needs.
 */
package com.tencent.taes.util;

public class ByteUtils {
    public static int byteToInt(byte b) {
        // Masking makes the result unsigned, so byte -1 gives 255 rather than -1.
        return b & 0xFF;
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        // Rejects reads where fewer than four bytes remain, e.g. length 5 with offset 2.
        if (bytes.length - offset < 4) {
            throw new RuntimeException();
        }
        // The first byte is most significant: {0x01,0x02,0x03,0x04} gives 0x01020304; each mask
        // stops sign extension from filling the high bits.
        int addr = (bytes[offset] & 0xff) << 24
                | (bytes[offset + 1] & 0xff) << 16
                | (bytes[offset + 2] & 0xff) << 8
                | (bytes[offset + 3] & 0xff);
        return addr;
    }

    public static long bytesToLong(byte[] bytes, int offset) {
        if (bytes.length - offset < 8) {
            throw new RuntimeException();
        }
        // The 0xffL mask widens to long before shifting; with an int, a shift of 56 would be taken
        // mod 32.
        long addr = (bytes[offset] & 0xffL) << 56
                | (bytes[offset + 1] & 0xffL) << 48
                | (bytes[offset + 2] & 0xffL) << 40
                | (bytes[offset + 3] & 0xffL) << 32
                | (bytes[offset + 4] & 0xffL) << 24
                | (bytes[offset + 5] & 0xffL) << 16
                | (bytes[offset + 6] & 0xffL) << 8
                | (bytes[offset + 7] & 0xffL);
        return addr;
    }

    public static byte[] intToBytes(int addr) {
        int bytelen = 4;
        byte[] result = new byte[bytelen];
        result[0] = (byte) ((addr >> 24) & 0xFF);
        result[1] = (byte) ((addr >> 16) & 0xFF);
        result[2] = (byte) ((addr >> 8) & 0xFF);
        result[3] = (byte) (addr & 0xFF);
        return result;
    }

    public static byte[] longToBytes(long addr) {
        int bytelen = 8;
        byte[] result = new byte[bytelen];
        // Fills from the last index, so the lowest byte lands at index 7, matching the order
        // bytesToLong reads.
        for (int i = bytelen - 1; i >= 0; i--) {
            result[i] = (byte) (addr & 0xFF);
            addr = addr >> 8;
        }
        return result;
    }

    public static String toHexString(byte[] buffer, int offset, int len) {
        StringBuffer str = new StringBuffer();
        for (int i = offset; i < offset + len; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            // Pads single digits so each byte takes two characters, e.g. 0x0a becomes "0a".
            if (hex.length() == 1) {
                str.append("0");
            }
            str.append(hex);
        }
        return str.toString();
    }

}
