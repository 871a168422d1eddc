package testsupport;

import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * MMKV's native store (libmmkv) has no JVM build: its natives keep each file's values in memory
 * for the length of a test.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    private static final Map<Long, Map<String, Object>> files = new HashMap<>();
    private static final Map<String, Long> handles = new HashMap<>();

    @Resetter
    public static void reset() {
        files.clear();
        handles.clear();
    }

    private static Map<String, Object> file(long handle) {
        return files.computeIfAbsent(handle, h -> new HashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(long handle, String key, T defaultValue) {
        Object value = file(handle).get(key);
        return value == null ? defaultValue : (T) value;
    }

    private static boolean write(long handle, String key, Object value) {
        file(handle).put(key, value);
        return true;
    }

    @Implementation
    protected static void jniInitialize(String rootDir, String cacheDir, int logLevel, boolean wantLogRedirect) {
    }

    @Implementation
    protected static void setLogLevel(int level) {
    }

    @Implementation
    protected static void setCallbackHandler(boolean logRedirect, boolean hasCallback) {
    }

    @Implementation
    protected static long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        return handles.computeIfAbsent(mmapID, id -> {
            long handle = handles.size() + 1;
            // The test machine's settings: the TCP fallback proxies, which the code names by a
            // fixed address, point at this machine (the app's store, group "" and serverconfig).
            if ("kwcar".equals(id)) {
                write(handle, "kwtcp_proxy_server", "127.0.0.1");
            } else if ("serverconfig".equals(id)) {
                write(handle, "serverconfig@kuwo@kwtcp_proxy_server", "127.0.0.1");
                write(handle, "serverconfig@kuwo@file_tcp_proxy", "127.0.0.1");
            }
            return handle;
        });
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return getMMKVWithID("mmkv.default", mode, cryptKey, null);
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return write(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return write(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return write(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        // MMKV keeps ints and longs as the same varint, so a value stored as an int reads as a long.
        Number value = read(handle, key, (Number) defaultValue);
        return value.longValue();
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return write(handle, key, value);
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return write(handle, key, value);
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return write(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        return write(handle, key, new HashSet<>(Arrays.asList(value)));
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        HashSet<String> value = read(handle, key, null);
        return value == null ? null : value.toArray(new String[0]);
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        return write(handle, key, value);
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        return read(handle, key, null);
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        return file(handle).containsKey(key);
    }

    @Implementation
    protected long count(long handle) {
        return file(handle).size();
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        file(handle).remove(key);
    }

    @Implementation
    protected void sync(boolean sync) {
    }
}
