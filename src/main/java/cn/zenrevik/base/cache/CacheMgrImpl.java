package cn.zenrevik.base.cache;

import java.io.File;
import java.nio.charset.StandardCharsets;

import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;

/**
 * The file cache behind CacheMgr: each category is a folder in the cache directory, each item a
 * file named by the MD5 of its key, with a ".exp" file beside it holding the time (ms) it expires.
 * An item lives expireSeconds * retainCount seconds (the time unit and the number of units).
 */
public class CacheMgrImpl {
    private static final String EXPIRE_SUFFIX = ".exp";
    /** The cache directory once it was moved (changeCacheDir); until then DirectoryUtils' one. */
    private static volatile String cacheDir;

    /** Moves the cache to the directory; items already cached stay in the old one. */
    public static void changeCacheDir(String dir) {
        cacheDir = dir;
    }

    void putString(String category, int expireSeconds, int retainCount, String key, String value) {
        if (value == null) {
            return;
        }
        putBytes(category, expireSeconds, retainCount, key, value.getBytes(StandardCharsets.UTF_8));
    }

    void putBytes(String category, int expireSeconds, int retainCount, String key, byte[] bytes) {
        File file = itemFile(category, key);
        if (file == null || bytes == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long expireAt = System.currentTimeMillis() + expireSeconds * 1000L * Math.max(retainCount, 1);
        if (FileUtils.writeBytesToFile(file, bytes)) {
            FileUtils.writeBytesToFile(new File(file.getPath() + EXPIRE_SUFFIX),
                    String.valueOf(expireAt).getBytes(StandardCharsets.UTF_8));
        }
    }

    void clearCategory(String category) {
        File dir = categoryDir(category);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }

    void removeItem(String category, String key) {
        File file = itemFile(category, key);
        if (file == null) {
            return;
        }
        file.delete();
        new File(file.getPath() + EXPIRE_SUFFIX).delete();
    }

    /** The item while it has not expired, else null. */
    String getString(String category, String key) {
        byte[] bytes = getBytes(category, key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Whether the item is there and has not expired. */
    boolean hasItem(String category, String key) {
        File file = itemFile(category, key);
        return file != null && file.exists() && !isExpired(file);
    }

    /** The item as stored, expired or not; null when there is none. */
    String getCachedString(String category, String key) {
        File file = itemFile(category, key);
        if (file == null || !file.exists()) {
            return null;
        }
        byte[] bytes = FileUtils.readFileBytes(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The item while it has not expired, else null. */
    byte[] getBytes(String category, String key) {
        if (!hasItem(category, key)) {
            return null;
        }
        return FileUtils.readFileBytes(itemFile(category, key));
    }

    private boolean isExpired(File file) {
        byte[] bytes = FileUtils.readFileBytes(new File(file.getPath() + EXPIRE_SUFFIX));
        if (bytes == null) {
            return true;
        }
        try {
            return System.currentTimeMillis() > Long.parseLong(new String(bytes, StandardCharsets.UTF_8).trim());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private File categoryDir(String category) {
        String root = cacheDir != null ? cacheDir : DirectoryUtils.getDirectory(3);
        if (root == null || category == null) {
            return null;
        }
        return new File(root, category);
    }

    private File itemFile(String category, String key) {
        File dir = categoryDir(category);
        if (dir == null || key == null) {
            return null;
        }
        return new File(dir, MD5.getMD5(key));
    }
}
