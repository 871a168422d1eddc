package transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs one file into a zip archive beside it ("a.log" becomes "a.log.zip").
 */
public class ZipHelper {

    /**
     * False when the file could not be read or the archive not written; a half-written archive is
     * deleted.
     */
    public static boolean tryZipFile(File source) {
        File zip = new File(source.getPath() + ".zip");
        try (InputStream in = new FileInputStream(source);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(source.getName()));
            byte[] buffer = new byte[16384];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.closeEntry();
            return true;
        } catch (IOException e) {
            zip.delete();
            return false;
        }
    }
}
