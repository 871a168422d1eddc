/*
 * Drives an album detail screen for a BookChargeCallback view. It fetches the book and its charge
 * information through BookApi, queries the book's subscription state, and subscribes or
 * unsubscribes it through SubscribeMgrImpl. Each result reaches the view only while one is
 * attached, and the charge info is also kept in the bookCharge field. Subscription outcomes are
 * shown as toasts, not view callbacks. No request handle is stored, so onDestroy only defers to
 * the superclass.
 */
package app.presenter;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;

import app.callback2.BookChargeCallback;

import book.api.BookApi;
import book.api.Callback;
import book.api.ErrorInfo;

import app.book.params.BookChargeParam;

import app.log.LogManager;

import app.subscribe.SubscribeMgr;
import app.subscribe.SubscribeMgrImpl;

import app.playback3.ToastUtil;

public class IxroVikAlbumPresenter extends RequestPresenter<BookChargeCallback> {
    /**
     * Overwritten by each loadChargeInfo result, including null on failure. showChargeInfo reads
     * this field instead of taking a parameter.
     */
    private BookChargeInfo bookCharge;
    private String tag = "IxroVikAlbumPresenter";


    private void showError(int code) {
        if (getView() != null) {
            getView().onLoadingProgress(code);
        }
    }

    private void showChargeInfo() {
        if (getView() != null) {
            getView().onChargeInfo(bookCharge);
        }

    }

    public void loadChargeInfo(BookBean bean) {
        BookChargeParam bookChargeParam = new BookChargeParam();
        // bean must be non-null, because its mBookId is read without a check.
        bookChargeParam.setBookId(bean.mBookId);
        BookApi.getChargeInfo(bookChargeParam, new Callback<BookChargeInfo>() {
            @Override
            public void onResult(ErrorInfo error, BookChargeInfo object) {
                bookCharge = object;
                if (object != null) {
                    showChargeInfo();
                } else {
                    showError(error.code);
                    // When object is null, error must be non-null, since both its code and msg are
                    // read.
                    LogManager.error(tag, "error---:" + error.code + "--" + error.msg);
                }
            }
        });

    }


    public void loadAlbum(long bookId) {
        if (getView() != null) {
            // The view gets onDataChanged before the request starts, even if the request later
            // fails.
            getView().onDataChanged();
        }
        BookApi.getBook(bookId, new Callback<BookBean>() {
            @Override
            public void onResult(ErrorInfo error, BookBean object) {
                if (object != null) {
                    if (!isViewDetached()) {
                        getView().onBookLoaded(object);
                    }
                } else {
                    if (!isViewDetached()) {
                        // A missing book is reported through onBuyStatus with the error's code.
                        getView().onBuyStatus(error.code);
                    }
                }
            }
        });
    }

    /**
     * 查询收藏状态
     */
    public void toggleFavorite(BookBean albumBean) {
        if (albumBean != null) {
            LogManager.debug("kuwolog", "测试收藏" + albumBean.mBookId);
            // Only reads the current state and changes nothing. State 2 reports subscribed, states
            // 1 and -1 both report not subscribed, and any other value leaves the view untouched.
            SubscribeMgrImpl
                    .getInstance()
                    .queryState(albumBean.mBookId, new SubscribeMgr.StateCallback() {
                        @Override
                        public void onState(int state) {
                            if (state == 2) {//已订阅
                                LogManager.info(tag, "已订阅");
                                if (getView() != null) {
                                    getView().onSubscribed(true);
                                }
                            } else if (state == 1) {//立即订阅
                                LogManager.info(tag, "立即订阅");
                                if (getView() != null) {
                                    getView().onSubscribed(false);
                                }
                            } else if (state == -1) {//未登录
                                LogManager.info(tag, "未登录");
                                if (getView() != null) {
                                    getView().onSubscribed(false);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * True when no view is attached. loadAlbum uses it as the guard before each view call.
     */
    private boolean isViewDetached() {
        if (getView() == null) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 收藏/取消收藏
     */
    public void toggleCollect(BookBean albumBean) {
        if (albumBean != null) {
            final SubscribeMgr mgr = SubscribeMgrImpl.getInstance();
            // The callback's flag picks between two toasts, and onFailure shows a third. No view
            // call happens in any case.
            mgr.subscribe(albumBean, new SubscribeMgr.SubscribeCallback() {
                @Override
                public void onResult(boolean isSubscribed) {
                    if (isSubscribed) {
                        ToastUtil.postDefaultShow("收藏成功");
                    } else {
                        ToastUtil.postDefaultShow("取消收藏成功");
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtil.postDefaultShow("操作失败");
                }
            });
        }
    }
}
