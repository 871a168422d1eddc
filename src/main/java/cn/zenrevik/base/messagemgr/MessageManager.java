package cn.zenrevik.base.messagemgr;

/**
 * Facade of the message bus (see {@link MessageDispatcher}) under the names app.message.MessageBus
 * uses, plus the classic asyncNotify. All forward to the one dispatcher, so listeners
 * registered here and through app.bus.MessageManager share the same lists.
 */
public final class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    private static MessageDispatcher dispatcher() {
        return MessageDispatcher.getInstance();
    }

    // ---- MessageBus names ----

    /** Registers {@code listener} for {@code type}. */
    public void post(BaseMessage type, MessageListener listener) {
        dispatcher().addMessageListener(type, listener);
    }

    /** Unregisters {@code listener} from {@code type}. */
    public void postSticky(BaseMessage type, MessageListener listener) {
        dispatcher().removeMessageListener(type, listener);
    }

    /** Posts a notification of {@code type} to the main thread. */
    public <T extends MessageListener> void subscribe(BaseMessage type, BaseTypedCallback<T> callback) {
        dispatcher().subscribeMessage(type, callback);
    }

    /** Notifies the listeners of {@code type} on the main thread and waits until done. */
    public <T extends MessageListener> void unsubscribe(BaseMessage type, BaseTypedCallback<T> callback) {
        dispatcher().removeMessageSubscriber(type, callback);
    }

    /** Posts the task to the main thread. */
    public void addListener(BaseSubscriber subscriber) {
        dispatcher().addSubscriber(subscriber);
    }

    /** Runs the task on the main thread and waits until done. */
    public void removeListener(BaseSubscriber subscriber) {
        dispatcher().cancelSubscriber(subscriber);
    }

    // ---- Classic names ----

    public <T extends MessageListener> void asyncNotify(BaseMessage type, Caller<T> caller) {
        dispatcher().subscribeMessage(type, caller);
    }

    /** A notification: call() runs once per listener of the message, with ob set to it. */
    public abstract static class BaseTypedCallback<T extends MessageListener>
            extends MessageDispatcher.BaseTypedSubscriber<T> {
    }

    /** Same as BaseTypedCallback, under its classic name. */
    public abstract static class Caller<T extends MessageListener> extends BaseTypedCallback<T> {
    }

    /** A task run once on the main thread. */
    public abstract static class BaseSubscriber extends MessageDispatcher.BaseSubscriber {
        public BaseSubscriber() {
        }

        public BaseSubscriber(int callVersion) {
            super(callVersion);
        }
    }
}
