package app.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.crypt.HashUtil;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The files behind CacheManager: one folder per cache type under the cache folder, one file
 * per key holding just the data, and beside it a ".exp" file with the time the entry runs out.
 * An entry lives expires * version seconds; a read of a run-out entry removes it.
 */
public class CacheStore {

    private static final String ROOT = "kwcache";
    private static final String EXPIRY_SUFFIX = ".exp";

    private File getRootDir() {
        String dir = CacheConfig.getCacheDir();
        return new File(TextUtils.isEmpty(dir) ? App.getInstance().getCacheDir() : new File(dir), ROOT);
    }

    private File getTypeDir(String type) {
        return new File(getRootDir(), type);
    }

    private File getEntryFile(String type, String key) {
        return new File(getTypeDir(type), HashUtil.hash(key));
    }

    private File getExpiryFile(File entry) {
        return new File(entry.getPath() + EXPIRY_SUFFIX);
    }

    public void putString(String type, int expires, int version, String key, String value) {
        putBytes(type, expires, version, key, value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
    }

    public void putBytes(String type, int expires, int version, String key, byte[] data) {
        File entry = getEntryFile(type, key);
        File dir = entry.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        long expiry = System.currentTimeMillis() + expires * 1000L * version;
        if (write(entry, data)) {
            write(getExpiryFile(entry), String.valueOf(expiry).getBytes(StandardCharsets.UTF_8));
        }
    }

    public void removeEntry(String type, String key) {
        File entry = getEntryFile(type, key);
        entry.delete();
        getExpiryFile(entry).delete();
    }

    /**
     * The path of the entry's file, or null when there is no live entry.
     */
    @Nullable
    public String getString(String type, String key) {
        File entry = getLiveEntry(type, key);
        return entry == null ? null : entry.getPath();
    }

    public boolean contains(String type, String key) {
        return getLiveEntry(type, key) != null;
    }

    @Nullable
    public String getTextValue(String type, String key) {
        byte[] data = getBytes(type, key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Nullable
    public byte[] getBytes(String type, String key) {
        File entry = getLiveEntry(type, key);
        return entry == null ? null : read(entry);
    }

    /**
     * The bytes the cache type takes on disk.
     */
    public long getTimestamp(String type) {
        return FileUtils.getDirSize(getTypeDir(type));
    }

    public void removeCache(String type) {
        FileUtils.deleteFile(getTypeDir(type).getPath());
    }

    /**
     * Hands the cache type's folder to the listener, which clears the files in it.
     */
    public void registerListener(String type, @Nullable CacheManager.Listener listener) {
        if (listener != null) {
            listener.onEvent(getTypeDir(type).getPath());
        }
    }

    public void clearAll() {
        FileUtils.deleteFile(getRootDir().getPath());
    }

    @Nullable
    private File getLiveEntry(String type, String key) {
        File entry = getEntryFile(type, key);
        if (!entry.exists()) {
            return null;
        }
        byte[] expiry = read(getExpiryFile(entry));
        String text = expiry == null ? null : new String(expiry, StandardCharsets.UTF_8).trim();
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text) || Long.parseLong(text) < System.currentTimeMillis()) {
            removeEntry(type, key);
            return null;
        }
        return entry;
    }

    private static boolean write(File file, byte[] data) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Nullable
    private static byte[] read(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int count;
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
