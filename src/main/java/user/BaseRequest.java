package user;

import app.base.task.ShareListener;
import app.bus.MessageId;
import app.bus.MessageManager;

/**
 * Tells the login observers (ShareListener on the login slot) what became of the account: a login
 * result is onShareDetail(success, message, code), a logout onShareProgress(true, message, type) and
 * a change between online and offline login onShareResult(online, message).
 */
public final class BaseRequest {

    private BaseRequest() {
    }

    public static void notifyLoginResult(final boolean success, final String message, final String code) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot8, new MessageManager.TypedSubscriber<ShareListener>() {
            @Override
            public void call() {
                ob.onShareDetail(success, message, code);
            }
        });
    }

    /** A login handler's failed login, told as a login result. */
    public static void reportFailure(boolean success, String message, String code) {
        notifyLoginResult(success, message, code);
    }

    /** A login handler's failed login, told as a login result. */
    public static void reportError(boolean success, String message, String code) {
        notifyLoginResult(success, message, code);
    }

    public static void notifyLogout(final int type) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot8, new MessageManager.TypedSubscriber<ShareListener>() {
            @Override
            public void call() {
                ob.onShareProgress(true, "", type);
            }
        });
    }

    public static void notifyOnlineStateChanged(final boolean online, final String message) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot8, new MessageManager.TypedSubscriber<ShareListener>() {
            @Override
            public void call() {
                ob.onShareResult(online, message);
            }
        });
    }

    /** An automatic login that brought an offline login back online. */
    public static void notifyOnlineLoginResult(boolean online, String message) {
        notifyOnlineStateChanged(online, message);
    }
}
