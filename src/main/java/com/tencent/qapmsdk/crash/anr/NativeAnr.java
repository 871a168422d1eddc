/*
 * Uses native lookups on ART thread pointers to find which thread each BLOCKED Java thread waits
 * on, then groups those waits into chains. refreshBlockedThreads rebuilds the shared
 * blockedThreads map from a list of threads, and collectBlockChains walks that map. Both do
 * nothing until init has succeeded. Both are synchronized on the class, so a walk cannot run while
 * the map is being rebuilt.
 */
package com.tencent.qapmsdk.crash.anr;

import android.os.Build;
import android.support.annotation.Keep;

import com.tencent.qapmsdk.common.logger.Logger;
import com.tencent.qapmsdk.common.thread.ThreadHelper;
import com.tencent.qapmsdk.common.util.RuntimeEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Native Anr
 */

public class NativeAnr {
    private static String logTag = "QAPM_anr_NativeAnr";

    /**
     * Set only when nativeInit succeeds, so a failed init can be retried by a later call.
     */
    private static boolean initialized = false;
    /**
     * Keyed by the blocked thread's native id; each entry holds the id of the thread it waits on.
     */
    private static ConcurrentHashMap<Integer, BlockedThreadInfo> blockedThreads =
            new ConcurrentHashMap<Integer, BlockedThreadInfo>();

    /**
     * 初始化Native Anr
     * @return 是否初始化成功
     */
    public static boolean init() {
        // The native call is skipped when init has already succeeded or when the runtime
        // environment disables native ANR.
        if (!initialized && !RuntimeEnv.isNativeAnrDisabled()) {
            if (nativeInit(Build.VERSION.SDK_INT)) {
                initialized = true;
            }
        }
        return initialized;
    }

    /**
     * 收集BLOCK链表
     * @return BlockChain列表
     */
    static synchronized ArrayList<HashMap<Integer, Thread>> collectBlockChains() {
        // Holds the ids already placed in a chain, so a start id found in an earlier chain is
        // skipped. A later start can still produce a chain that overlaps an earlier one.
        HashSet<Integer> cachedThreadIds = new HashSet<Integer>();
        ArrayList<HashMap<Integer, Thread>> blockChains = new ArrayList<HashMap<Integer, Thread>>();

        if (initialized && blockedThreads != null) {
            for (int tid : blockedThreads.keySet()) {
                if (cachedThreadIds.contains(tid)) {
                    continue;
                }
                HashMap<Integer, Thread> blockChain = buildBlockChain(tid, new HashMap<Integer, Thread>());
                cachedThreadIds.addAll(blockChain.keySet());
                blockChains.add(blockChain);
            }
        }
        return blockChains;
    }

    /**
     * 更新blockedThreads
     */
    static synchronized ConcurrentHashMap<Integer, BlockedThreadInfo> refreshBlockedThreads(List<Thread> threads) {
        if (initialized) {
            // The map is rebuilt from scratch, so threads that are no longer blocked drop out.
            blockedThreads.clear();
            for (Thread thread : threads) {
                if (Thread.State.BLOCKED == thread.getState()) {
                    int curThreadId, blockTid;
                    long threadAddress = ThreadHelper.getNativeAddress(thread);
                    blockTid = getContentThreadIdArt(threadAddress);
                    curThreadId = getThreadIdFromThreadPtr(threadAddress);
                    // A zero from either native lookup is treated as no id, and the thread is left
                    // out of the map.
                    if (blockTid == 0 || curThreadId == 0) {
                        continue;
                    }
                    Logger.INSTANCE.d(logTag, "threadAddress: ", String.valueOf(threadAddress),
                            " curThreadId: ", String.valueOf(curThreadId),
                            " blockThreadId: ", String.valueOf(blockTid));
                    blockedThreads.put(curThreadId, new BlockedThreadInfo(curThreadId, blockTid, thread));
                }
            }
        }
        // Returns the shared map itself, which the next refresh clears and refills.
        return blockedThreads;
    }

    /**
     * 构建Block链
     */
    private static HashMap<Integer, Thread> buildBlockChain(int tid, HashMap<Integer, Thread> chain) {
        BlockedThreadInfo blockedThreadInfo = blockedThreads.get(tid);
        // Reaching id zero or a thread that is not itself blocked returns a fresh empty map and
        // drops the partial chain. For example, A waits on B and B waits on a running C, so the
        // result is empty.
        if (tid == 0 || blockedThreadInfo == null) {
            return new HashMap<Integer, Thread>();
        }
        // Meeting an id already in the chain means the waits loop, and the chain is returned. For
        // example, A waits on B and B waits on A, which gives {A, B}.
        if (chain.containsKey(tid)) {
            return chain;
        }
        chain.put(tid, blockedThreadInfo.thread);
        return buildBlockChain(blockedThreadInfo.blockThreadId, chain);
    }

    @Keep
    private static native boolean nativeInit(int sdkVersion);

    @Keep
    private static native int getContentThreadIdArt(long threadPtr);

    @Keep
    private static native int getThreadIdFromThreadPtr(long threadPtr);
}
