/*
 * Keeps an in-memory list of the user's subscribed books, filled by a server request on a network
 * thread while the user is logged in. init posts one reload and attaches a login observer; each
 * login posts another reload, and logout empties the list. checkSubscribed answers from that list
 * once it exists and otherwise asks the server for a single id while also starting a list load.
 * toggleSubscribe chains such a check into a subscribe or unsubscribe request, then updates the
 * cached list, reports through the callback and notifies subscribe observers.
 */
package cn.zenrevik.mod.subscrible;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.IPredicate;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.ListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ISubscribeObserver;
import cn.zenrevik.mod.quku.YoushengParser;
import cn.zenrevik.mod.quku.param.HttpParam;

import com.zenrevik.tskit.open.bean.BookBean;

import java.util.ArrayList;
import java.util.List;

public class SubscribeMgrImpl implements ISubscribeMgr {
    /**
     * Holds the single instance, which the JVM creates when Inner is first used, that is, on the
     * first getInstance call.
     */
    static class Inner {
        static final SubscribeMgrImpl instance = new SubscribeMgrImpl();

        private Inner() {
        }
    }

    /**
     * Posted once by init, so the first list load goes through MessageManager instead of running
     * inside init.
     */
    static class ReloadOnMessage extends MessageManager.Runner {

        final SubscribeMgrImpl owner;

        ReloadOnMessage(SubscribeMgrImpl impl) {
            super();
            owner = impl;
        }

        @Override
        public void call() {
            owner.loadSubscribeList();
        }
    }

    /**
     * On login it posts a list reload. On logout it empties the cached list but keeps the
     * reference non-null. The other user events are ignored.
     */
    static class UserInfoListener implements IUserInfoMgrObserver {

        static class ReloadRunner extends MessageManager.Runner {

            final UserInfoListener owner;

            ReloadRunner(UserInfoListener listener) {
                super();
                owner = listener;
            }

            @Override
            public void call() {
                owner.owner.loadSubscribeList();
            }
        }


        final SubscribeMgrImpl owner;

        UserInfoListener(SubscribeMgrImpl impl) {
            super();
            owner = impl;
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean flag, String s, String s1) {
            MessageManager.getInstance().post(new ReloadRunner(this));
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean flag, String s, int i) {
            // The null check is needed because the list stays null until the first successful
            // load.
            if (owner.subscribeList != null && owner.subscribeList.size() != 0) {
                owner.subscribeList.clear();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean flag, String s, String s1) {
        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean flag, String s, String s1) {
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean flag, String s) {
        }

        @Override
        public void IUserInfoMgrObserver_OnUserVipStatusChange(boolean flag, String s) {
        }
    }

    /**
     * Asks the server whether one id is subscribed. The callback is invoked on the thread that
     * runs this task.
     */
    static class CheckSubscribeTask implements Runnable {
        final OnIsSubscribeCallBack callback;
        final SubscribeMgrImpl owner;
        final long subscribeId;

        CheckSubscribeTask(SubscribeMgrImpl impl, long l, OnIsSubscribeCallBack onIsSubscribeCallBack) {
            owner = impl;
            subscribeId = l;
            callback = onIsSubscribeCallBack;
        }

        @Override
        public void run() {
            // The id is sent as its decimal string, for example 12345 becomes "12345", together
            // with the fixed type "82".
            String url = UrlManagerUtils
                    .getIsSubscribeUrl(new HttpParam.IsSubscribeBuilder().setType("82")
                            .setSid((new StringBuilder()).append("").append(subscribeId).toString()).build());
            HttpSession httpSession = new HttpSession(10000L);
            HttpResult httpResult = null;
            if (!TextUtils.isEmpty(url))
                httpResult = httpSession.get(url);
            String s = null;
            if (httpResult != null && httpResult.isOk()) {
                s = httpResult.getContent();
                LogMgr.log("jdoe", (new StringBuilder()).append("vipdata:").append(s).toString());
            }
            // With an empty URL, a failed request or an empty body, the callback reports 0, unknown.
            if (!TextUtils.isEmpty(s)) {
                // The body must match exactly, so a body such as "true\n" or " true" falls through
                // to 0.
                if ("false".equals(s)) {
                    callback.callback(1);
                    return;
                }
                if ("true".equals(s)) {
                    callback.callback(2);
                    return;
                }
            }
            callback.callback(0);
        }
    }

    static class SubscribeTask implements Runnable {

        /**
         * Matches cached entries by mBookId rather than by identity, so a different BookBean
         * object with the same id is still found.
         */
        static class OwnBookMatcher implements IPredicate {

            final SubscribeTask owner;

            OwnBookMatcher(SubscribeTask task) {
                super();
                owner = task;
            }

            public boolean matchesBookId(BookBean bean) {
                return owner.bean.mBookId == bean.mBookId;
            }

            @Override
            public boolean isOk(Object o) {
                return matchesBookId((BookBean) o);
            }
        }

        /**
         * Casts the Caller's ob field, so every observer attached under OBSERVER_SUBSCRIBE must
         * implement ISubscribeObserver or the cast throws ClassCastException.
         */
        static class SubscribeObserverNotifier extends MessageManager.Caller {

            final SubscribeTask owner;

            SubscribeObserverNotifier(SubscribeTask task) {
                super();
                owner = task;
            }

            @Override
            public void call() {
                ((ISubscribeObserver)ob).onSubscribeStateChanged(owner.bean, owner.isSubscribe);
            }
        }


        final BookBean bean;
        final ISubscribeMgr.OnSubscriptCallBack callback;
        final HttpParam.SubscribeBuilder builder;
        final boolean isSubscribe;
        final SubscribeMgrImpl owner;

        SubscribeTask(SubscribeMgrImpl impl, HttpParam.SubscribeBuilder builder, boolean z, BookBean bean, OnSubscriptCallBack  onSubscriptCallBack) {
            owner = impl;
            this.builder = builder;
            isSubscribe = z;
            this.bean = bean;
            callback = onSubscriptCallBack;
        }

        @Override
        public void run() {
            // The builder already carries the type, the book id and the like or cancel choice set
            // by sendSubscribeRequest.
            String subscribeUrl = UrlManagerUtils.getSubscribeUrl(builder.build());
            HttpSession httpSession = new HttpSession(10000L);
            HttpResult httpResult = null;
            if (!TextUtils.isEmpty(subscribeUrl))
                httpResult = httpSession.get(subscribeUrl);
            String s = null;
            if (httpResult != null && httpResult.isOk())
                s = httpResult.getContent();
            // Logs even when no content arrived; StringBuilder then appends "null".
            LogMgr.log("jdoe", (new StringBuilder()).append("vipdata:").append(s).toString());
            // Any non-empty body counts as success, and its content is not inspected.
            if (!TextUtils.isEmpty(s)) {
                boolean flag = false;
                if (isSubscribe) {
                    // A new subscription goes to index 0, so the list keeps the newest entry
                    // first. If the list is still null, nothing is cached, but success is still
                    // reported.
                    if (owner.subscribeList != null)
                        owner.subscribeList.add(0, bean);
                    callback.success(isSubscribe);
                } else {
                    // Unsubscribe removes the first entry with the same book id. Every branch
                    // reports success(false), because flag is either left false or set to
                    // isSubscribe, which is false here. For example, a match at index 3 is removed
                    // and reports false, and no match (-1) also reports false.
                    int i = ListUtils.findIndex(owner.subscribeList, new OwnBookMatcher(this));
                    if (i >= 0 && i < owner.subscribeList.size()) {
                        owner.subscribeList.remove(i);
                        flag = isSubscribe;
                        callback.success(flag);
                    } else if (i == -1) {
                        callback.success(flag);
                    } else {
                        flag = isSubscribe;
                        callback.success(flag);
                    }
                }
                // Observers are notified only after a non-empty response and after the callback
                // has run; the failure path notifies no one.
                MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_SUBSCRIBE, new SubscribeObserverNotifier(this));
            } else {
                callback.fail();
            }
        }
    }

    /**
     * Picks the direction from the check result: 2 (subscribed) sends an unsubscribe request, and
     * 1 sends a subscribe request. -2, -1 and 0 all end in fail() without any request.
     */
    static class SubscribeAfterCheck implements OnIsSubscribeCallBack {

        final BookBean bean;
        final SubscribeMgrImpl owner;
        final ISubscribeMgr.OnSubscriptCallBack resultCallback;

        SubscribeAfterCheck(SubscribeMgrImpl impl, BookBean bean, OnSubscriptCallBack  onSubscriptCallBack) {
            owner = impl;
            this.bean = bean;
            resultCallback = onSubscriptCallBack;
        }

        @Override
        public void callback(int status) {
            if (status == 2)
                owner.sendSubscribeRequest(bean, false, resultCallback);
            else if (status == 1)
                owner.sendSubscribeRequest(bean, true, resultCallback);
            else
                resultCallback.fail();
        }
    }

    /**
     * Replaces the cached list with the server's list. If the URL is empty, the request fails or
     * the body is empty, the existing list is left as it was.
     */
    static class LoadSubscribeListTask implements Runnable {

        final SubscribeMgrImpl owner;

        LoadSubscribeListTask(SubscribeMgrImpl impl) {
            owner = impl;
        }

        @Override
        public void run() {
            SubscribeListInfo subscribeList = null;

            String subscribeListUrl = UrlManagerUtils.getSubscribeListUrl((new HttpParam.SubscribeListBuilder()).setType("82").setLimit(0).setCount(0x2710).build());
            HttpSession httpSession = new HttpSession(10000L);
            HttpResult httpResult = null;
            if (!TextUtils.isEmpty(subscribeListUrl))
                httpResult = httpSession.get(subscribeListUrl);
            String s = null;
            if (httpResult != null && httpResult.isOk()) {
                s = httpResult.getContent();
                LogMgr.log("jdoe", (new StringBuilder()).append("vipdata:").append(s).toString());
            }
            if (!TextUtils.isEmpty(s)) {
                // An existing list is cleared and refilled in place instead of being replaced, so
                // a reference obtained earlier from getSubscribeList sees the new contents.
                subscribeList = YoushengParser.parseSubscribeList(s);
                if (owner.subscribeList == null)
                    owner.subscribeList = new ArrayList();
                else
                    owner.subscribeList.clear();
                owner.subscribeList.addAll(subscribeList.getBookList());
            }
        }
    }

    /**
     * Finds the cached entry whose mBookId equals the id given at construction; checkSubscribed
     * uses it for cache lookups.
     */
    static class BookIdMatcher implements IPredicate {

        final long bookId;
        final SubscribeMgrImpl owner;

        BookIdMatcher(SubscribeMgrImpl impl, long l) {
            owner = impl;
            bookId = l;
        }

        public boolean matchesBookId(BookBean bean) {
            return bean.mBookId == bookId;
        }

        @Override
        public boolean isOk(Object o) {
            return matchesBookId((BookBean) o);
        }
    }

    /**
     * Created once per instance; init attaches it for user-info events.
     */
    IUserInfoMgrObserver userInfoObserver = new UserInfoListener(this);
    /**
     * Holds BookBean entries. It is null until the first successful load, and checkSubscribed uses
     * that null to choose between the cache and the server.
     */
    List subscribeList;
    /**
     * Set by the first init call, so later calls neither post another reload nor attach the
     * observer twice.
     */
    private boolean registered;

    public static ISubscribeMgr getInstance() {
        return Inner.instance;
    }

    /**
     * Loads only when the status equals STATUS_LOGGED_IN; in any other state nothing is fetched
     * and the list stays unchanged.
     */
    final void loadSubscribeList() {
        if (UserInfo.STATUS_LOGGED_IN != ModMgr.getUserInfoMgr().getLoginStatus())
            return;
        else {
            KwThreadPool.runThread(JobType.NET, new LoadSubscribeListTask(this));
            return;
        }
    }

    @Override
    public List getSubscribeList() {
        // Returns the internal list itself, which may be null, so changes made by a caller alter
        // the cache.
        return subscribeList;
    }

    @Override
    public void checkSubscribed(long subscribeId, OnIsSubscribeCallBack onIsSubscribeCallBack) {

        // Login is checked before the network, so a logged-out user with no network gets -1, not
        // -2. Only STATUS_LOGGED_OUT is rejected here, so any other login status goes on to the
        // network check.
        if (UserInfo.STATUS_LOGGED_OUT == ModMgr.getUserInfoMgr().getLoginStatus())
            onIsSubscribeCallBack.callback(-1);
        else if (!NetworkStateUtil.isAvaliable())
            onIsSubscribeCallBack.callback(-2);
        else if (subscribeList != null) {
            // A cache hit answers at once on the caller's thread. For example, with cached ids {5,
            // 9}, id 9 gives 2 and id 7 gives 1.
            BookBean bookBean = (BookBean) ListUtils.find(subscribeList, new BookIdMatcher(this, subscribeId));
            int finish = 2;
            if (bookBean == null)
                finish = 1;
            onIsSubscribeCallBack.callback(finish);
        } else {
            // On a cache miss the answer comes from the server on a NET thread. A list load also
            // starts, so later checks can be answered from the cache.
            KwThreadPool.runThread(JobType.NET, new CheckSubscribeTask(this, subscribeId, onIsSubscribeCallBack));
            loadSubscribeList();
        }
    }

    @Override
    public void toggleSubscribe(BookBean bean, OnSubscriptCallBack onSubscriptCallBack) {
        // Decides whether to subscribe or unsubscribe from the current status. That status comes
        // from the cache when a list is loaded and from the server otherwise.
        checkSubscribed(bean.mBookId, new SubscribeAfterCheck(this, bean, onSubscriptCallBack));
    }

    final void sendSubscribeRequest(BookBean bean, boolean flag, OnSubscriptCallBack onSubscriptCallBack) {
        HttpParam.SubscribeBuilder subscribeBuilder = new HttpParam.SubscribeBuilder();
        subscribeBuilder.setType("82").setBookId((new StringBuilder()).append("").append(bean.mBookId).toString());
        // clickLike is used when subscribing (flag true) and cancelLike when unsubscribing.
        if (flag)
            subscribeBuilder.clickLike();
        else
            subscribeBuilder.cancelLike();
        // The request runs on a NET thread, and SubscribeTask calls the callback and notifies
        // observers from that thread.
        KwThreadPool.runThread(JobType.NET, new SubscribeTask(this, subscribeBuilder, flag, bean, onSubscriptCallBack));
    }

    @Override
    public void init(){
        // Repeated calls return here without doing anything.
        if(registered) {
            return;
        }
        registered = true;
        MessageManager.getInstance().post(new ReloadOnMessage(this));
        MessageManager.getInstance().attachObserver(MessageID.OBSERVER_USERINFO, userInfoObserver);
    }


}
