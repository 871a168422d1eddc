/*
 * Implements ChapterModel by reading the current book and chapter from the IxroVikPlayHelper
 * singleton and, where needed, querying BookApi or the subscription manager. Each method reports
 * through its callback: onFailure when the book or data is missing, otherwise one chapter, the
 * book with its chapter, or a subscribed flag. No state is kept between calls.
 */
package ixrovik.chapter;

import app.book.params.ChapterListParam;
import app.playback3.ToastUtil;
import app.playcontrol.IxroVikPlayHelper;
import app.subscribe.SubscribeMgr;
import app.subscribe.SubscribeMgrImpl;

import book.api.BookApi;
import book.api.CallbackHolder;
import book.api.Callback;
import book.api.ErrorInfo;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

import java.util.List;

import nowplay.BookChapterCallback;
import nowplay.ChapterCallback;
import nowplay.ChapterModel;
import nowplay.SubscribeCallback;

public class IxroVikDataSource implements ChapterModel {

    @Override
    public CallbackHolder subscribeChapter(final ChapterCallback callback) {
        final BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
        // With no current book it fails at once and returns null, so callers must handle a null
        // holder.
        if (book == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return null;
        }
        ChapterListParam v2BookParam = new ChapterListParam();
        // Page 0 with size 1 asks for one chapter of the book's album in sort order 1.
        v2BookParam.setPageIndex(0);
        v2BookParam.setPageSize(1);
        v2BookParam.setSortOrder(1);
        v2BookParam.setAlbumId(book.mBookId);
        // Returns BookApi's holder for the pending request.
        return BookApi.getChapterList(v2BookParam, new Callback<ChapterListInfo>() {
            @Override
            public void onResult(ErrorInfo errorInfo, ChapterListInfo info) {
                if (info == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                final List<ChapterBean> chapterBeans = info.getChapterBeans();
                // Zero chapters and more than one chapter both count as failure.
                if (chapterBeans == null || chapterBeans.size() != 1) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onChapter(chapterBeans.get(0));
                }
            }
        });
    }

    @Override
    public void loadBook(final BookChapterCallback callback) {
        final ChapterBean chapter = IxroVikPlayHelper.getInstance().getCurrentChapter();
        final BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
        // With a null callback nothing is reported, even when both values exist.
        if (callback != null && chapter != null && book != null) {
            callback.onResult(book, chapter);
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public void subscribeBook(final SubscribeCallback callback) {
        // Without a callback no query is made, because there is nothing to report to.
        if (callback == null) {
            return;
        }
        BookBean book = IxroVikPlayHelper.getInstance().getCurrentBook();
        if (book == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        SubscribeMgrImpl.getInstance().queryState(book.mBookId,
                new SubscribeMgr.StateCallback() {
                    @Override
                    public void onState(int state) {
                        // State 2 reports true and state 1 reports false. Any other state fails,
                        // and -2 also posts a network-error toast.
                        if (state == 2) {
                            callback.onSubscribeChanged(true);
                        } else if (state == 1) {
                            callback.onSubscribeChanged(false);
                        } else {
                            callback.onFailure();
                            if (state == -2) {
                                ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.net_error));
                            }
                        }
                    }
                });
    }

    @Override
    public List<ChapterBean> getChapters() {
        // Returns the player's chapter list as given, which may be null.
        return IxroVikPlayHelper.getInstance().getChapterList();
    }
}
