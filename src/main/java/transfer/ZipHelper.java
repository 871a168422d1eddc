package transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file, or the files of a directory, into a zip archive beside it ("a.log" becomes
 * "a.log.zip", the log directory "xlog" becomes "xlog.zip").
 */
public class ZipHelper {

    /**
     * False when a file could not be read or the archive not written; a half-written archive is
     * deleted.
     */
    public static boolean tryZipFile(File source) {
        File zip = new File(source.getPath() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            add(out, source, source.isDirectory() ? "" : source.getName());
            return true;
        } catch (IOException e) {
            zip.delete();
            return false;
        }
    }

    /** A directory's files, those of its subdirectories too, go in under their paths below it. */
    private static void add(ZipOutputStream out, File source, String name) throws IOException {
        File[] children = source.listFiles();
        if (children != null) {
            for (File child : children) {
                add(out, child, name + child.getName() + (child.isDirectory() ? "/" : ""));
            }
            return;
        }
        try (InputStream in = new FileInputStream(source)) {
            out.putNextEntry(new ZipEntry(name));
            byte[] buffer = new byte[16384];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.closeEntry();
        }
    }
}
