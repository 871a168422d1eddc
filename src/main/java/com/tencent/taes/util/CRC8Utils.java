package com.tencent.taes.util;

/**
 * CRC-8 (polynomial 0x07, initial value 0) over a byte range.
 */
public class CRC8Utils {

    public static byte calc(byte[] data, int offset, int len) {
        int crc = 0;
        for (int i = offset; i < offset + len && i < data.length; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        return (byte) crc;
    }
}
