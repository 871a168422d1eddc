/*
 * Declares the subscription contract: reading a cached list, checking one id's status through a
 * status-code callback, toggling a book's subscription with success or failure callbacks, and
 * one-time initialisation.
 */
package cn.zenrevik.mod.subscrible;

import com.zenrevik.tskit.open.bean.BookBean;

import java.util.List;

public interface ISubscribeMgr {

    interface OnIsSubscribeCallBack {

        // -2: no network, -1: not logged in, 0: unknown, 1: not subscribed, 2: subscribed
        void callback(int status);
    }

    interface OnSubscriptCallBack {
        void success(boolean isSubscribe);

        void fail();
    }

    List getSubscribeList();

    void checkSubscribed(long subscribeId,OnIsSubscribeCallBack onIsSubscribeCallBack);

    void toggleSubscribe(BookBean bean, OnSubscriptCallBack onSubscriptCallBack);

    void init();
}
