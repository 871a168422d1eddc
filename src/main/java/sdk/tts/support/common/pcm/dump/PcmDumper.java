package sdk.tts.support.common.pcm.dump;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves raw PCM data to files for debugging: one file per opened name, appended to by write and
 * closed by the last write.
 */
public final class PcmDumper {

    public static final class DumpFile {
        private FileOutputStream out;

        DumpFile(FileOutputStream out) {
            this.out = out;
        }
    }

    private PcmDumper() {
    }

    /**
     * Opens "name.pcm" in the folder dir (created if missing); null if it cannot be opened.
     */
    public static DumpFile open(String dir, String name) {
        try {
            File folder = new File(dir);
            if (!dir.isEmpty() && !folder.exists()) {
                folder.mkdirs();
            }
            return new DumpFile(new FileOutputStream(new File(folder, name + ".pcm")));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Appends buf to the file; end closes it. A null or closed file is skipped.
     */
    public static void write(DumpFile file, byte[] buf, boolean end) {
        if (file == null || file.out == null) {
            return;
        }
        try {
            if (buf != null) {
                file.out.write(buf);
            }
            if (end) {
                file.out.close();
                file.out = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
