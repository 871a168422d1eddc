/*
 * Wraps the KwMessageManager singleton behind one eagerly created instance. Each method forwards
 * its arguments unchanged, using this package's MessageID, IObserverBase, Runner and Caller types.
 * Observers register per MessageID with attachMessage and leave with detachMessage. Notifiers pass
 * a Caller, delivered synchronously or asynchronously, optionally to a given Handler or work
 * handler ID. Runner and Caller subclass the KwMessageManager versions, so code here needs no
 * direct reference to the base package.
 */
package cn.zenrevik.core.messagemgr;

import android.os.Handler;

import cn.zenrevik.base.messagemgr.KwMessageManager;

public final class MessageManager {
    private static final String TAG = "MessageManager";

    private static final MessageManager instance = new MessageManager();

    /**
     * The constructor is package-private, so code elsewhere reaches the class through getInstance,
     * which returns the instance built at class load.
     */
    MessageManager() {}

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * workHandlerID passes through untouched, and its meaning is defined by KwMessageManager. The
     * two-argument overload below leaves it out.
     */
    public <T extends IObserverBase> void asyncNotify(MessageID messageID, int workHandlerID,
                                                      Caller<T> caller) {
        KwMessageManager.getInstance().asyncNotify(messageID, workHandlerID, caller);
    }

    public <T extends IObserverBase> void asyncNotify(MessageID messageID, Caller<T> caller) {
        KwMessageManager.getInstance().asyncNotify(messageID, caller);
    }

    public void asyncRun(int handlerID, Runner runner) {
        KwMessageManager.getInstance().asyncRun(handlerID, runner);
    }

    public void asyncRun(Runner runner) {
        KwMessageManager.getInstance().asyncRun(runner);
    }

    /** Same as asyncRun(runner): runs it later on the main thread. */
    public void post(Runner runner) {
        KwMessageManager.getInstance().asyncRun(runner);
    }

    /** Runs the runner on the main thread after delayMs. */
    public void postDelayed(int delayMs, Runner runner) {
        // The delay goes first, matching the argument order of KwMessageManager.asyncRun(int,
        // Runner), to which it is passed directly.
        KwMessageManager.getInstance().asyncRun(delayMs, runner);
    }

    public <T extends IObserverBase> void asyncRunTargetHandler(Handler handler,  int taskID, Caller<T> caller) {
        KwMessageManager.getInstance().asyncRunTargetHandler(handler, taskID, caller);
    }

    public <T extends IObserverBase> void asyncRunTargetHandler(Handler handler, int taskID, Runner runner) {
        KwMessageManager.getInstance().asyncRunTargetHandler(handler, taskID, runner);
    }

    public void asyncRunTargetHandler(Handler handler, Runner runner) {
        KwMessageManager.getInstance().asyncRunTargetHandler(handler, runner);
    }

    public void attachMessage(MessageID messageID, IObserverBase observer) {
        KwMessageManager.getInstance().attachMessage(messageID, observer);
    }

    public void detachMessage(MessageID messageID, IObserverBase observer) {
        KwMessageManager.getInstance().detachMessage(messageID, observer);
    }

    public void silence() {
        KwMessageManager.getInstance().silence();
    }

    /**
     * Forwards to the synchronous path, so this call returns only after
     * KwMessageManager.syncNotify returns.
     */
    public <T extends IObserverBase> void syncNotify(MessageID messageID, Caller<T> caller) {
        KwMessageManager.getInstance().syncNotify(messageID, caller);
    }

    public void syncRun(Runner runner) {
        KwMessageManager.getInstance().syncRun(runner);
    }

    public <T extends IObserverBase> void syncRunTargetHandler(Handler handler, Caller<T> caller) {
        KwMessageManager.getInstance().syncRunTargetHandler(handler, caller);
    }

    public <T extends IObserverBase> void syncRunTargetHandler(Handler handler, Runner runner) {
        KwMessageManager.getInstance().syncRunTargetHandler(handler, runner);
    }

    /**
     * Abstract, and adds only constructors that call the matching KwMessageManager.Runner ones,
     * passing priority through unchanged.
     */
    public abstract static class Runner extends KwMessageManager.Runner {

        public Runner() {
            super();
        }

        public Runner(int priority) {
            super(priority);
        }

    }

    /**
     * Adds no members and only narrows T to IObserverBase, so the notify methods here accept
     * callers for this package's observers.
     */
    public abstract static class Caller<T extends IObserverBase> extends KwMessageManager.Caller<T> {

    }
}
