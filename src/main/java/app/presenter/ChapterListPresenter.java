/*
 * Supplies chapter lists for a book to a ChapterCallback view, either from locally stored chapters
 * or from a paged BookApi request, and starts a charge flow for a chosen set of chapters.
 * loadChapters picks the source by isDownloaded, and both paths end in showChapters.
 * downloadChapters wraps the chapters in an AbstractChapterCharge and reports its start and
 * success through onLoadingProgress and onChaptersLoaded. The BookApi request's CallbackHolder is
 * cleared in onDestroy.
 */
package app.presenter;

import app.book.params.ChapterListParam;

import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.service.PlayDelegate.ErrorCode;

import app.charge.AbstractChapterCharge;

import app.callback2.ChapterCallback;

import app.bus.MessageManager;

import service.ServiceLocator;

import book.api.BookApi;
import book.api.Callback;
import book.api.CallbackHolder;
import book.api.ErrorInfo;

import java.util.List;

public class ChapterListPresenter extends RequestPresenter<ChapterCallback> {
    /**
     * Set only by the network branch of loadChapters, so it stays null when only local chapters
     * were loaded.
     */
    private CallbackHolder callbackHolder;

    private void showChapters(final ChapterListInfo chapterListInfo) {
        if (getView() != null) {
            getView().onChapterListLoaded(chapterListInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (callbackHolder != null) {
            callbackHolder.clear();
        }
    }


    public void downloadChapters(final BookBean bean, final ChapterListInfo info) {
        // There is nothing to charge when the book, the info or its chapter list is missing or
        // empty. In that case the view gets progress code 3 and no charge is requested.
        if (bean == null || info == null || info.getChapterBeans() == null || info.getChapterBeans().size() <= 0) {
            if (getView() != null) {
                getView().onLoadingProgress(3);
            }
            return;
        }
        final AbstractChapterCharge charge = new AbstractChapterCharge(bean, info.getChapterBeans()) {
            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().onLoadingProgress(2);
                }
            }

            @Override
            public void onError(ErrorCode error) {
            }

            @Override
            public void onSuccess(List<ChapterBean> chapters) {
                //更新界面
                if (getView() != null) {
                    getView().onChaptersLoaded(info, chapters);
                }
            }

            @Override
            public void onChaptersReady(List<ChapterBean> chapters) {

            }
        };
        charge.setEnabled(false);
        ChargeUtil.requestCharge(charge, false);

    }

    public void loadChapters(final BookBean bean, final int pageIndex, final int pageSize, boolean isDownloaded) {
        // showEmpty runs before the null check, so a null book still triggers it but starts no
        // load.
        super.showEmpty();
        if(bean==null){
            return;
        }
        ChapterListParam params = new ChapterListParam();
        params.setPageIndex(pageIndex);
        params.setPageSize(pageSize);
        params.setAlbumId(bean.mBookId);
        params.setSortOrder(3);
        if (isDownloaded) {
            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    ChapterListInfo chapterListInfo = new ChapterListInfo();
                    // Builds the result locally, with the total set to the number of stored
                    // chapters. A book with 12 stored chapters reports a total of 12 whatever
                    // pageIndex and pageSize are. The returned list must be non-null for size() to
                    // be called.
                    List<ChapterBean> beanList = ServiceLocator.getCore().getBookChapters(bean.mBookId);
                    chapterListInfo.setChapterBeans(beanList);
                    chapterListInfo.setTotal(beanList.size());
                    showChapters(chapterListInfo);

                }
            });
        } else {
            callbackHolder = BookApi.getChapterList(params, new Callback<ChapterListInfo>() {
                @Override
                public void onResult(ErrorInfo error, ChapterListInfo object) {
                    // A null payload is treated as failure, and error must then be non-null for
                    // its code to be read.
                    if (object != null) {
                        showChapters(object);
                    } else {
                        showErrorCode(error.code);
                    }
                }
            });
        }
    }
}
