// Stand-in for one of the app protector's call bridges (FileBridge), which the protector strips
// from the program (no registry artifact): each member makes the plain call that the protector
// moved out of its caller; a value of the protector's own runtime stays 0 (or false), a hidden
// string is not decoded (null).
package app.bridge;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileBridge {
    private FileBridge() {
    }

    public static int getId() {
        return 0;
    }

    public static byte[] readBytes(Object file) {
        try {
            return Files.readAllBytes(((File) file).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static int getFlags(Object file) {
        return 0;
    }
}
