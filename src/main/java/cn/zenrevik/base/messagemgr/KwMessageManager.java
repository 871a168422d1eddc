/*
 * Keeps observers per message id in one static map, edited by attachMessage and detachMessage, and
 * runs callbacks on the app's main-thread handler. A Caller posted by asyncNotify or run by
 * syncNotify walks the list for its id and calls call() once per observer. The notify methods do
 * nothing while the app is exiting, and syncRunTargetHandler blocks its caller until the callback
 * ends. Runner skips the observer list and just runs its body.
 */
package cn.zenrevik.base.messagemgr;

import android.os.Handler;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.log.KwLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class KwMessageManager {

    private static KwMessageManager instance;
    private static final Object locker = new Object();
    /**
     * Shared by every Caller; a list is created on first attach and stays in the map even after it
     * empties.
     */
    private static Map<Integer, ArrayList<IObserver>> obLists = new HashMap<>();
    /**
     * Once silence() sets this, Caller.run delivers nothing to observers but still wakes sync
     * waiters; nothing shown resets it.
     */
    private static boolean silence = false;
    private static final String TAG = "MessageManager";


    private KwMessageManager() {
    }

    public static KwMessageManager getInstance() {
        if (instance == null) {
            synchronized (locker) {
                if (instance == null) {
                    instance = new KwMessageManager();
                }
            }
        }
        return instance;
    }

    private Handler getMainThreadMsgHandler() {
        return BaseKuwoApp.getMainHandler();
    }

    /**
     * The id is stamped on the caller before posting because run() looks observers up by __id;
     * delayTime is in milliseconds, as postDelayed takes.
     */
    public <T extends IObserver> void asyncNotify(BaseMessageID id, int delayTime, Caller<T> caller) {
        if (BaseKuwoApp.getInstance().isExiting()) {
            return;
        }
        caller.__id = id;
        asyncRunTargetHandler(getMainThreadMsgHandler(), delayTime, caller);
    }

    public <T extends IObserver> void asyncNotify(BaseMessageID id, Caller<T> caller) {
        if (BaseKuwoApp.getInstance().isExiting()) {
            return;
        }
        caller.__id = id;
        asyncRunTargetHandler(getMainThreadMsgHandler(), 0, caller);
    }

    /**
     * Unlike asyncNotify, this does not check whether the app is exiting.
     */
    public void asyncRun(int delayTime, Runner r) {
        asyncRunTargetHandler(getMainThreadMsgHandler(), delayTime, r);
    }

    public void asyncRun(Runner r) {
        asyncRunTargetHandler(getMainThreadMsgHandler(), r);
    }

    public <T extends IObserver> void asyncRunTargetHandler(Handler hander, int delayTime,
                                                            Caller<T> caller) {
        hander.postDelayed(caller, delayTime);
    }

    public void asyncRunTargetHandler(Handler hander, Runner r) {
        asyncRunTargetHandler(hander, 0, r);
    }

    /**
     * Duplicates are ignored via contains, which uses equals, and MessagePool.retain runs only
     * when an observer is really added.
     */
    @SuppressWarnings("boxing")
    public void attachMessage(BaseMessageID id, IObserver ob) {
        ArrayList<IObserver> obList = obLists.get(id.ordinal());
        if (obList == null) {
            obList = new ArrayList<>();
            obLists.put(id.ordinal(), obList);
        }
        if (obList.contains(ob)) {
            return;
        }
        obList.add(ob);
        MessagePool.retain(id.ordinal());
        return;
    }

    /**
     * Matches by identity, removes only the first match and passes its index to
     * MessagePool.release.
     */
    public void detachMessage(BaseMessageID id, IObserver ob) {
        ArrayList<IObserver> obList = obLists.get(id.ordinal());
        if (obList == null) {
            return;
        }
        for (int i = 0, l = obList.size(); i < l; i++) {
            if (obList.get(i) == ob) {
                obList.remove(ob);
                MessagePool.release(id.ordinal(), i);
                break;
            }
        }
    }

    public void silence() {
        silence = true;
    }

    /**
     * Returns only after the caller has run on the main thread.
     */
    public <T extends IObserver> void syncNotify(BaseMessageID id, Caller<T> caller) {
        if (BaseKuwoApp.getInstance().isExiting()) {
            return;
        }
        caller.__id = id;
        syncRunTargetHandler(getMainThreadMsgHandler(), caller);
    }

    public void syncRun(Runner r) {
        syncRunTargetHandler(getMainThreadMsgHandler(), r);
    }

    /**
     * Runs inline when already on the handler's thread, since posting and then waiting there would
     * block the looper that must run the caller.
     */
    public <T extends IObserver> void syncRunTargetHandler(Handler hander, Caller<T> caller) {
        long msgStartTime = System.currentTimeMillis();
        if (hander.getLooper().getThread().getId() == Thread.currentThread().getId()) {
            caller.run();
        } else {
            caller.__sync = true;
            try {
                // Posting inside the caller's monitor means notifyFinish, which also locks the
                // caller, cannot notify before wait() has released it, so the wakeup is not lost.
                synchronized (caller) {
                    hander.post(caller);
                    caller.wait();
                }
                caller.__sync = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Only main-thread waits over 150 ms are logged; other threads may block any length
        // silently.
        long time = System.currentTimeMillis() - msgStartTime;
        if (time > 150 && Thread.currentThread().getId() == BaseKuwoApp.getInstance()
                                                                       .getMainThreadID()) {
            KwLog.error(TAG, "同步消息执行超时，time=" + time);
        }
    }

    /**
     * Subclasses implement call() and read ob, which run() sets to each registered observer in
     * turn.
     */
    public static abstract class Caller<T extends IObserver> implements Runnable {

        /**
         * True only while syncRunTargetHandler has a thread waiting on this object.
         */
        public boolean __sync = false;
        public BaseMessageID __id = BaseMessageID.OBSERVER_ID_RESERVE;
        protected T ob;

        public abstract void call();

        /**
         * Paired with the wait in syncRunTargetHandler; in async use __sync is false and nothing
         * is notified.
         */
        protected final void notifyFinish() {
            if (__sync) {
                synchronized (this) {
                    this.notify();
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            if (!silence) {
                int msgId = this.__id.ordinal();
                ArrayList<IObserver> list = obLists.get(msgId);
                if (list != null) {
                    IObserver o;
                    // total is the list size at start; attach and detach during the loop go
                    // through MessagePool to keep the position (level) and the total (refCount)
                    // in step.
                    MessagePool.PoolEntry pi = MessagePool.acquire(msgId, list.size());
                    // Example: three observers give refCount 3, so call() runs for level 0, 1 and
                    // 2; an index past the list's end yields null, which is logged and skipped.
                    while (pi.level < pi.refCount) {
                        try {
                            o = list.get(pi.level);
                        } catch (IndexOutOfBoundsException e) {
                            o = null;
                        }
                        this.ob = (T) o;
                        if (this.ob != null) {
                            this.call();
                        } else {
                            KwLog.error(TAG,
                                    "processNotifyID " + msgId + " total: " + pi.refCount + " pos: " +
                                    pi.level + " is null");
                        }
                        pi.level++;
                    }
                    // Cleared so no observer is held after the loop; pop balances the acquire
                    // above.
                    this.ob = null;
                    MessagePool.pop();
                }
            }
            // Reached even when silenced or when no list exists, so a synchronous waiter is always
            // woken.
            this.notifyFinish();
        }
    }

    /**
     * Runs its body once with no observer lookup, so the id and silence flag are ignored; run is
     * final so subclasses cannot bring the lookup back.
     */
    public abstract static class Runner extends Caller<IObserver> {

        /**
         * Zero unless the second constructor sets it; not read in this class.
         */
        protected int callVersion;


        public Runner() {
        }

        public Runner(int callVersion) {
            this();
            this.callVersion = callVersion;
        }

        @Override
        public abstract void call();

        @Override
        public final void run() {
            this.call();
            this.notifyFinish();
        }
    }
}
