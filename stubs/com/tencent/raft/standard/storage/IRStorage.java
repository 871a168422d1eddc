// Stand-in for the RAFT "standard" service interfaces (com.tencent.raft.standard, not served) that
// the vendored RDelivery SDK is given its services through; the host program implements them.
package com.tencent.raft.standard.storage;

public interface IRStorage {
    String getString(String key, String defaultValue);

    void putString(String key, String value);

    String[] allKeys();

    void remove(String key);

    interface IRStorageFactory {
        IRStorage createIRStorage(String storageId);
    }
}
