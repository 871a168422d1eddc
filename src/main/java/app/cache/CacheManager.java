/*
 * Caches string and byte entries under a type and key pair, storing them in CacheStore and
 * guarding each access with a read-write lock picked by the pair's combined hash. Reads take the
 * read lock, so reads on the same lock can run at the same time. Puts and removeEntry take the
 * write lock, which shuts out every reader and writer on that lock. Key-wide and store-wide calls
 * (removeCache, registerListener, clearAll, getTimestamp) synchronize on the manager instead and
 * never take the per-pair locks. One shared instance is built when the class loads and is returned
 * by getInstance.
 */
package app.cache;

import androidx.annotation.Nullable;

import app.log.LogManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CacheManager {
    private static CacheManager instance = new CacheManager();
    private CacheStore store = new CacheStore();
    /**
     * Keyed by hashKey's result rather than by the strings, so two pairs with equal combined
     * hashes share one lock. Entries are added on first use and never removed.
     */
    private final ConcurrentHashMap<Integer, ReadWriteLock> locks = new ConcurrentHashMap<>();

    private ReadWriteLock getLock(String type, String key) {
        int hash = hashKey(type, key);
        ReadWriteLock lock = locks.get(hash);
        if (lock == null) {
            lock = new ReentrantReadWriteLock();
            // When two threads miss at once, putIfAbsent makes them agree: the loser drops its new
            // lock and uses the stored one, so both lock the same object.
            ReadWriteLock existing = locks.putIfAbsent(hash, lock);
            if (existing != null) lock = existing;
        }
        return lock;
    }

    private int hashKey(String type, String key) {
        // A null part counts as 0. For example, type "a" (hash 97) with a null key gives 97 * 31 +
        // 0 = 3007, and two nulls give 0. Overflow wraps silently.
        return (type != null ? type.hashCode() : 0) * 31 + (key != null ? key.hashCode() : 0);
    }

    private <T> T readLocked(String type, String key, LockedAction<T> action) {
        // Logs the key's hash rather than its text; a null key is logged as "null".
        LogManager.info("CacheMgr", "read: " + type + " # " + (key == null ? "null" : key.hashCode()));
        ReadWriteLock rwLock = getLock(type, key);
        rwLock.readLock().lock();
        try {
            // The unlock in finally runs even if the action throws, so a failing store call never
            // leaves the lock held.
            return action.call();
        } finally {
            rwLock.readLock().unlock();
        }
    }

    private <T> T writeLocked(String type, String key, LockedAction<T> action) {
        LogManager.info("CacheMgr", "write: " + type + " # " + (key == null ? "null" : key.hashCode()));
        ReadWriteLock rwLock = getLock(type, key);
        rwLock.writeLock().lock();
        try {
            return action.call();
        } finally {
            rwLock.writeLock().unlock();
        }
 
    }

    /**
     * Callback run while the chosen lock is held; its result is passed back to the caller
     * unchanged.
     */
    private interface LockedAction<T> {
        T call();
    }

    public interface Listener {
        void onEvent(String key);
    }

    // 原子方法：删除缓存
    public synchronized void removeCache(String key) {
        // Takes only a key, so the write locks held by type-scoped puts don't order against this
        // call.
        store.removeCache(key);
    }

    // 原子方法：注册监听器
    public synchronized void registerListener(String key, @Nullable Listener listener) {
        store.registerListener(key, listener);
    }

    // 一次性清理方法
    public synchronized void clearAll() {
        store.clearAll();
    }

    // 不需要加锁的方法
    public static CacheManager getInstance() {
        return instance;
    }

    public void putString(String type, int expires, int version, String key, String value) {
        writeLocked(type, key, new LockedAction<Void>() {
            @Override
            public Void call() {
                store.putString(type, expires, version, key, value);
                return null;
            }
        });
    }

    public void putBytes(String type, int expires, int version, String key, byte[] data) {
        writeLocked(type, key, new LockedAction<Void>() {
            @Override
            public Void call() {
                store.putBytes(type, expires, version, key, data);
                return null;
            }
        });
    }

    // 统一Put方法
    public void putWithType(CacheType cacheType, String key, String value) {
        // Maps the cache type into putString's arguments. For CONFIG this gives type
        // "CONFIG_CACHE", expires 3600 and version 24, so the unit count travels as the version.
        putString(
           cacheType.getCacheName(),
            cacheType.getUnitSeconds(),
            cacheType.getUnitCount(),
            key,
            value
        );
    }

    // 删除指定type下指定key的数据
    public void removeEntry(String type, String key) {
        writeLocked(type, key, new LockedAction<Void>() {
            @Override
            public Void call() {
                store.removeEntry(type, key);
                return null;
            }
        });
    }
    // 获取时间戳
    public synchronized long getTimestamp(String key) {
        // Synchronized on the manager, not on a per-pair lock, so it can overlap a put or
        // removeEntry in progress.
        return store.getTimestamp(key);
    }

    // 读操作加读锁
    public String getString(String type, String key) {
        return readLocked(type, key, new LockedAction<String>() {
            @Override
            public String call() {
                return store.getString(type, key);
            }
        });
    }

    public boolean contains(String type, String key) {
        // The Boolean from the store is unboxed after the read lock is released.
        return readLocked(type, key, new LockedAction<Boolean>() {
            @Override
            public Boolean call() {
                return store.contains(type, key);
            }
        }).booleanValue();
    }

    public String getTextValue(String type, String key) {
        return readLocked(type, key, new LockedAction<String>() {
            @Override
            public String call() {
                return store.getTextValue(type, key);
            }
        });
    }

    public byte[] getBytes(String type, String key) {
        return readLocked(type, key, new LockedAction<byte[]>() {
            @Override
            public byte[] call() {
                return store.getBytes(type, key);
            }
        });
    }

}
