/*
 * Packs a byte array into a one-entry ZIP archive held in memory, and unpacks such an archive back
 * into bytes, using the java.util.zip streams over byte-array streams.
 */
package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompress implements CompressInterface {
    @Override
    public byte[] unZip(byte[] unZipData) throws Exception {
        byte[] b = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(unZipData);
        ZipInputStream zin = new ZipInputStream(bais);
        // Each entry's bytes replace b, so only the last entry is returned. An archive with no
        // entries returns null.
        while (zin.getNextEntry() != null) {
            byte[] buf = new byte[1024];
            int num = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((num = zin.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            b = baos.toByteArray();
            baos.flush();
            baos.close();
        }
        zin.close();
        bais.close();
        return b;
    }

    @Override
    public byte[] zip(byte[] unzipData) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zout = new ZipOutputStream(baos);
        // The data always goes under the fixed entry name "zip", one entry per archive.
        ZipEntry entry = new ZipEntry("zip");
        entry.setSize(unzipData.length);
        zout.putNextEntry(entry);
        zout.write(unzipData);
        zout.closeEntry();
        // Closing the ZIP stream writes the archive's central directory, so the bytes are read
        // from baos only after this call.
        zout.close();
        byte[] output = baos.toByteArray();
        baos.close();
        return output;
    }

    public static void main(String[] args) {
    }
}
