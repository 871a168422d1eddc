package cn.zenrevik.base.messagemgr;

import android.os.Handler;
import android.os.Looper;

import app.log.LogManager;

import cn.zenrevik.base.BaseKuwoApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's message bus. Listeners are registered under a message (keyed by
 * {@link BaseMessage#getId()}, so two messages that share an id share their listeners); a
 * notification runs a {@link BaseTypedSubscriber} once for every listener of the message, with
 * {@code ob} set to that listener, on the main thread. {@link BaseSubscriber}s are plain tasks run
 * once on the main thread (or on a given handler).
 *
 * <p>app.bus.MessageManager and cn.zenrevik.base.messagemgr.MessageManager are facades over this
 * one instance. Everything that touches the listener lists runs on the main thread: notifications
 * are posted there, and registering is expected from there too.
 */
public final class MessageDispatcher {

    private static final String TAG = "MessageManager";
    /** A synchronous wait on the main thread longer than this is logged. */
    private static final long SLOW_SYNC_MS = 150;

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private final Map<Integer, ArrayList<MessageListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    private static boolean isExiting() {
        return BaseKuwoApp.isExiting();
    }

    // ---- Listeners ----

    /**
     * Registers {@code listener} for {@code message}. Registering the same listener twice is
     * ignored, so it is called once per notification. A listener added while a notification of
     * the message runs is called by it too.
     */
    public void addMessageListener(BaseMessage message, MessageListener listener) {
        if (message == null || listener == null) {
            return;
        }
        int id = message.getId();
        ArrayList<MessageListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        if (list.contains(listener)) {
            return;
        }
        list.add(listener);
        MessagePool.retain(id);
    }

    /** Removes the first registration of this very listener; running notifications skip it. */
    public void removeMessageListener(BaseMessage message, MessageListener listener) {
        if (message == null || listener == null) {
            return;
        }
        int id = message.getId();
        ArrayList<MessageListener> list = listeners.get(id);
        if (list == null) {
            return;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            if (list.get(i) == listener) {
                list.remove(i);
                MessagePool.release(id, i);
                break;
            }
        }
    }

    // ---- Notifications ----

    /** Posts a notification of {@code message} to the main thread. */
    public <T extends MessageListener> void subscribeMessage(BaseMessage message, BaseTypedSubscriber<T> subscriber) {
        subscribe(message, 0, subscriber);
    }

    /** Posts a notification of {@code message} to the main thread after {@code delayMs}. */
    public <T extends MessageListener> void subscribe(BaseMessage message, int delayMs, BaseTypedSubscriber<T> subscriber) {
        if (isExiting() || subscriber == null) {
            return;
        }
        subscriber.message = message;
        mainHandler.postDelayed(subscriber, Math.max(0, delayMs));
    }

    /**
     * Notifies the listeners of {@code message} on the main thread and returns when all have
     * been called.
     */
    public <T extends MessageListener> void removeMessageSubscriber(BaseMessage message, BaseTypedSubscriber<T> subscriber) {
        if (isExiting() || subscriber == null) {
            return;
        }
        subscriber.message = message;
        runAndWait(mainHandler, subscriber);
    }

    // ---- Tasks ----

    /** Posts the task to the main thread. */
    public void removeSubscriber(BaseSubscriber subscriber) {
        subscribeById(0, subscriber);
    }

    /** Posts the task to the main thread. */
    public void addSubscriber(BaseSubscriber subscriber) {
        subscribeById(0, subscriber);
    }

    /** Posts the task to the main thread after {@code delayMs}. */
    public void subscribeById(int delayMs, BaseSubscriber subscriber) {
        if (subscriber == null) {
            return;
        }
        mainHandler.postDelayed(subscriber, Math.max(0, delayMs));
    }

    /** Runs the task on the main thread and returns when it is done. */
    public void cancelSubscriber(BaseSubscriber subscriber) {
        if (subscriber == null) {
            return;
        }
        runAndWait(mainHandler, subscriber);
    }

    /** Posts the task to {@code handler}. */
    public void addSubscriberOnHandler(Handler handler, BaseSubscriber subscriber) {
        if (handler == null || subscriber == null) {
            return;
        }
        handler.post(subscriber);
    }

    /** Runs the task on {@code handler}'s thread and returns when it is done. */
    public void addSubscriberHandler(Handler handler, BaseSubscriber subscriber) {
        if (handler == null || subscriber == null) {
            return;
        }
        runAndWait(handler, subscriber);
    }

    /** Drops the task if it is still waiting to run on the main thread. */
    public void removeListener(BaseSubscriber subscriber) {
        if (subscriber != null) {
            mainHandler.removeCallbacks(subscriber);
        }
    }

    /**
     * Runs {@code task} on the handler's thread: directly when already there (posting and
     * waiting would block that thread for good), else posts it and waits until it has run.
     */
    private void runAndWait(Handler handler, BaseCall task) {
        long start = System.currentTimeMillis();
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            task.run();
        } else {
            synchronized (task) {
                task.waiting = true;
                handler.post(task);
                try {
                    while (task.waiting) {
                        task.wait();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        long time = System.currentTimeMillis() - start;
        if (time > SLOW_SYNC_MS && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            LogManager.warn(TAG, "同步消息执行超时，time=" + time);
        }
    }

    /** Runs the notification of {@code caller} over the current listeners of its message. */
    @SuppressWarnings("unchecked")
    <T extends MessageListener> void dispatch(BaseTypedSubscriber<T> caller) {
        BaseMessage message = caller.message;
        if (message == null) {
            return;
        }
        int id = message.getId();
        ArrayList<MessageListener> list = listeners.get(id);
        if (list == null) {
            return;
        }
        // level is the position, refCount the count; listeners added or removed by a callback
        // adjust both through MessagePool, so none is skipped or called twice.
        MessagePool.PoolEntry entry = MessagePool.acquire(id, list.size());
        try {
            while (entry.level < entry.refCount) {
                MessageListener listener = entry.level < list.size() ? list.get(entry.level) : null;
                if (listener != null) {
                    caller.ob = (T) listener;
                    try {
                        caller.call();
                    } catch (ClassCastException e) {
                        // A listener registered under this id that is not of the caller's type.
                        LogManager.warn(TAG, "notify " + id + ": listener of another type " + listener.getClass().getName());
                    }
                } else {
                    LogManager.warn(TAG, "notify " + id + " total: " + entry.refCount + " pos: " + entry.level + " is null");
                }
                entry.level++;
            }
        } finally {
            caller.ob = null;
            MessagePool.pop();
        }
    }

    /** Common part of notifications and tasks: lets a synchronous sender wait for the run. */
    public abstract static class BaseCall implements Runnable {
        volatile boolean waiting;

        public abstract void call();

        protected abstract void execute();

        @Override
        public final void run() {
            try {
                execute();
            } finally {
                if (waiting) {
                    synchronized (this) {
                        waiting = false;
                        notifyAll();
                    }
                }
            }
        }
    }

    /**
     * A task run once; {@code call()} holds the work. The int given to the constructor is a
     * version number the task may compare against.
     */
    public abstract static class BaseSubscriber extends BaseCall {
        protected int callVersion;

        public BaseSubscriber() {
        }

        public BaseSubscriber(int callVersion) {
            this.callVersion = callVersion;
        }

        @Override
        protected final void execute() {
            call();
        }
    }

    /**
     * A notification: {@code call()} runs once for each listener of the message, with
     * {@code ob} set to that listener.
     */
    public abstract static class BaseTypedSubscriber<T extends MessageListener> extends BaseCall {
        protected T ob;
        BaseMessage message;

        @Override
        protected final void execute() {
            INSTANCE.dispatch(this);
        }
    }
}
