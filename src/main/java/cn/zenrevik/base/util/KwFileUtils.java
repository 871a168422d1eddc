/*
 * Static helpers over java.io.File and Android storage: they list a directory's entries filtered
 * by extension, by regex or by a wildcard rewritten as a regex, copy, move, delete, read and write
 * files, check free space and guess a text file's charset. Several build on each other. moveFile
 * tries renameTo and falls back to copyFile followed by deleteRecursively. findSongFileByPath
 * combines getFileBaseName, getParentPath and findFilesByWildcard, and detectEncoding reads the
 * first 512 bytes and hands them to isUtf8WithoutBom. The block after the separator comment
 * forwards other method names to these same helpers, and no mutable state is kept.
 */
package cn.zenrevik.base.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KwFileUtils {
    /**
     * 32 MiB, that is 33,554,432 bytes. hasEnoughSdcardSpace compares it with
     * getExternalAvailableSpace, which already subtracts a 5 MiB reserve, so the storage needs
     * more than 37 MiB actually free.
     */
    private static final long SDCARD_SPACE_THRESHOLD = 32 * 1024 * 1024;

    /**
     * Walks the tree depth-first, adding getFileSize for each file and recursing into each
     * subdirectory. listFiles gives null when the directory cannot be listed, and the loop then
     * throws; getDirSize catches that and reports 0.
     */
    public static long computeDirectorySize(File directory) throws Exception {
        long size = 0;
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size += computeDirectorySize(files[i]);
            } else {
                size += getFileSize(files[i]);
            }
        }

        return size;
    }

    /**
     * The size comes from FileInputStream.available(), which returns an int, so the result never
     * exceeds Integer.MAX_VALUE. A missing file gives 0 without opening anything.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    public static long getDefaultSize(String path, boolean isDirectory) {
        return 0;
    };

    /**
     * 返回指定目录下满足后缀名条件的文件列表
     *
     * @param directoryName 文件夹目录
     * @param extensions    后缀名列表
     */
    public static File[] listFilesByExtensions(final String directoryName, final String[] extensions) {
        // The name is taken as given, with no empty check, and turned straight into a File.
        File directory = new File(directoryName);

        // Filter files only
        if (!directory.isDirectory()) {
            // Anything that is not an existing directory gives null, not an empty array.
            return null;
        }

        // Create filename filter and get encoded file list
        FilenameFilter filter = null;
        // With null or no extensions the filter stays null and listFiles returns every entry.
        if (extensions != null && extensions.length > 0) {
            filter = new FilenameFilter() {
                public boolean accept(File d, String name) {
                    if (!TextUtils.isEmpty(name)) {
                        for (String s : extensions) {
                            // Only the name is lowercased, so extensions must be passed in lower
                            // case: ".mp3" matches "A.MP3" while ".MP3" matches nothing. Each
                            // extension is a plain suffix, so "mp3" without the dot also matches
                            // "xmp3".
                            if (name.toLowerCase().endsWith(s)) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
            };
        }

        // Still null when the directory cannot be read.
        return directory.listFiles(filter);
    }

    /**
     * 过滤文件名满足正则的子文件
     *
     * @param directoryName  父目录
     * @param acceptRegex    接受的文件正则
     * @param unacceptRegex  拒绝的文件正则
     * @return 过滤后的文件
     */
    public static File[] listFilesByRegex(final String directoryName, final String acceptRegex, final String unacceptRegex) {
        // A missing directory name or accept pattern gives null; the reject pattern is optional.
        if (TextUtils.isEmpty(directoryName) || TextUtils.isEmpty(acceptRegex)) {
            return null;
        }

        File directory = new File(directoryName);

        // Filter files only
        if (!directory.isDirectory()) {
            return null;
        }

        // Create filename filter and get files
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File d, String name) {
                if (name != null && !"".equals(name)) {
                    // A pattern that does not compile throws on every call and is caught here, so
                    // the name is rejected; a bad accept pattern therefore gives an empty array
                    // rather than null.
                    try {
                        // String.matches needs the whole name to match, not just a part. A name
                        // passing the accept pattern is kept unless the reject pattern is set and
                        // also matches it.
                        if (name.matches(acceptRegex)) {
                            if (unacceptRegex == null || unacceptRegex.length() == 0) {
                                return true;
                            } else if (!name.matches(unacceptRegex)) {
                                return true;
                            }
                        }

                    } catch (Exception e) {

                    }
                }
                return false;
            }
        };

        return directory.listFiles(filter);
    }

    /**
     * 根据通配符模式找出所有匹配的文件
     *
     * @param pathName           父路径
     * @param wildCardExpression 通配符模式
     * @return File列表
     */
    public static File[] findFilesByWildcard(String pathName, String wildCardExpression) {
        if (TextUtils.isEmpty(pathName) || TextUtils.isEmpty(wildCardExpression)) {
            return null;
        }

        // The wildcard becomes an anchored regex: ? turns into ., * turns into .*, and each run of
        // other characters is wrapped in \Q...\E so dots and brackets match literally. Example:
        // "a?.mp3" becomes ^\Qa\E.\Q.mp3\E$.
        StringBuilder fileNameRegex = new StringBuilder();
        fileNameRegex.append("^");
        // Tracks whether a \Q literal run is open, so \E is written only when one is.
        boolean hasQuote = false;
        for (int i = 0; i < wildCardExpression.length(); i++) {
            char c = wildCardExpression.charAt(i);
            if (!hasQuote) {
                if (c == '?') {
                    fileNameRegex.append('.');
                } else if (c == '*') {
                    fileNameRegex.append(".*");
                } else {
                    fileNameRegex.append("\\Q").append(c);
                    hasQuote = true;
                }
            } else {
                if (c == '?' || c == '*') {
                    fileNameRegex.append("\\E");
                    if (c == '?') {
                        fileNameRegex.append('.');
                    } else {
                        fileNameRegex.append(".*");
                    }
                    hasQuote = false;
                } else {
                    fileNameRegex.append(c);
                }
            }
        }

        // Closes a literal run left open by the last character.
        if (hasQuote) {
            fileNameRegex.append("\\E");
        }

        fileNameRegex.append('$');

        Pattern filePattern = null;
        ArrayList<File> files;
        try {
            filePattern = Pattern.compile(fileNameRegex.toString());
            // Only pathName itself, or its direct children, are tested; subdirectories are not
            // searched.
            files = collectMatchingFiles(new File(pathName), filePattern);
        } catch (Exception e) {
            return null;
        }
        // No match gives null, so callers never receive an empty array.
        if (files == null || files.size() == 0) {
            return null;
        }
        File[] file = new File[files.size()];
        files.toArray(file);

        return file;
    }

    /**
     * The folders directly in the given one, hidden ones left out, sorted by path; empty when it
     * can't be read.
     */
    public static List<File> getDirsExHidden(String path) {
        List<File> dirs = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    dirs.add(file);
                }
            }
            Collections.sort(dirs);
        }
        return dirs;
    }

    /**
     * 文件的路径获取文件名
     *
     * @param path 文件路径
     * @return 文件名
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path))
            return "";
        String base = path;
        int start = base.lastIndexOf(File.separator);
        int end = base.length();
        // start > 0 leaves a path with only a leading separator, or a trailing one, unchanged:
        // "/b.mp3" and "/a/b/" come back whole.
        if (start > 0 && start != end - 1) {
            base = base.substring(start + 1, base.length());
        }
        return base;
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     * @return 存在为true，否则为false
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path))
            return false;

        File file = new File(path);
        return file.exists();
    }

    /**
     * sd卡上是否有足够空间
     *
     * @return true 表示有，false表示没有
     */
    public static boolean hasEnoughSdcardSpace() {
        long space = getExternalAvailableSpace();
        // The -1 returned for unmounted or unreadable storage also falls below the threshold, so
        // it reads as not enough space.
        if (space > SDCARD_SPACE_THRESHOLD) {
            return true;
        }

        return false;
    }

    /**
     * Decides what listSortedFiles leaves out. Hidden entries are always dropped and directories
     * always kept. Regular files stay only when they are at least 100 KiB and carry one of the
     * listed audio extensions, and anything that is neither a file nor a directory, such as a path
     * that no longer exists, is dropped.
     */
    private static boolean isIgnorableFile(File file) {
        if (file.isHidden())
            return true;
        if (file.isDirectory())
            return false;

        if (file.isFile()) {
            // 102,400 bytes is the cutoff: a 102,399-byte file is skipped, while a 102,400-byte
            // one goes on to the extension check.
            if (file.length() < 100 * 1024)
                return true;

            String filename = file.getName();
            int index = filename.lastIndexOf(".");
            if (index == -1) {
                return true;
            }
            // The extension is compared in lower case, so "X.FLAC" counts.
            String ext = filename.substring(index + 1).toLowerCase();
            if ("mp3".equals(ext) || "wma".equals(ext) || "ape".equals(ext) || "aac".equals(ext) || "flac".equals(ext) || "ogg".equals(ext) || "m4a".equals(ext)) {
                return false;
            }
        }

        return true;
    }

    public static boolean createDirectory(String path) {
        // An existing directory counts as success at once. An existing plain file at that path
        // makes mkdirs return false, and mkdirs also creates any missing parents.
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory())
            return true;

        // 创建文件夹
        return dir.mkdirs();
    }

    // 从文件名中去除特殊字符
    public static String sanitizeFileName(String name) {
        if (name == null || name.length() <= 0)
            return name;
        // Each listed punctuation character, the dot included, and each whitespace character
        // becomes "_", so "My:Song?.mp3" becomes "My_Song__mp3". Null or empty input is returned
        // as is.
        Pattern ptn = Pattern.compile("[`\\\\~!@#\\$%\\^&\\*+=\\|\\{\\}:;\\,/\\.<>\\?·\\s]");
        Matcher m = ptn.matcher(name);
        return m.replaceAll("_").trim();
    }

    /**
     * An empty path, or one that does not exist, counts as already deleted and returns true.
     */
    public static boolean deleteRecursively(String pathName) {
        if (TextUtils.isEmpty(pathName))
            return true;
        File f = new File(pathName);
        if (!f.exists())
            return true;

        // Children go first because File.delete removes only an empty directory. The first child
        // that cannot be deleted stops the walk and returns false, leaving the rest in place.
        if (f.isDirectory()) {
            String[] files = f.list();
            // A directory that cannot be listed (null) or that has no children is deleted
            // directly.
            if (files == null || files.length <= 0)
                return f.delete();
            for (String file : files) {
                if (!deleteRecursively(pathName + File.separator + file)) {
                    return false;
                }
            }
        }
        return f.delete();
    }

    /**
     * 复制文件
     *
     * @param src 源文件
     * @param dst 复制到的文件
     * @return 复制信息
     */
    public static boolean copyFile(File src, File dst) {
        // A missing source gives false before the destination is touched. An existing destination
        // is deleted first, and the result of that delete is not checked.
        if (!src.exists())
            return false;
        if (dst.exists()) {
            // 删除原来的文件
            dst.delete();
        }

        boolean success = false;
        byte[] b = null;
        try {
            // Allocating the 1 KiB buffer is guarded against OutOfMemoryError, which also returns
            // false.
            b = new byte[1024];
        } catch (OutOfMemoryError e) {
            return false;
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            int len;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }

            // success is set only after the last chunk is written; any exception on the way leaves
            // it false.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        // On failure the partly written destination is deleted.
        if (!success) {
            dst.delete();
        }
        return success;
    }

    /**
     * 复制文件
     *
     * @param srcPath 源文件路径
     * @param dstPath 复制到的文件路径
     * @return 复制信息
     */
    public static boolean copyFileByPath(String srcPath, String dstPath) {
        return copyFile(new File(srcPath), new File(dstPath));
    }

    /**
     * 表示child是否是parent的一个子目录
     */
    public static boolean isChildPath(String parent, String child) {
        // The child must begin with the parent, and the very next character must be the separator:
        // "/a/b" holds "/a/b/c" but not "/a/bc" or "/a/b" itself. A parent ending in the
        // separator, like "/a/", fails for "/a/c" because the next character is "c". child must be
        // non-null when parent is non-empty.
        boolean startWithParent = false;
        if (!TextUtils.isEmpty(parent) && child.startsWith(parent)) {
            startWithParent = true;
        }

        if (startWithParent) {
            String subString = null;
            if (child.length() >= parent.length() + 1) {
                subString = child.substring(parent.length(), parent.length() + 1);
            } else {
                return false;
            }

            if (File.separator.equals(subString)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 移动文件
     *
     * @param srcPath   原文件路径
     * @param dstPath   目标路径
     * @param overwrite 目标路径的文件存在时：
     *                  true 删除目标路径的文件后继续移动
     *                  false 不移动，返回false
     * @return 是否移动成功
     */
    public static boolean moveFile(String srcPath, String dstPath, boolean overwrite) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(dstPath);
        // An existing destination stops the move when overwrite is false; otherwise it is deleted,
        // and the delete result is not checked.
        if (dst.exists()) {
            if (!overwrite) {
                return false;
            } else {
                // 删除原来的文件
                dst.delete();
            }
        }

        boolean success = false;

        // renameTo is tried first and may fail, for example across file systems. Then the bytes
        // are copied with copyFile and the source is removed with deleteRecursively, whose result
        // does not change the returned value.
        success = src.renameTo(dst);

        if (!success) {
            success = copyFile(src, dst);
            if (success) {
                deleteRecursively(srcPath);
            }
        }

        return success;
    }

    /**
     * Tests names against the pattern, either for a single file or for the direct children of a
     * directory without recursing. A non-matching file gives null, and a directory with entries
     * gives a list that may be empty. An empty or unreadable directory, a null dir or a path that
     * is neither also gives null.
     */
    private static ArrayList<File> collectMatchingFiles(File dir, Pattern filePattern) {
        if (dir == null) {
            return null;
        }

        ArrayList<File> list = null;
        if (dir.isFile()) {
            Matcher fileMatcher = filePattern.matcher(dir.getName());
            if (fileMatcher.matches()) {
                list = new ArrayList<File>();
                list.add(dir);
            }
        } else if (dir.isDirectory()) {
            File[] dirs = dir.listFiles();
            if (dirs != null && dirs.length > 0) {
                list = new ArrayList<File>();
                for (File file : dirs) {
                    Matcher fileMatcher = filePattern.matcher(file.getName());
                    if (fileMatcher.matches()) {
                        list.add(file);
                    }
                }
            }
        }

        return list;
    }

    /**
     * 读取文件到字符串
     *
     * @param pathName
     * @return 文件内容
     */
    public static String readTextFile(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }

        File file = new File(pathName);
        byte[] lines = readFileBytes(file);
        if (lines == null) {
            return null;
        }

        // The bytes are decoded with the platform default charset.
        return new String(lines);
    }

    public static String readTextFileWithCharset(String pathName, String charset) {
        if (TextUtils.isEmpty(pathName) || TextUtils.isEmpty(charset)) {
            return null;
        }
        File file = new File(pathName);
        byte[] lines = readFileBytes(file);
        if (lines == null) {
            return null;
        }
        try {
            // An unknown charset name is printed and gives null.
            return new String(lines, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文件到byte数组
     */
    public static byte[] readFileBytes(File file) {
        // A missing file gives null; an empty file gives an empty array.
        if (!file.exists()) {
            return null;
        }
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                // The buffer is sized by available() and filled with one read call. Throwable is
                // caught, so an OutOfMemoryError on a large file also gives null.
                int size = fis.available();
                buffer = new byte[size];
                fis.read(buffer);
            } finally {
                fis.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return buffer;
    }

    /**
     * 写输入流到文件
     *
     * @param file       目标文件
     * @param src        输入流
     * @param autoClosed 是否自动关闭输入流
     * @return 成功返回true，读写出错返回false
     */
    public static boolean writeStreamToFile(File file, InputStream src, boolean autoClosed) {
        // createNewFile followed by a fresh FileOutputStream truncates and overwrites an existing
        // file. A missing parent directory makes createNewFile throw, which returns false. src is
        // read in 512-byte chunks until read returns -1, and only IOException is turned into
        // false.
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] buff = new byte[512];
            while (true) {
                final int len = src.read(buff);
                if (len == -1) {
                    break;
                }
                fos.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.fillInStackTrace();
            return false;
        } finally {
            // The output stream is always closed. src is closed only when autoClosed is set;
            // otherwise the caller still owns it.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (src != null && autoClosed) {
                try {
                    src.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * 写byte数组到文件
     *
     * @param file  目标文件
     * @param bytes byte数据
     * @return 操作信息
     */
    public static boolean writeBytesToFile(File file, byte[] bytes) {
        try {
            // Existing content is replaced, because FileOutputStream opens the file without
            // append. Only IOException is turned into false.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean writeStringToFile(String file, String string) {
        try {
            if (TextUtils.isEmpty(file) || string == null) {
                return false;
            }
            // String.getBytes uses the platform default charset; an empty path or a null string
            // gives false.
            return writeBytesToFile(new File(file), string.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据缓存文件名查找同目录下对应的.song文件
     *
     * @param cachefile 缓存文件全路径
     * @return 文件路径
     */
    public static String findSongFileByPath(String cachefile) {
        // Looks for "<prefix>.*.song" in the cache file's directory, where prefix is the name up
        // to its first dot once getFileBaseName has dropped the last extension. Example:
        // "/d/abc.128.mp3" gives base "abc.128", prefix "abc" and pattern "abc.*.song", which
        // matches "/d/abc.x.song". A base with no dot makes substring throw, and any exception or
        // missing match leaves "".
        String result = "";
        try {
            String filename = KwFileUtils.getFileBaseName(cachefile);
            String direcory = KwFileUtils.getParentPath(cachefile);
            filename = filename.substring(0, filename.indexOf("."));
            File dir = new File(direcory);
            File[] serverFiles = KwFileUtils.findFilesByWildcard(direcory, filename + ".*.song");
            if (serverFiles != null && dir.length() > 0) {
                // When several files match, the first entry from listFiles is taken, and File does
                // not define that order.
                result = serverFiles[0].getPath();
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 获取路径下的可用空间
     */
    public static long getAvailableSpace(String path) {
        StatFs stat;
        try {
            // StatFs throws for a path it cannot stat, which gives -1.
            stat = new StatFs(path);
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The block size is held as a long before multiplying, and 5 MiB (5,242,880 bytes) is held
        // back. The value therefore goes negative when less than that is free: 4 MiB free gives
        // -1,048,576.
        long bytesAvailable = blockSize * availableBlocks - 5 * 1024 * 1024;
        return bytesAvailable;
    }

    /**
     * 获取外部存储的可用空间
     */
    public static long getExternalAvailableSpace() {
        String state = Environment.getExternalStorageState();
        // Returns -1 when external storage is not mounted read-write; otherwise the sum matches
        // getAvailableSpace for the storage root.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return -1;
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat;
        try {
            stat = new StatFs(path.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long bytesAvailable = blockSize * availableBlocks - 5 * 1024 * 1024;
        return bytesAvailable;
    }

    /**
     * Empty or missing paths come back untouched. For an existing path, getCanonicalPath resolves
     * ".", ".." and symbolic links, and the original string is kept when nothing changes or the
     * lookup fails.
     */
    public static String resolveCanonicalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        String filename;
        try {
            // 获得规范路径
            filename = file.getCanonicalPath();
            if (filename != null && !path.equals(filename)) {
                return filename;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Collects the entries isIgnorableFile keeps and sorts directories before files, each group in
     * File's path order. A path that is not a directory gives an empty list.
     */
    public static ArrayList<File> listSortedFiles(String dirPath) {
        ArrayList<File> list = new ArrayList<File>();
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!isIgnorableFile(file)) {
                        list.add(file);
                    }
                }
            }
        }

        Collections.sort(list, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {
                // An entry that is neither a file nor a directory passes both tests and is ordered
                // by path alone.
                if (lhs.isDirectory() && rhs.isFile())
                    return -1;
                if (lhs.isFile() && rhs.isDirectory())
                    return 1;
                return lhs.compareTo(rhs);
            }
        });

        return list;
    }

    /**
     * Guesses a charset name, "UTF-8", "Unicode" or "GBK", from the first 512 bytes. It returns
     * null when the path is empty, cannot be opened or holds fewer than two bytes.
     */
    public static String detectEncoding(String filepath) {
        if (TextUtils.isEmpty(filepath))
            return null;

        File file = new File(filepath);

        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        DataInputStream in = new DataInputStream(fis);
        byte[] c = null;
        try {
            c = new byte[512];
        } catch (OutOfMemoryError e) {
            try {
                in.close();
                fis.close();
            } catch (Exception e1) {
            }
            return null;
        }

        try {
            // readByte throws EOFException, an IOException, when the file has fewer than two
            // bytes, which returns null. The rest of the buffer is filled by one read, and bytes
            // it does not reach stay 0, which isUtf8WithoutBom reads as single-byte characters.
            c[0] = in.readByte();
            c[1] = in.readByte();
            in.read(c, 2, c.length - 2);
        } catch (IOException e) {
            try {
                in.close();
                fis.close();
            } catch (Exception e1) {
            }
            return null;
        }

        // The first two bytes are combined high byte first, so EF BB gives 0xEFBB.
        int first2 = ((c[0] & 0xFF) << 8) + (c[1] & 0xFF);
        String charset = null;
        // 0xEFBB, 0xFEFF or a buffer that isUtf8WithoutBom accepts gives UTF-8, and 0xFFFE gives
        // "Unicode". Anything else falls back to GBK, plain ASCII text included, because
        // isUtf8WithoutBom needs at least one multi-byte sequence.
        if ((first2 == 0xEFBB) || (first2 == 0xFEFF) || isUtf8WithoutBom(c))
            // Utf-8
            charset = "UTF-8";
        else if (first2 == 0xFFFE)
            charset = "Unicode";
        else {
            charset = "GBK";
        }
        try {
            in.close();
            fis.close();
        } catch (Exception e) {
        }

        return charset;
    }

    /**
     * 获取文件的拓展名(不包含".")
     *
     * @param filePath 文件的路径
     * @return 文件的拓展名
     */
    public static String getFileExtension(String filePath) {
        // Takes the text after the last dot of the whole string: "/a/b.mp3" gives "mp3", while no
        // dot or a trailing dot gives "".
        if (TextUtils.isEmpty(filePath))
            return "";
        int start = filePath.lastIndexOf(".");
        if (start == -1) {
            return "";
        }

        String filename = filePath.substring(start + 1, filePath.length());
        if (TextUtils.isEmpty(filename)) {
            return "";
        }

        return filename;
    }

    /**
     * 文件路径获取文件名
     *
     * @param path 文件路径
     * @return 文件名
     */
    public static String getFileBaseName(String path) {
        // Acts as getFileName followed by removeExtension, so "/a/b.c.mp3" gives "b.c". A leaf
        // with no dot gives "", and a path whose only separator is at the start is returned
        // unchanged.
        if (TextUtils.isEmpty(path))
            return "";
        String base = path;
        int start = base.lastIndexOf(File.separator);
        int end = base.length();
        if (start > 0 && start != end - 1) {
            base = base.substring(start + 1, base.length());
            base = removeExtension(base);
        }
        return base;
    }

    public static String removeExtension(String filename) {
        if (TextUtils.isEmpty(filename))
            return "";

        // No dot gives "", not the input: "readme" gives "" and "a.tar.gz" gives "a.tar".
        int nPos = filename.lastIndexOf(".");
        String tmp = "";
        if (nPos != -1) {
            tmp = filename.substring(0, nPos);
        }
        return tmp;
    }

    /**
     * 获取文件路径的父路径
     *
     * @param filePath 文件路径
     * @return 文件路径的父路径
     */
    public static String getParentPath(String filePath) {
        // Keeps everything before the last separator: "/a/b.mp3" gives "/a" and "/x" gives "". A
        // null or separator-free path also gives "".
        int i = filePath != null ? filePath.lastIndexOf(File.separator) : -1;
        String parentPath = i != -1 ? filePath.substring(0, i) : "";
        return parentPath;
    }

    /**
     * 获取文件的大小（单位：byte）
     *
     * @param path 文件路径
     * @return 文件的大小（单位：byte）
     */
    public static long getFileSizeByPath(String path) {
        if (TextUtils.isEmpty(path))
            return 0;
        File file = new File(path);
        // File.length reports 0 for a missing file.
        return file.length();
    }


    // ---- Other names the callers use ----

    /** Deletes a file, or a directory with its contents. An empty or missing path counts as success. */
    public static boolean deleteFile(String path) {
        return deleteRecursively(path);
    }

    public static boolean isExist(String path) {
        return isFileExists(path);
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    /** Exists and is not empty. */
    public static boolean isFileValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /** The name with the characters a file name cannot hold replaced (see sanitizeFileName). */
    public static String delInvalidFileNameStr(String name) {
        return sanitizeFileName(name);
    }

    public static String filterFileName(String name) {
        return sanitizeFileName(name);
    }

    public static boolean fileMove(String srcPath, String dstPath, boolean overwrite) {
        return moveFile(srcPath, dstPath, overwrite);
    }

    public static boolean fileCopy(File src, File dst) {
        return copyFile(src, dst);
    }

    public static boolean fileCopy(String srcPath, String dstPath) {
        return copyFileByPath(srcPath, dstPath);
    }

    public static String fileRead(String path) {
        return readTextFile(path);
    }

    public static byte[] fileReadBytes(String path) {
        // Unlike readFileBytes, an empty path gives null instead of a read of a File built from
        // it.
        return TextUtils.isEmpty(path) ? null : readFileBytes(new File(path));
    }

    /** Whether the external storage has room for downloads (see hasEnoughSdcardSpace). */
    public static boolean isExternalSpaceAvailable() {
        return hasEnoughSdcardSpace();
    }

    public static boolean hasFreeSpace() {
        return hasEnoughSdcardSpace();
    }

    /** The file name with its extension, e.g. "/a/b.mp3" gives "b.mp3". */
    public static String getFileNameByPath(String path) {
        return getFileName(path);
    }

    public static String getFullFileNameByPath(String path) {
        return getFileName(path);
    }

    public static String getFileNameWithoutSuffix(String name) {
        return removeExtension(name);
    }

    public static String getFileFormat(String path) {
        return getFileExtension(path);
    }

    public static String getFilePath(String path) {
        return getParentPath(path);
    }

    public static String getFolder(String path) {
        return getParentPath(path);
    }

    /** Whether {@code path} lies inside {@code folder} (see isChildPath). */
    public static boolean isInFolder(String folder, String path) {
        return isChildPath(folder, path);
    }

    /** Files of {@code dir} whose names match the wildcard pattern; null when none can be listed. */
    public static File[] getFilesClassic(String dir, String wildcard) {
        return findFilesByWildcard(dir, wildcard);
    }

    public static boolean mkdir(String path) {
        return createDirectory(path);
    }

    /** Total size in bytes of a directory (or a file); 0 when it cannot be read. */
    public static long getDirSize(File dir) {
        try {
            // A null File gives 0, a directory is walked with computeDirectorySize and a single
            // file is measured with getFileSize. Any exception from either becomes 0.
            return dir == null ? 0 : (dir.isDirectory() ? computeDirectorySize(dir) : getFileSize(dir));
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getDirSize(String path, boolean isDirectory) {
        return TextUtils.isEmpty(path) ? 0 : getDirSize(new File(path));
    }

    /**
     * Whether the bytes read as well-formed UTF-8 (multi-byte sequences with the right
     * continuation bytes). A sequence cut off at the end of the buffer is accepted.
     */
    static boolean isUtf8WithoutBom(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        int i = 0;
        boolean sawMultiByte = false;
        while (i < bytes.length) {
            // The lead byte's high bits give the number of continuation bytes: 0xxxxxxx none,
            // 110xxxxx one, 1110xxxx two and 11110xxx three. Any other lead byte, such as a stray
            // 10xxxxxx, fails the check.
            int b = bytes[i] & 0xFF;
            int extra;
            if (b < 0x80) {
                extra = 0;
            } else if ((b & 0xE0) == 0xC0) {
                extra = 1;
            } else if ((b & 0xF0) == 0xE0) {
                extra = 2;
            } else if ((b & 0xF8) == 0xF0) {
                extra = 3;
            } else {
                return false;
            }
            // Each continuation byte must look like 10xxxxxx. Example: E4 B8 AD has lead E4 with
            // two extras, B8 and AD both pass, and i moves on by 3.
            for (int k = 1; k <= extra; k++) {
                // Running off the end in mid-sequence returns true at once, because the buffer may
                // stop inside a character.
                if (i + k >= bytes.length) {
                    return true;
                }
                if ((bytes[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            if (extra > 0) {
                sawMultiByte = true;
            }
            i += extra + 1;
        }
        // A buffer of only bytes below 0x80 returns false, so plain ASCII is not reported as UTF-8
        // here.
        return sawMultiByte;
    }

    /**
     * The path of a file of the app's folder moved under the current storage root: the part after
     * the app folder is kept and put under the app folder of today's base path. A path outside the
     * app folder comes back unchanged.
     */
    public static String replaceLocalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Finds the first "<separator><appFolderName><separator>" in the path. Whatever follows it
        // is appended directly to DirUtils.getDirectory(1), with no separator added between them.
        String folder = File.separator + DirUtils.appFolderName + File.separator;
        int index = path.indexOf(folder);
        if (index < 0) {
            return path;
        }
        return DirUtils.getDirectory(1) + path.substring(index + folder.length());
    }
}
