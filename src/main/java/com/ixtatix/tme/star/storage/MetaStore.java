package com.ixtatix.tme.star.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.concurrent.locks.ReentrantLock;

public final class MetaStore {
    // XOR mask applied to stored values; its length of 7 is relied on below.
    public static final byte[] mask_key = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    public static MetaStore instance;
    private final ReentrantLock lock = new ReentrantLock();
    public SharedPreferences prefs;

    public MetaStore(Context context) {
        if (context != null) {
            this.prefs = context.getSharedPreferences("DENGTA_META", 0);
        }
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized MetaStore getInstance(Context context) {
        MetaStore metaStore;
        synchronized (MetaStore.class) {
            if (instance == null) {
                instance = new MetaStore(context);
            }
            metaStore = instance;
        }
        return metaStore;
    }

    public final synchronized String getString(String key) {
        return this.prefs.getString(key, "");
    }

    // Moves a plain value from legacyKey to a masked value under targetKey, or reads the masked value back.
    public final synchronized String migrateValue(String legacyKey, String targetKey) {
        int i = 0;
        // Without a context at construction there is no store, so "" is returned.
        if (this.prefs == null) {
            return "";
        }
        String legacyValue = this.prefs.getString(legacyKey, "");
        int i2;
        // A present legacy value wins: it is migrated and returned, so the masked copy is not
        // read.
        if (legacyValue == null || legacyValue.trim().equals("")) {
            String encoded = this.prefs.getString(targetKey, "");
            if (encoded == null || encoded.trim().equals("")) {
                return "";
            }
            // Flag 2 is Base64.NO_WRAP, matching the encoding below.
            byte[] encodedBytes = Base64.decode(encoded, 2);
            i2 = 0;
            while (i < encodedBytes.length) {
                // Byte i uses mask_key[i % 7], so byte 9 uses mask_key[2]; XOR undoes itself, so
                // this loop both masks and unmasks.
                encodedBytes[i] = (byte) (encodedBytes[i] ^ mask_key[i2]);
                i2++;
                i2 %= 7;
                i++;
            }
            // Encoding and decoding both use the platform default charset.
            return new String(encodedBytes, Charset.defaultCharset());
        }
        byte[] valueBytes = legacyValue.getBytes(Charset.defaultCharset());
        i2 = 0;
        while (i < valueBytes.length) {
            valueBytes[i] = (byte) (valueBytes[i] ^ mask_key[i2]);
            i2++;
            i2 %= 7;
            i++;
        }
        // One edit removes the legacy key and writes the masked one, and commit writes it
        // synchronously, so the value is never under both keys.
        this.prefs.edit().remove(legacyKey).putString(targetKey, Base64.encodeToString(valueBytes, 2)).commit();
        // The plain legacy value is returned, the same as a later read of the masked copy yields.
        return legacyValue;
    }
}
