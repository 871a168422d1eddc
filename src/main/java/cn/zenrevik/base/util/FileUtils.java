/*
 * Static helpers for files and directories on Android: splitting path strings, listing and
 * filtering directory entries, summing sizes, hashing, copying, moving and deleting, reading and
 * writing whole files, and checking free external storage. No mutable state is shared; only the
 * TAG and MIN_STORAGE constants are, and directory locations and the storage limit come from
 * DirectoryUtils and App. The private helpers shouldSkip, listMatching, isBlank and toHex serve
 * listSortedFiles, listFilesByWildcard, renameFile and getSha256. Most methods report failure as
 * null, false, 0 or -1 rather than throwing. getFileSize, getTotalSize, getDirSizeCollecting and
 * createFileWithParents declare exceptions.
 */
package cn.zenrevik.base.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.application.App;

import app.crypt.HashUtil;
import app.log.LogManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * Guesses a text encoding from the first two bytes and up to 512 bytes of content, returning
     * null if the file cannot be opened or read.
     */
    public static String getFileEncoding(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        File file = new File(fileName);
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        byte[] data;
        byte flag0;
        byte flag1;
        try {
            data = new byte[512];
        } catch (OutOfMemoryError oom) {
            // 创建512字节的字节数组出现OutOfMemoryError异常？
            try {
                dataInputStream.close();
                inputStream.close();
            } catch (Exception e) {
            }
            return null;
        }
        try {
            // A single read call, so data may be only partly filled; slots it does not reach stay
            // zero, and a file shorter than two bytes yields zero flags.
            dataInputStream.read(data);
            flag0 = data[0];
            flag1 = data[1];
        } catch (IOException e) {
            try {
                dataInputStream.close();
                inputStream.close();
            } catch (Exception ex) {
            }
            return null;
        }
        // The tests below compare this int against fixed values; any data that passes
        // KwFileUtils.isUtf8WithoutBom is reported as UTF-8 whatever this value is.
        int bom = ((flag0 & 0xFF) << 8) | (flag1 & 0xFF);
        String encoding;
        if (bom == 61371 || bom == 65279 || KwFileUtils.isUtf8WithoutBom(data))
            encoding = "UTF-8";
        else if (bom == 65534)
            encoding = "Unicode";
        else
            encoding = "GBK";
        try {
            dataInputStream.close();
            inputStream.close();
        } catch (Exception e) {
        }
        return encoding;
    }

    /**
     * Returns the text after the last dot, so "song.mp3" gives "mp3", while "song" and "song."
     * both give "". The dot is searched over the whole string, so dots in directory names also
     * count.
     */
    public static String getExtension(String musicName) {
        if (TextUtils.isEmpty(musicName))
            return "";

        int musicNameLen = musicName.length();
        int dotPos = musicName.lastIndexOf(".");
        if (dotPos == -1) {
            return "";
        }
        String resultString = musicName.substring(dotPos + 1, musicNameLen);
        if (TextUtils.isEmpty(resultString))
            return "";
        return resultString;
    }


    public static String getFileName(String name) {

        if (TextUtils.isEmpty(name))
            return "";

        int nameLen = name.length();
        int dotPos = name.lastIndexOf(File.separator);

        // The separator must sit after index 0 and must not end the string; "/a.mp3" and "dir/"
        // are returned unchanged, with their extension kept.
        if (dotPos > 0 && dotPos != nameLen - 1) {
            // For "music/song.mp3" this takes "song.mp3", and removeExtension then gives "song".
            name = name.substring(dotPos + 1, nameLen);
            // 去除后缀名
            name = removeExtension(name);
        }
        return name;

    }

    /**
     * Returns everything before the last dot, and "" when there is no dot at all, so "song"
     * becomes "".
     */
    public static String removeExtension(String musicName) {
        if (TextUtils.isEmpty(musicName))
            return "";
        int dotPos = musicName.lastIndexOf(".");
        String name = "";
        if (dotPos != -1) {
            name = musicName.substring(0, dotPos);
        }
        return name;
    }

    /**
     * Returns the text before the last separator, e.g. "/sdcard/a/b.mp3" gives "/sdcard/a", and ""
     * for null or a path with no separator.
     */
    public static String getParentPath(String filePath) {
        int endIndex = -1;
        if (filePath != null) {
            endIndex = filePath.lastIndexOf(File.separator);
        }

        if (endIndex != -1) {
            return filePath.substring(0, endIndex);
        }
        return "";
    }

    /**
     * The size is whatever available() reports on a freshly opened stream; a missing file or null
     * gives 0, and an open failure throws.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    public static long getFileLength(String path) {
        if (TextUtils.isEmpty(path))
            return 0;
        File file = new File(path);
        // File.length() returns 0 for a file that does not exist.
        return file.length();
    }


    /**
     * 计算目录大小
     */
    public static long getTotalSize(File f) throws Exception {
        // Recurses into subdirectories and adds getFileSize for each file; an exception from any
        // file aborts the whole sum. A plain file or an unlistable directory gives 0.
        if (f == null)
            return 0;
        long size = 0;
        File flist[] = f.listFiles();
        if (flist == null)
            return 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getTotalSize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);

            }
        }
        return size;
    }

    /**
     * Returns null when prePath is not a directory. With null or empty extensions, no filter is
     * applied and every entry is returned.
     */
    public static File[] listFilesByExtensions(String prePath, final String[] extensions) {
        File file = new File(prePath);
        if (!file.isDirectory()) {
            return null;
        }
        FilenameFilter filter = null;
        if (extensions != null && extensions.length > 0) {
            filter = new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    if (!TextUtils.isEmpty(name)) {
                        for (String extension : extensions) {
                            // The name is lowercased but the extension is not, so extensions must
                            // be given in lowercase; endsWith also means "mp3" matches "xmp3"
                            // unless the dot is included.
                            if (name.toLowerCase().endsWith(extension)) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            };
        }
        return file.listFiles(filter);
    }

    /**
     * Keeps entries whose names fully match regex, then drops those that also match fliter; an
     * empty or null fliter drops nothing.
     */
    public static File[] listFilesByRegex(String prePath, final String regex,
                                          final String fliter) {
        if (TextUtils.isEmpty(prePath) || TextUtils.isEmpty(regex)) {
            return null;
        }
        File file = new File(prePath);
        if (!file.isDirectory()) {
            return null;
        }
        return file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name == null || "".equals(name)) {
                    return false;
                }
                try {
                    if (name.matches(regex)) {
                        if (fliter == null || fliter.length() == 0) {
                            return true;
                        } else if (name.matches(fliter)) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });

    }

    // 功能:通过通配符匹配过滤文件
    public static File[] listFilesByWildcard(String prePath, String wildcard) {
        if (TextUtils.isEmpty(prePath) || TextUtils.isEmpty(wildcard)) {
            return null;
        }
        // Turns the wildcard into an anchored regex: each run of literal characters is wrapped in
        // \Q...\E, '?' becomes '.' and '*' becomes ".*".
        StringBuilder builder = new StringBuilder("^");
        int lenInc = 0;// == 1 inside \\Q ... \\E, == 0 outside
        for (int i = 0; i < wildcard.length(); i++) {
            char c = wildcard.charAt(i);
            if (lenInc == 1) {
                // Trace for "a*.mp3": 'a' opens "\Qa", '*' closes it with "\E.*", ".mp3" opens a
                // new quote, and the end adds "\E$", giving "^\Qa\E.*\Q.mp3\E$".
                if (c == '?' || c == '*') {
                    builder.append("\\E");
                    if (c == '?') {
                        builder.append('.');
                    } else {
                        builder.append(".");
                        builder.append('*');
                    }
                    lenInc = 0;
                } else {
                    builder.append(c);
                }
            } else {
                if (c == '?') {
                    builder.append('.');
                } else if (c == '*') {
                    builder.append(".");
                    builder.append('*');
                } else {
                    builder.append("\\Q");
                    builder.append(c);
                    lenInc = 1;
                }
            }
        }
        // Closes a quote that is still open when the wildcard ends in a literal character;
        // otherwise the pattern would not compile.
        if (lenInc == 1) {
            builder.append("\\E");
        }
        builder.append('$');
        ArrayList<File> arrayFiles;
        try {
            Pattern pattern = Pattern.compile(builder.toString());
            arrayFiles = listMatching(new File(prePath), pattern);
        } catch (Exception e) {
            return null;
        }

        // No match gives null rather than an empty array, so callers must check for null.
        if (arrayFiles == null || arrayFiles.size() == 0) {
            return null;
        }
        File files[] = new File[arrayFiles.size()];
        arrayFiles.toArray(files);
        return files;
    }

    /**
     * Despite the parameter name, returns the text between the last two dots: "a.b.mp3" gives "b",
     * and "a.mp3" gives "".
     */
    public static String getParentDirName(String songPath) {
        if (TextUtils.isEmpty(songPath))
            return "";
        String cache = songPath;
        int dotPos = cache.lastIndexOf(".");
        if (dotPos == -1) {
            return "";
        }
        int secondDotPos = cache.lastIndexOf(".", dotPos - 1);
        if (secondDotPos == -1) {
            return "";
        }

        String resultString = cache.substring(secondDotPos + 1, dotPos);
        if (TextUtils.isEmpty(resultString))
            return "";
        return resultString;
    }

    /**
     * 如果目录不存在，在没有创建
     *
     * @param path 路径
     * @return 目录
     */
    public static File ensureDir(String path) {
        // The result of mkdirs is not checked, so the returned File may still not exist.
        File file = new File(path);
        if (!safeExists(file)) {
            file.mkdirs();
        }
        return file;
    }

    public static String getNameFromPath(String path) {

        if (TextUtils.isEmpty(path))
            return "";


        int nameLen = path.length();
        int dotPos = path.lastIndexOf(File.separator);

        // Same separator rule as getFileName, but the extension is kept: "dir/song.mp3" gives
        // "song.mp3".
        if (dotPos > 0 && dotPos != nameLen - 1) {
            String name = path.substring(dotPos + 1, nameLen);
            return name;
        }

        return path;
    }


    /**
     * 获取总内存限制的大小
     */
    public static int getStorageLimit() {
        // The limit is in megabytes, because hasEnoughSpace multiplies it by 1024 * 1024.
        if (App.getInstance().getIsolatedStorageSize() > 0) {
            return App.getInstance().getIsolatedStorageSize();
        }

        return Math.max(200, 0);

    }


    /**
     * Streams the file through SHA-256 in 1 KB chunks and returns lowercase hex from toHex; any
     * failure is logged and yields null.
     */
    public static String getSha256(String path) {
        try {
            try (FileInputStream fis = new FileInputStream(path)) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    digest.update(buffer, 0, bytesRead);
                }
                byte[] hashBytes = digest.digest();
                return toHex(hashBytes);
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, " getSha256 ", e);
        }
        return null;
    }

    public static Boolean isSpecialDir(String path) {

        if(!TextUtils.isEmpty(path)){
            // A plain substring test, so the directory may appear anywhere in the path, not only
            // as a prefix.
            if(path.contains(DirectoryUtils.getDirectory(2))){
                return true;
            }
        }
        return false;
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        File file = new File(filePath);
        if (file.exists())
            return true;
        return false;
    }

    /**
     * True only for an existing entry with a non-zero length, so an empty file counts as having no
     * content.
     */
    public static boolean hasContent(String path) {
        if (TextUtils.isEmpty(path))
            return false;

        File file = new File(path);
        if (file.exists() && file.length() != 0) {
            return true;
        } else {
            return false;
        }
    }


    private static final int MIN_STORAGE = 32;

    public static boolean hasEnoughSpace() {

        // The product is computed in int and then widened; a limit of 200 gives 209,715,200 bytes.
        long minStorage = MIN_STORAGE * 1024 * 1024;

        if (getStorageLimit() > 0) {
            minStorage = getStorageLimit() * 1024 * 1024;
        }


        // getAvailableExternalSize returns -1 on failure, which is never greater than the limit,
        // so failure reads as not enough space.
        long size = getAvailableExternalSize();

        // 返回可用空间是否大于下限
        return size > minStorage ? true : false;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 私有函数
    // ////////////////////////////////////////////////////////////////////////////////////////////


    private static boolean shouldSkip(File file) {
        // 快速判断
        // 隐藏文件 直接过滤
        if (file.isHidden())
            return true;
        // Hidden entries were already skipped; any visible directory is kept so it can be browsed.
        if (file.isDirectory())
            return false;
        if (file.isFile()) {
            //文件小于100KB过滤
            if (file.length() < 100 * 1024)
                return true;

            String fileName = file.getName();
            int pos = fileName.lastIndexOf(".");
            if (pos == -1)
                return true;
            // The extension is lowercased, so "SONG.MP3" passes as an mp3 file.
            String extension = fileName.substring(pos + 1).toLowerCase();
            if (!"mp3".equals(extension) && !"wma".equals(extension) && !"ape".equals(extension)
                    && !"aac".equals(extension) && !"flac".equals(extension) && !"ogg".equals(extension) && !"m4a".equals(extension))
                return true;
            else
                return false;
        }
        // Entries that are neither a file nor a directory are skipped.
        return true;
    }

    public static boolean containsKeyword(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        // Substring test against DirectoryUtils.rootDirName, so it matches at any position in the
        // path.
        return filePath.contains(DirectoryUtils.rootDirName);
    }

    public static Boolean isSpecialName(String name) {

        if(!TextUtils.isEmpty(name)){
            if(name.contains(DirectoryUtils.getDirectory(7))){
                return true;
            }
        }
        return false;
    }

    /**
     * True for null, empty, or whitespace-only text; renameFile uses it to reject empty target
     * names.
     */
    private static boolean isBlank(String name) {
        if (name == null) {
            return true;
        }
        int len = name.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes positive, e.g. -1 becomes "ff", and bytes
            // below 16 get a leading '0', so 0x0A becomes "0a".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private static final String TAG = "KwFileUtils";

    /**
     * True if the directory already exists, otherwise the result of mkdirs; a plain file at path
     * is not a directory, and mkdirs then returns false.
     */
    public static boolean ensureDirectory(String path) {
        File directory = new File(path);
        if (directory.exists() && directory.isDirectory()) {
            return true;
        }
        return directory.mkdirs();
    }

    /**
     * Sums the lengths of direct children whose names end with extension. Matching subdirectories
     * are summed by getDirSize with no filter, and non-matching subdirectories are skipped
     * entirely. A plain file or an unlistable directory gives 0.
     */
    public static long getDirSizeByExtension(@Nullable File file, @Nullable String extension) {
        //判断文件是否存在
        if (null == file || !file.exists()) {
            return 0;
        }
        long dirSize = 0;
        File[] files;
        if (extension != null) {
            files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(extension);
                }
            });
        } else {
            files = file.listFiles();
        }
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    dirSize += getDirSize(f);
                } else {
                    dirSize += f.length();
                }
            }
        }
        return dirSize;
    }

    public static long getDirSize(@Nullable File file) {
        // A null extension means no filter, so every child counts.
        return getDirSizeByExtension(file, null);
    }

    public static long getDirSize(@Nullable String path) {
        // A null path reaches the File constructor, which throws NullPointerException.
        return getDirSize(new File(path));
    }

    /**
     * 获取文件夹大小
     *
     * @param rootDir         必须为文件夹
     * @param collects        收集的大文件 ≥threshold
     * @param threshold       收集文件的最小大小
     * @param maxCollectCount 最多收集的文件数
     * @param ignoreName      忽略的文件名
     */
    public static long getDirSizeCollecting(@Nullable File rootDir,
                                            @Nullable Map<String, Long> collects,
                                            int threshold,
                                            int maxCollectCount,
                                            @Nullable List<String> ignoreName) throws Exception {
        // collects is shared across the recursion, so maxCollectCount caps the total over the
        // whole tree, and the first large files met in listing order win. Without a map, nothing
        // is summed and 0 is returned.
        if (null == rootDir) {
            return 0;
        }
        if (null == collects) {
            return 0;
        }
        File[] files = null;
        try {
            files = rootDir.listFiles();
        } catch (Exception e) {
            //ignore
        }

        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File f : files) {
            if (null == f) {
                continue;
            }
            // Names are matched exactly at every depth, so an ignored directory name also skips
            // that whole subtree.
            if (null != ignoreName && ignoreName.contains(f.getName())) {
                continue;
            }
            if (f.isDirectory()) {
                size += getDirSizeCollecting(f, collects, threshold, maxCollectCount, ignoreName);
            } else {
                try {
                    long fileSize = getFileSize(f);
                    size += fileSize;
                    // threshold is in bytes, like the size from getFileSize.
                    if (fileSize >= threshold) {
                        if (collects.size() < maxCollectCount) {
                            collects.put(f.getAbsolutePath(), fileSize);
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }

        return size;
    }

    /**
     * 重命名文件，目标文件已存在时失败
     */
    public static boolean renameFile(File srcFile, String destFileName) {
        // Renames within the source's own parent directory. Returns true with no change when the
        // name is the same, and false when the target exists or the name is blank.
        if (srcFile == null) return false;

        if (!safeExists(srcFile)) return false;

        if (isBlank(destFileName)) return false;

        if (destFileName.equals(srcFile.getName())) return true;

        File destFile = new File(srcFile.getParent() + File.separator + destFileName);
        if (safeExists(destFile)) return false;

        return srcFile.renameTo(destFile);
    }

    /**
     * Compares the hash from HashUtil.getFileHash with digest by exact, case-sensitive string
     * equality; a hashing error leaves realDigest null, and the check fails.
     */
    public static boolean verifyFileDigest(File file, String digest) {
        if (!file.exists()) {
            return false;
        }

        String realDigest = null;
        try {
            realDigest = HashUtil.getFileHash(file.getPath());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(realDigest) || !digest.equals(realDigest)) {
            return false;
        }
        return true;
    }

    public static String sanitizeFileName(@Nullable String filename) {
        if (null == filename || filename.length() <= 0) {
            return filename;
        }

        // Every backquote, backslash, ~ ! @ # $ % ^ & * + = | { } : ; , / . < > ? · and whitespace
        // character becomes '_', so "a b.mp3" becomes "a_b_mp3"; trim then acts on the result.
        return Pattern.compile("[`\\\\~!@#\\$%\\^&\\*+=\\|\\{\\}:;\\,/\\.<>\\?·\\s]")
                .matcher(filename)  // get a matcher object
                .replaceAll("_").trim();
    }


    /**
     * 删除文件或者文件夹及内部文件
     */
    public static boolean deleteFile(String path) {

        // Logged for every entry, because the method calls itself for each child.
        LogManager.warn(TAG, "deleteFile : " + path);

        // An empty path or a missing entry counts as already deleted.
        if (TextUtils.isEmpty(path))
            return true;

        File file = new File(path);

        if (!file.exists())
            return true;

        if (file.isDirectory()) {
            String[] files = file.list();
            if (files != null && files.length > 0) {
                for (String name : files) {
                    // Children go first, because File.delete fails on a non-empty directory; the
                    // first failure stops the walk and leaves the rest in place.
                    if (!deleteFile(path + File.separator + name))
                        return false;
                }

                return file.delete();
            } else {
                return file.delete();
            }

        } else {
            return file.delete();
        }

    }

    public static boolean deleteFilesWithSuffix(String path, String suffix) {
        if (TextUtils.isEmpty(path))
            return true;

        File file = new File(path);

        if (!file.exists())
            return true;

        // Depth-first: children are handled before the entry itself, so a directory whose name
        // ends in suffix can be removed once emptied.
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files != null) {
                for (String name : files) {
                    if (!deleteFilesWithSuffix(path + File.separator + name, suffix))
                        return false;
                }
            } else {
                // An unlistable directory is left alone and reported as success.
                return true;
            }
        }

        // The suffix is matched against the absolute path; entries that do not match are kept and
        // count as success.
        if (!StringUtils.isBlankOrNullText(file.getAbsolutePath()) && file.getAbsolutePath().endsWith(suffix)) {
            return file.delete();
        } else {
            return true;
        }
    }


    /**
     * Copies in 1 KB chunks after deleting any existing target. On failure the partial target is
     * deleted, so the target is either a full copy or absent.
     */
    public static boolean copyFile(File from_file, File to_file) {
        LogManager.warn(TAG, "fileCopy : ");
        boolean ret = false;
        if (from_file != null && from_file.exists()) {

            if (to_file == null) {
                LogManager.error(TAG, "fileCopy : to_file is null");
                return false;
            }
            if (to_file.exists()) {
                to_file.delete();
            }

            LogManager.warn(TAG, "fileCopy : " + from_file.getAbsolutePath() + " , " + to_file.getAbsolutePath());
            FileInputStream fis = null;
            FileOutputStream fos = null;
            byte buffer[] = null;
            try {
                buffer = new byte[1024];
            } catch (OutOfMemoryError e) {
                return false;
            }

            try {
                fis = new FileInputStream(from_file);

                fos = new FileOutputStream(to_file);

                for (int r = fis.read(buffer); r != -1; r = fis.read(buffer)) {
                    fos.write(buffer, 0, r);

                }
                ret = true;

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Both streams are closed separately, so a failure closing one does not stop the
                // other from closing.
                if (fis != null) {
                    try {
                        fis.close();

                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (!ret) {
                to_file.delete();
            }
            return ret;
        } else {
            LogManager.error(TAG, "fileCopy : from_file is null or not exist");
            return false;
        }
    }

    /**
     * True only when fullname starts with prefixDir followed by a separator: for prefix
     * "/sdcard/a", "/sdcard/a/b" is a child, "/sdcard/ab" is not, and "/sdcard/a" itself is not.
     */
    public static boolean isChildPath(String prefixDir, String fullname) {
        boolean hasChild = false;
        if (!TextUtils.isEmpty(prefixDir) && fullname.startsWith(prefixDir)) {
            hasChild = true;
        }

        if (hasChild) {

            int end = prefixDir.length() + 1;
            if (fullname.length() >= end) {
                // Takes the single character right after the prefix.
                String rest = fullname.substring(prefixDir.length(), end);
                if (!File.separator.equals(rest))
                    hasChild = false;
            } else {
                hasChild = false;
            }
        }

        return hasChild;
    }

    /**
     * @param overwrite 覆盖
     */
    public static boolean moveFile(String from_file, String to_file, boolean overwrite) {

        LogManager.warn(TAG, "fileMove : " + from_file + " , " + to_file);

        File fromFile = new File(from_file);

        if (!fromFile.exists()) {
            return false;
        }

        File toFile = new File(to_file);
        // With overwrite, the existing target is deleted first, because renameTo and copyFile
        // would otherwise meet an existing file; without it, the move is refused.
        if (toFile.exists()) {
            if (overwrite) {

                toFile.delete();
            } else {
                return false;
            }

        }

        // renameTo only works within one filesystem; when it fails, the file is copied and the
        // source deleted. The result reflects the copy, not the deletion.
        boolean ret = fromFile.renameTo(toFile);
        if (!ret) {
            ret = copyFile(fromFile, toFile);
            if (ret)
                deleteFile(from_file);
        }
        return ret;
    }


    /**
     * @param overwrite 覆盖
     */
    public static boolean moveFileByCopy(String from_file, String to_file, boolean overwrite) {

        LogManager.warn(TAG, "fileMoveByCopy : " + from_file + " , " + to_file);

        File fromFile = new File(from_file);

        if (!fromFile.exists()) {
            return false;
        }

        File toFile = new File(to_file);
        if (toFile.exists()) {
            if (overwrite) {

                toFile.delete();
            } else {
                return false;
            }

        }
        // Always copies, even on one filesystem; the source is deleted only after a successful
        // copy.
        boolean ret = copyFile(fromFile, toFile);
        if (ret)
            deleteFile(from_file);

        return ret;
    }


    /**
     * For a file, tests its own name; for a directory, tests only its direct children. Returns
     * null when nothing is listed, and an empty list when a directory has entries but none match.
     */
    private static ArrayList<File> listMatching(File path, Pattern pattern) {
        if (path == null) {
            return null;
        }
        ArrayList<File> arrayFiles = null;
        if (path.isFile()) {
            String fileName = path.getName();
            if (pattern.matcher(fileName).matches()) {
                arrayFiles = new ArrayList<File>();
                arrayFiles.add(path);
            }
        } else if (path.isDirectory()) {
            File files[] = path.listFiles();
            if (files != null && files.length > 0) {
                arrayFiles = new ArrayList<File>();
                for (File f : files) {
                    String fileName = f.getName();
                    if (pattern.matcher(fileName).matches()) {
                        arrayFiles.add(f);
                    }
                }
            }
        }
        return arrayFiles;
    }

    public static String readTextFile(String path) {
        if (TextUtils.isEmpty(path))
            return null;

        byte[] bytes = readFileBytes(new File(path));
        if (bytes == null) {
            return null;
        }
        // Decoded with the platform default charset.
        return new String(bytes);
    }


    public static String readTextFileWithCharset(String path,String charset) {
        if (TextUtils.isEmpty(path)||TextUtils.isEmpty(charset))
            return null;

        byte[] bytes = readFileBytes(new File(path));
        if (bytes == null) {
            return null;
        }
        try {
            // An unknown charset name gives null instead of throwing.
            return new String(bytes,charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

    }


    public static byte[] readFileBytes(File file) {
        if (file != null && file.exists()) {

            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    // The buffer is sized by available() and filled with one read call; an empty
                    // file gives a zero-length array, and any Throwable gives null.
                    byte[] bytes = new byte[fileInputStream.available()];
                    fileInputStream.read(bytes);
                    return bytes;
                } finally {
                    fileInputStream.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }


    public static boolean writeStreamToFile(File toFile, InputStream in, boolean isNeededCloseStream) {

        FileOutputStream fileoutstream = null;
        try {
            // createNewFile leaves an existing file alone, and FileOutputStream then truncates it;
            // a missing parent directory makes it throw, and false is returned.
            toFile.createNewFile();
            fileoutstream = new FileOutputStream(toFile);
            byte buf[] = new byte[512];
            int location = -1;
            while ((location = in.read(buf)) != -1) {
                fileoutstream.write(buf, 0, location);
            }
            // The finally block runs before true is returned, so the output is closed first, and
            // the input too when isNeededCloseStream is set.
            return true;

        } catch (IOException ioexception) {
            ioexception.fillInStackTrace();
        } finally {
            if (fileoutstream != null) {
                try {
                    fileoutstream.close();
                } catch (IOException e) {
                }
            }
            // The caller keeps ownership of the input stream unless isNeededCloseStream is true.
            if (in != null && isNeededCloseStream) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Replaces any existing content; the stream is closed in finally, even when the write throws.
     */
    public static boolean writeBytesToFile(File file, byte[] bytes) {
        try {
            file.createNewFile();
            FileOutputStream outStream = new FileOutputStream(file);
            try {
                outStream.write(bytes);
            } finally {
                outStream.close();
            }
            return true;

        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return false;
    }

    public static boolean writeStringToFile(String path, String content) {
        if (TextUtils.isEmpty(path) || null == content) {
            return false;
        }
        try {
            // getBytes uses the platform default charset; empty content writes an empty file.
            return writeBytesToFile(new File(path), content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns free bytes on the volume at DirectoryUtils.getDirectory(0), or -1 when storage is
     * not mounted or cannot be queried.
     */
    public static long getAvailableExternalSize() {
        long size = -1;
        try {
            String stage = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(stage)) {

                String externalDir = DirectoryUtils.getDirectory(0);

                StatFs stat;
                try {
                    stat = new StatFs(externalDir);
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Multiplied in long, so 1000 blocks of 4096 bytes give 4,096,000 bytes.
                size = availableBlocks * blockSize;


            }
        } catch (Exception e) {
            LogManager.error("KwFileUtils", "getAvailableExternalMemorySize exception " + e.getMessage());
        }

        return size;
    }


    /**
     * Returns the canonical form only when it exists and differs from the input; empty, missing or
     * unresolvable paths come back unchanged.
     */
    public static String getCanonicalPath(String path) {
        if (TextUtils.isEmpty(path))
            return path;
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        try {
            String tempPath = file.getCanonicalPath();
            if (tempPath != null && !path.equals(tempPath)) {
                return tempPath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Direct subdirectories only; a path that is not a directory gives an empty list, never null.
     */
    public static ArrayList<File> listSubDirs(String path) {
        ArrayList<File> subDirs = new ArrayList<File>();
        File currentDir = new File(path);
        if (currentDir.isDirectory()) {
            File[] allFiles = currentDir.listFiles();
            if (allFiles != null) {
                for (File f : allFiles) {
                    if (f.isDirectory()) {
                        subDirs.add(f);
                    }
                }
            }
        }
        return subDirs;
    }

    /**
     * Keeps entries that pass shouldSkip, then sorts directories before files and compares each
     * group by File.compareTo, e.g. "/m/b" (dir), "/m/a.mp3", "/m/c.mp3".
     */
    public static ArrayList<File> listSortedFiles(String path) {

        ArrayList<File> files = new ArrayList<File>();
        File currentDir = new File(path);
        if (currentDir.isDirectory()) {
            File[] allFiles = currentDir.listFiles();
            if (allFiles != null) {
                for (File f : allFiles) {
                    if (!shouldSkip(f))
                        files.add(f);

                }
            }
        }
        // 排序
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                if (file1.isDirectory() && file2.isFile())
                    return -1;
                else if (file1.isFile() && file2.isDirectory())
                    return 1;
                else
                    return file1.compareTo(file2);
            }
        });

        return files;
    }

    public static File createFileWithParents(String targetPath) throws IOException {
        File dest = new File(targetPath);
        if (!safeExists(dest)) {
            // Parents are created first, because createNewFile throws when the parent directory is
            // missing.
            ensureDir(dest.getParent());
            dest.createNewFile();
        }
        return dest;
    }


    /**
     * File.exists can throw SecurityException; any exception here counts as missing.
     */
    public static boolean safeExists(File file) {
        if (file == null) {
            return false;
        }
        try {
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean copyFile(String from_file, String to_file) {

        // Wraps both paths in File objects and delegates to copyFile(File, File), including the
        // delete-before-copy step.
        return copyFile(new File(from_file), new File(to_file));

    }

    public static long getUnusedSize(String path, boolean b) {
        return 0;
    }

    /**
     * A download that has not finished: its cache file still ends in "dat" (CacheFiles.isDatFile),
     * so it cannot be played as a local file.
     */
    public static boolean isUnusableFile(String path) {
        return path != null && path.endsWith("dat");
    }

    /** Same as isUnusableFile. */
    public static boolean isTempFile(String path) {
        return isUnusableFile(path);
    }

    /** Same as isUnusableFile. */
    public static boolean isInvalidFile(String path) {
        return isUnusableFile(path);
    }

    /** A path that is an http or https address rather than a file. */
    public static boolean isHttpUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isTryCache(String currentId) {
        if (!TextUtils.isEmpty(currentId)) {
            // Substring test, so "try_cache_" may appear anywhere in the id.
            if (currentId.contains("try_cache_")) {
                return true;
            }
        }
        return false;
    }
}
