/*
 * Static lookups that pass a key straight to the shared ByteCodec, either decoding it or applying
 * encode2.
 */
package app.codec2;

public class CacheRouter {
    public static String lookupPrimary(String key) {
        return ByteCodec.INSTANCE.decode(key);
    }

    public static String lookupSecondary(String key) {
        return ByteCodec.INSTANCE.encode2(key);
    }
}
