/*
 * Keeps the logged-in user's subscribed books in memory and answers subscription questions from
 * them. A successful getSubscribeList load fills books and sets booksLoaded; until then,
 * queryState asks the server per book and forces a reload. subscribe checks the state and then
 * requests the opposite, and on success SubscribeResultCallback edits the list through
 * updateLocalState. start runs once: it forces the first load and hands loginObserver to the
 * message bus.
 */
package app.subscribe;

import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.user.UserServiceHolder;
import app.vip.VipManager;
import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;
import daldaro.BookCallback;
import daldaro.ChapterViewCallback;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.ItemFilter;
import cn.zenrevik.base.util.ListUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubscribeListInfo;
import defaults.Defaults;

import java.util.ArrayList;
import java.util.List;

public class SubscribeMgrImpl implements SubscribeMgr {

	/**
	 * Makes start idempotent; a second call returns at once.
	 */
	private boolean initialized;
    /**
     * Shared by the network callbacks, the login observer and updateLocalState, with no locking
     * shown.
     */
    private final List<BookBean> books = new ArrayList<>();
    /**
     * Set only after a non-null list response and cleared by onShareProgress; it decides whether
     * queryState answers locally.
     */
    private boolean booksLoaded = false;
	/**
	 * Uid of the last list request, or -1 before any; a non-forced request for the same uid is
	 * skipped. It is set before the response, so a null response still blocks non-forced retries
	 * for that user.
	 */
	private volatile int curInitLoadingUid = -1;

    private void requestList(boolean force) {
        LogManager.debug("SubscribeMgrImpl","requestList-forceRequest:" + force + " curInitLoadingUid:" + curInitLoadingUid);
		if (!VipManager.isLoggedIn()) {
			return;
		}
		UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
		if (!force && curInitLoadingUid == userInfo.getUid()) {
            LogManager.debug("SubscribeMgrImpl","requestList-return");
			return;
		}
        LogManager.info("SubscribeMgrImpl-onLogin", "do requestList");
        LogManager.debug("SubscribeMgrImpl","requestList-do");
		curInitLoadingUid = userInfo.getUid();

		BookApi.getSubscribeList(new Callback<SubscribeListInfo>() {
            @Override
            public void onResult(ErrorInfo errorInfo, SubscribeListInfo subscribeListInfo) {
                // A null result leaves the list and booksLoaded as they were; a non-null one
                // replaces the whole list.
                if (subscribeListInfo != null) {
                    booksLoaded = true;
                    books.clear();
                    List<BookBean> books1 = subscribeListInfo.getBooks();
                    books.addAll(books1);

                    // The message bus gets a callback under OBSERVER_SUBSCRIBE that calls
                    // onBookRefresh on the observer it holds.
                    MessageBus.getInstance().unsubscribe(MessageType.OBSERVER_SUBSCRIBE, new MessageBus.TypedCallback<BookCallback>() {
                        @Override
                        public void call() {
                            ob.onBookRefresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Matches by mBookId. Subscribing adds an absent book at the front and leaves a present one
     * alone, so no duplicates arise; unsubscribing removes the first match. E.g. [A(1), B(2)] plus
     * C(3) gives [C, A, B], then unsubscribing 2 gives [C, A].
     */
    final void updateLocalState(final BookBean book, boolean subscribed) {
        int idx = ListUtils.indexOfFirst(books, new ItemFilter<BookBean>() {
            @Override
            public boolean test(BookBean item) {
                return book.mBookId == item.mBookId;
            }
        });

        if (subscribed) {
            if (idx == -1) {
                try {
                    books.add(0, book);
                } catch (Exception e) {
                    LogManager.error("SubscribeMgrImpl","updateLocalSubscribeState error:" + e.getMessage());
                }
            }
        } else {
            if (idx >= 0) {
                try {
                    books.remove(idx);
                } catch (Exception e) {
                    LogManager.error("SubscribeMgrImpl","updateLocalSubscribeState error:" + e.getMessage());
                }
            }
        }
    }

    final ChapterViewCallback loginObserver = new ChapterViewCallback() {
        @Override
        public void onShareDetail(boolean suc, String statusCode, String statusMessage) {
            LogManager.debug("SubscribeMgrImpl-onLogin","SubscribeMgrImpl-IUserInfoMgrObserver_OnLogin-suc:" + suc);
            if (suc) {
                UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
                if (userInfo != null) {
                    LogManager.debug("SubscribeMgrImpl","IUserInfoMgrObserver_OnLogin-loginType:" + userInfo.getLoginType());
                    // A QQ login issues a non-forced load, which is skipped if this uid was
                    // already requested; any other login type forces a reload.
                    boolean isQQ = UserInfo.LOGIN_TYPE_QQ.equalsIgnoreCase(userInfo.getLoginType());
                    requestList(!isQQ);
                }
            }
        }

        @Override
        public void onShareResult(boolean suc, String statusMessage) {}

        @Override
        public void onShareProgress(boolean suc, String statusMessage, int payMask) {
            // Dropping the list makes later queryState calls ask the server until a new load
            // succeeds.
            books.clear();
            booksLoaded = false;
        }
    };
	
	@Override
	public void start() {
		if (initialized) {
			return;
		}
		initialized = true;

        requestList(true);
		MessageBus.getInstance().post(MessageType.OBSERVER_USER_INFO, loginObserver);
	}

    @Override
    public void queryState(long bookId, StateCallback callback) {
        if (!VipManager.isLoggedIn()) {
            callback.onState(-1);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            callback.onState(-2);
            return;
        }

        // With a loaded list, the answer comes locally and synchronously: 1 when no book has this
        // id, 2 when one does.
        if (booksLoaded) {
            BookBean subscribedBook = ListUtils.findFirst(books, new ItemFilter<BookBean>() {
                @Override
                public boolean test(BookBean item) {
                    return item.mBookId == bookId;
                }
            });

            if (subscribedBook == null) {
                callback.onState(1);
            } else {
                callback.onState(2);
            }
        } else {

            BookApi.getBookByName("" + bookId, new Callback<String>() {
                @Override
                public void onResult(ErrorInfo errorInfo, String s) {
                    // Any reply other than exactly "true" or "false", including null, reports 0.
                    if ("false".equals(s)) {
                        // 未订阅
                        callback.onState(1);
                    } else if ("true".equals(s)) {
                        callback.onState(2);
                    } else {
                        callback.onState(0);
                    }
                }
            });

            requestList(true);
        }
    }

	/**
	 * The holder defers the choice until the first getInstance call; app type 1 or 2 gets the
	 * no-op manager, and any other type gets this class.
	 */
	private static class InstanceHolder {
		private static SubscribeMgr instance = null;
		static {
            int appType = Defaults.ZERO;
            if (appType == 1 || appType == 2) {
                // 儿童版、畅听版
                LogManager.debug("SubscribeMgrImpl", "儿童版畅听订阅理类");
                instance = new EmptySubscribeMgr();
            } else {
                instance = new SubscribeMgrImpl();
            }
		}
	}

	public static SubscribeMgr getInstance() {
		return InstanceHolder.instance;
	}

    private void requestSubscribe(final BookBean book, final boolean subscribed, final SubscribeCallback callback) {
        // The id is sent as a string with the target state; the result handler updates the list
        // only on success.
        BookApi.getConfig("" + book.mBookId, subscribed, new SubscribeResultCallback(this, book, subscribed, callback));
    }

    @Override
    public List<BookBean> getSubscribedBooks() {
        return new ArrayList<>(books);
    }

    @Override
    public void subscribe(final BookBean book, final SubscribeCallback callback) {
        // Toggles the state: subscribed (2) sends an unsubscribe, not subscribed (1) sends a
        // subscribe, and -1, -2 or 0 report onFailure without a request.
        queryState(book.mBookId, new StateCallback() {
            @Override
            public void onState(int state) {

                if (state == 2) {
                    requestSubscribe(book, false, callback);
                } else if (state == 1) {
                    requestSubscribe(book, true, callback);
                } else {
                    callback.onFailure();
                }
            }
        });

    }
}
