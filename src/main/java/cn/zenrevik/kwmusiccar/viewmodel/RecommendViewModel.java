/*
 * Loads a paged feed of recommendation items and publishes it as one LiveData value that holds a
 * status and the item list. The first load reads a cached first page from local storage. Later
 * loads go through LikeSongRepository, asking for type op on page 1 and type rec after that.
 * updateData merges successful results into the published list or replaces it, postStatus
 * republishes the current list with an error status, and fresh first-page results are written back
 * to the cache. getFeedData must run before any load so that feedData exists.
 */
package cn.zenrevik.kwmusiccar.viewmodel;

import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.SystemClock;
import android.support.annotation.VisibleForTesting;

import cn.zenrevik.kwmusiccar.net.network.bean.FindRecommendItem;
import cn.zenrevik.kwmusiccar.net.network.bean.FindRecommendResponseBean;
import cn.zenrevik.kwmusiccar.push.PushManager2;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.ui.loading.LoadingIndicator;
import cn.zenrevik.kwmusiccar.cache.LocalCacheStore;
import cn.zenrevik.kwmusiccar.data.repository.LikeSongRepository;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class RecommendViewModel extends ViewModel {

    /**
     * Next page to request. It rises on each response with errcode 0 and is lowered again by
     * postStatus, never below 1.
     */
    private int page = 1;
    /**
     * Created lazily by getFeedData. postStatus, ensureFeedData and updateData dereference it, so
     * getFeedData has to be called first.
     */
    private MutableLiveData<ResourceData<List<FindRecommendItem>>> feedData;

    private LikeSongRepository repository;

    /**
     * Set by findRecommendOnFile. Until then, loadRecommend reads the cache instead of calling the
     * network.
     */
    private boolean cacheLoaded;
    private int recommendCount = 0;//当前已推荐总数量

    public RecommendViewModel() {
        repository = LikeSongRepository.getInstance();
    }

    /**
     * Only the first call creates feedData and seeds it with an empty list whose status carries
     * isMusicChanged. Later calls return the same object, and both flags are only logged.
     */
    public MutableLiveData<ResourceData<List<FindRecommendItem>>> getFeedData(boolean isMusicChanged, boolean resetList) {
        Logger2.log("RecommendViewModel", "getFeedData refresh: " + isMusicChanged + ", fromHead: " + resetList);
        if (feedData == null) {
            feedData = new MutableLiveData<>();
            ensureFeedData(isMusicChanged);
        }
        return feedData;
    }

    /**
     * 查询推荐
     */
    public void findRecommend(boolean isMusicChanged, boolean resetList) {
        Logger2.log("RecommendViewModel", "findRecommend refresh: " + isMusicChanged + ", fromHead: " + resetList + ", mPage: " + page);
        // Page 1 always requests op with isMusicChanged forced to true, so its result replaces the
        // list. Later pages request rec with startIndex (page - 1) * 6, for example 12 on page 3,
        // but findRecommendNetwork overwrites that value.
        boolean isFirstPage = page == 1;
        loadRecommend(isFirstPage ? true : isMusicChanged, resetList, isFirstPage ? "op" : "rec", page > 1 ? (page - 1) * 6 : 0);
    }

    public void resetPage() {
        page = 1;
    }

    public void loadRecommend(boolean isMusicChanged, boolean resetList, String type, int startIndex) {
        Logger2.log("RecommendViewModel", "findRecommend refresh: " + isMusicChanged + ", fromHead: " + resetList);
        // The very first load is answered from the cache alone, with no network request.
        // findRecommendOnFile sets cacheLoaded, so the next call reaches the network.
        if (!cacheLoaded) {
            findRecommendOnFile();
        } else {
            findRecommendNetwork(isMusicChanged, resetList, type, startIndex);
        }
    }

    @SuppressLint("CheckResult")
    public void findRecommendNetwork(final boolean isMusicChanged, final boolean resetList, final String type, int startIndex) {
        LoadingIndicator.show();
        Logger2.log("RecommendViewModel", "findRecommendNetwork refresh: " + isMusicChanged + ", fromHead: " + resetList + ", page: " + page + " type = " + type);
        SystemClock.elapsedRealtime();
        // For rec, count is PushManager2's stored rec count, which the success path raises by one
        // per rec response with content, and startIndex becomes recommendCount. For op, both are
        // sent as 0.
        int count = PushManager2.getInstance().getCount(type);
        if ("rec".equals(type)) {
            //如果是rec：请求rec接口的推荐数据，count为请求次数,startIndex为总的推荐歌曲量
            startIndex = recommendCount;
        } else {
            //如果是op：count和startIndex都为0
            count = 0;
            startIndex = 0;
        }
        // The fetch runs on an IO thread and results arrive on the main thread, which
        // LiveData.setValue in updateData and postStatus requires.
        repository.fetchRecommend(AccountManager2.getInstance().getUserId(),
                type, count, startIndex)
                .subscribeOn(Schedulers.io())//运行线程分配
                .observeOn(AndroidSchedulers.mainThread())//将在主线程
                .subscribe(new Consumer<FindRecommendResponseBean>() {
                    @Override
                    public void accept(FindRecommendResponseBean responseBean) throws Exception {
                        //成功返回
                        if (null != responseBean) {
                            int errcode = responseBean.getErrcode();
                            // page advances on errcode 0 even when the content is then empty or
                            // missing. postStatus takes it back, so page 2 becomes 3 and then 2
                            // again.
                            if (errcode == 0) {
                                page++;
                                Logger2.log("RecommendViewModel", "page == " + page + ", errcode == " + errcode);
                            }
                        }

                        if (null != responseBean && null != responseBean.getContent()) {
                            if ("rec".equals(type)) {
                                // These counters grow for any rec response that carries a content
                                // list, even an empty one.
                                recommendCount += responseBean.getContent().size();
                                PushManager2.getInstance().setCount(PushManager2.getInstance().getCount(type) + 1, type);
                            }

                            // An empty list is handled like a missing result: the current items
                            // are republished with status 2.
                            if (responseBean.getContent().isEmpty()) {
                                postStatus(2, true, false);
                            } else {
                                updateData(0, responseBean.getContent(), isMusicChanged, resetList);
                                Logger2.log("RecommendViewModel", "findRecommendNetwork success size: " + responseBean.getContent().size());
                                // Only results loaded with isMusicChanged true are cached for the
                                // next start; this includes every page-1 request.
                                if (isMusicChanged) {
                                    saveFirstRecommendToFile(responseBean);
                                }
                            }
                        } else {
                            postStatus(2, true, false);
                        }

                        LoadingIndicator.hide();
                    }
                }, new Consumer<Throwable>() {
                    // Any fetch error republishes the current items with status 1 and, through
                    // postStatus, lowers page when it is above 1.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //查询异常
                        postStatus(1, true, false);

                        LoadingIndicator.hide();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void findRecommendOnFile() {
        Logger2.log("RecommendViewModel", "findRecommendOnFile");
        // Set before the asynchronous read, so a load requested meanwhile goes to the network
        // instead of reading the cache again.
        cacheLoaded = true;
        Observable.create(new ObservableOnSubscribe<FindRecommendResponseBean>() {
            @Override
            public void subscribe(ObservableEmitter<FindRecommendResponseBean> e) throws Exception {
                FindRecommendResponseBean bean = LocalCacheStore.getInstance().getRecommend();
                // In RxJava 2, onNext(null) is turned into a NullPointerException delivered to
                // onError, so a null cached bean reaches the error consumer.
                e.onNext(bean);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FindRecommendResponseBean>() {
                    @Override
                    public void accept(FindRecommendResponseBean bean) throws Exception {
                        if (null == bean) {
                            Logger2.log("RecommendViewModel", "null local cache recommend");
                        } else {
                            Logger2.log("RecommendViewModel", "cache recommend found");
                            updateData(0, bean.getContent(), true, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.log("RecommendViewModel", "no local cache recommend");
                    }
                });
    }


    @SuppressLint("CheckResult")
    private void saveFirstRecommendToFile(final FindRecommendResponseBean bean) {
        Logger2.log("RecommendViewModel", "saveFirstRecommendToFile");
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                LocalCacheStore.getInstance().saveRecommend(bean);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger2.log("RecommendViewModel", "cache recommend saved");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.log("RecommendViewModel", "cache recommend has not been saved");
                    }
                });
    }

    /**
     * Every caller passes isMusicChanged true, so updateData republishes the current list
     * unchanged under the new status: 1 for a failed request, 2 for an empty or missing result.
     */
    private void postStatus(int status, boolean isMusicChanged, boolean resetList) {
        ensureFeedData(isMusicChanged);
        if (feedData.getValue() != null) {
            updateData(status, feedData.getValue().getData(), isMusicChanged, resetList);
        }

        // This runs whether or not the response raised page first. For example, an error at page 3
        // leaves page at 2.
        if (page > 1) {
            page = page - 1;//查询失败的时候，要把页数减1
        }
    }

    /**
     * Seeds status 0 and an empty list only when feedData has no value yet.
     */
    private void ensureFeedData(boolean isMusicChanged) {
        if (feedData.getValue() == null) {
            ResourceStatus status = new ResourceStatus(0, isMusicChanged);
            List<FindRecommendItem> data = new ArrayList<>();
            ResourceData<List<FindRecommendItem>> resourceData = new ResourceData<>(status, data);
            feedData.setValue(resourceData);
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void updateData(int status, List<FindRecommendItem> data, boolean isMusicChanged, boolean resetList) {
        Logger2.log("RecommendViewModel", "updateData refresh: " + isMusicChanged + ", fromHead: " + resetList + ", data: " + data.size());
        ResourceStatus resourceStatus = new ResourceStatus(status, isMusicChanged);

        if (!isMusicChanged && feedData.getValue() != null) {
            List<FindRecommendItem> rawItems = feedData.getValue().getData();
            if (resetList) {
                data.addAll(rawItems);
            } else {
                data.addAll(0, rawItems);
            }
        }

        ResourceData<List<FindRecommendItem>> resourceData = new ResourceData<>(resourceStatus, data, isMusicChanged);

        feedData.setValue(resourceData);
    }
}
