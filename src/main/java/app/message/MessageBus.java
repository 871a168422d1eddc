/*
 * Singleton facade that forwards every subscribe, addListener, post, postSticky, unsubscribe and
 * removeListener call to MessageManager's own singleton, keeping no state of its own. Typed
 * callbacks are registered per MessageType, while Subscribers are added without a type.
 */
package app.message;

import cn.zenrevik.base.messagemgr.MessageListener;
import cn.zenrevik.base.messagemgr.MessageManager;

/**
 * Typed pub/sub that delegates to MessageManager.
 */
public final class MessageBus {

    /**
     * Package-private, so code outside app.message reaches the bus through getInstance; the shared
     * INSTANCE has no fields.
     */
    MessageBus() {}

    private static final MessageBus INSTANCE = new MessageBus();

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    /**
     * Lets callers subclass a typed callback without naming MessageManager's nested base class.
     */
    public static abstract class TypedCallback<T extends MessageListener> extends MessageManager.BaseTypedCallback<T> {}

    public <T extends MessageListener> void subscribe(MessageType type, TypedCallback<T> callback) {
        MessageManager.getInstance().subscribe(type, callback);
    }

    /**
     * Same role as TypedCallback, for listeners added through addListener rather than per type.
     */
    public static abstract class Subscriber extends MessageManager.BaseSubscriber {}

    public void addListener(Subscriber listener) {
        MessageManager.getInstance().addListener(listener);
    }

    public void post(MessageType type, MessageListener listener) {
        MessageManager.getInstance().post(type, listener);
    }

    public void postSticky(MessageType type, MessageListener listener) {
        MessageManager.getInstance().postSticky(type, listener);
    }

    public <T extends MessageListener> void unsubscribe(MessageType type, TypedCallback<T> callback) {
        MessageManager.getInstance().unsubscribe(type, callback);
    }

    public void removeListener(Subscriber listener) {
        MessageManager.getInstance().removeListener(listener);
    }
}
