/*
 * Message-bus callback that passes a finished subscribe result's book and subscribed flag to the
 * held observer's onBookUpdated.
 */
package app.subscribe;

import app.message.MessageBus;
import daldaro.BookCallback;

class NotifySubscribeTask extends MessageBus.TypedCallback<BookCallback> {
    final SubscribeResultCallback resultCallback;

    NotifySubscribeTask(SubscribeResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void call() {
        this.ob.onBookUpdated(resultCallback.book, resultCallback.subscribed);
    }
}
