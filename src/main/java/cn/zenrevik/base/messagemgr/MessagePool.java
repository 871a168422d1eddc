/*
 * Keeps a stack of reusable entries, one per nesting level: acquire resets and pushes the entry at
 * depth, and pop lowers depth without clearing it.
 */
package cn.zenrevik.base.messagemgr;

import app.log.LogManager;

import java.util.ArrayList;

public class MessagePool {

    private static int depth;
    private static ArrayList<PoolEntry> pool;

    static {
        // Two entries are preallocated; a third nesting level grows the list and logs a warning.
        pool = new ArrayList<PoolEntry>(2);
        for (int i = 0; i < 2; i++)
            pool.add(new PoolEntry());
    }

    /**
     * Only active entries below depth are scanned, and every entry with a matching tag is counted.
     */
    public static void retain(int tag) {
        for (int i = 0; i < depth; i++) {
            PoolEntry entry = pool.get(i);
            if (entry.tag == tag)
                entry.refCount++;
        }
    }

    public static void release(int tag, int level) {
        for (int i = 0; i < depth; i++) {
            PoolEntry entry = pool.get(i);
            if (entry.tag == tag) {
                entry.refCount--;
                // An entry at level 2 released with level 1 drops to level 1; a larger given level
                // leaves it unchanged.
                if (level <= entry.level)
                    entry.level--;
            }
        }
    }

    public static PoolEntry acquire(int tag, int refCount) {
        PoolEntry entry;
        if (depth == pool.size()) {
            entry = new PoolEntry();
            pool.add(entry);
            LogManager.warn("MessageManager", "同步通知嵌套达到" + (depth + 1) + "层");
        } else {
            entry = pool.get(depth);
        }
        entry.tag = tag;
        entry.level = 0;
        entry.refCount = refCount;
        depth++;
        return entry;
    }

    public static void pop() {
        --depth;
    }

    public static final class PoolEntry {

        public int tag;
        public int level;
        public int refCount;
    }
}
