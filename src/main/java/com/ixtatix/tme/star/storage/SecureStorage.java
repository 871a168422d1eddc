package com.ixtatix.tme.star.storage;

import com.ixtatix.tme.star.crypto.CryptoUtil;
import com.ixtatix.tme.star.reflect2.ExportedApi;

public abstract class SecureStorage {
    // Mode 2 encrypts and stores the value, mode 1 reads and decrypts it.
    @ExportedApi
    public static synchronized String wrc(int i, String keyName, String inputValue) {
        String value = "";
        // Each entry is encrypted with a key derived from its own name.
        if (i == 2) {
            SharedStore2 store = StorageHolder.store;
            try {
                inputValue = CryptoUtil.encrypt(inputValue, CryptoUtil.deriveKey(keyName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            store.putValue(keyName, inputValue);
        } else if (i == 1) {
            SharedStore2 store = StorageHolder.store;
            // With no context the read is skipped and "" is returned.
            if (store.getContext() != null) {
                String retrieved = store.prefs.getString(keyName, value);
                value = retrieved == null ? value : retrieved;
            }
            // Empty or missing values are returned as "" without decrypting; on decrypt failure
            // the stored text is returned as read.
            if (!value.equals("")) {
                try {
                    value = CryptoUtil.decrypt(value, CryptoUtil.deriveKey(keyName));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return value;
    }
}
