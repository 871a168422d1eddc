/*
 * Completes a subscribe or unsubscribe request for one book. On a 200 code it updates
 * SubscribeMgrImpl's local list, reports the new state to the caller and passes a
 * NotifySubscribeTask to the message bus; any other code reports failure.
 */
package app.subscribe;

import app.message.MessageBus;
import app.message.MessageType;
import book.api.Callback;
import book.api.ErrorInfo;
import cn.zenrevik.bean.BookBean;

class SubscribeResultCallback implements Callback<String> {
    final SubscribeMgrImpl subscribeMgr;
    final BookBean book;
    final boolean subscribed;
    final SubscribeMgr.SubscribeCallback callback;

    SubscribeResultCallback(SubscribeMgrImpl subscribeMgr, BookBean book, boolean subscribed, SubscribeMgr.SubscribeCallback callback) {
        this.subscribeMgr = subscribeMgr;
        this.book = book;
        this.subscribed = subscribed;
        this.callback = callback;
    }

    @Override
    public void onResult(ErrorInfo errorInfo, String s) {
        // errorInfo is read without a null check, so BookApi must always supply one.
        if (errorInfo.code == 200) {
            subscribeMgr.updateLocalState(book, subscribed);
            callback.onResult(subscribed);

            MessageBus.getInstance().unsubscribe(MessageType.OBSERVER_SUBSCRIBE, new NotifySubscribeTask(this));
        } else {
            callback.onFailure();
        }
    }
}
