/*
 * Chooses a fetch by type: 1 fetches recommendations, 2 recent songs and any other value the
 * discover list. Before each request it tells the view that data is changing. A non-empty result
 * goes to onDataLoaded, followed by onFirstLoad on the first request; an empty or null list is
 * reported through showErrorCode(3), and fetch errors pass their code to the same method. pageNum
 * is only logged, since none of the fetch calls take a page argument.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import app.log.LogManager;
import app.presenter.RequestPresenter;
import app.player5.ServiceLocator;

import quarania.QuaraNiaCallback;
import quarania.QuaraNiaInfo;

import java.util.List;

class DailyRecommendListPresenter extends RequestPresenter<DailyRecommendListView> {
    /**
     * Counts requests, not successes, and is never reset. If the first request fails and a retry
     * succeeds, the count is 2 and onFirstLoad is not called.
     */
    private int loadCount = 0;

    public void loadDailyRecommend(int pageNum, int type) {
        LogManager.info("DailyRecommendListPresenter", StringUtils.format("loadDailyRecommend pn:%s type:%s", pageNum, type));
        // Incremented before the request is sent, so the value checked in handleLoadResult is the
        // count at the time the reply arrives.
        loadCount++;
        switch (type) {
            case 1:
                getView().onDataChanged();
                ServiceLocator.getSeldaTia().fetchRecommendList(new QuaraNiaCallback() {
                    @Override
                    public void onSuccess(QuaraNiaInfo quaraNiaInfo, List<Music> list) {
                        handleLoadResult(quaraNiaInfo, list);
                    }

                    @Override
                    public void onError(int i) {
                        DailyRecommendListPresenter.super.showErrorCode(i);
                    }
                });
                break;
            case 2:
                getView().onDataChanged();
                ServiceLocator.getSeldaTia().fetchRecentList(new QuaraNiaCallback() {
                    @Override
                    public void onSuccess(QuaraNiaInfo quaraNiaInfo, List<Music> list) {
                        DailyRecommendListPresenter.this.handleLoadResult(quaraNiaInfo, list);
                    }

                    @Override
                    public void onError(int i) {
                        DailyRecommendListPresenter.super.showErrorCode(i);
                    }
                });
                break;
            default:
                getView().onDataChanged();
                ServiceLocator.getSeldaTia().fetchDiscoverList(new QuaraNiaCallback() {
                    @Override
                    public void onSuccess(QuaraNiaInfo quaraNiaInfo, List<Music> list) {
                        DailyRecommendListPresenter.this.handleLoadResult(quaraNiaInfo, list);
                    }

                    @Override
                    public void onError(int i) {
                        DailyRecommendListPresenter.super.showErrorCode(i);
                    }
                });
        }


    }

    /**
     * The view is null-checked because the reply can arrive when no view is attached; in that case
     * the result is dropped.
     */
    private void handleLoadResult(QuaraNiaInfo recInfo, List<Music> musics) {
        if (musics != null && musics.size() != 0) {
            DailyRecommendListView mView = getView();
            if (mView != null) {
                mView.onDataLoaded(recInfo, musics);
                if (loadCount == 1) {
                    mView.onFirstLoad();
                }
            }
        } else {
            // Code 3 is the value the fragment's onLoadingProgress shows as the empty state.
            showErrorCode(3);
        }
    }


}
