/*
 * Package-private thin wrappers delegating to java.io.File; fileLength returns 0 for a missing
 * file, as File.length does.
 */
package util.file;

import java.io.File;

/**
 * 文件操作封装类
 */
class FileOps {
    public boolean fileExists(File file) {
        return file.exists();
    }

    public File toFile(String s) {
        return new File(s);
    }

    public long fileLength(File file) {
        return file.length();
    }
}
