package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.compress;

/**
 * Compression of the crash upload body.
 */
public interface CompressInterface {
    byte[] unZip(byte[] unZipData) throws Exception;

    byte[] zip(byte[] unzipData) throws Exception;
}
