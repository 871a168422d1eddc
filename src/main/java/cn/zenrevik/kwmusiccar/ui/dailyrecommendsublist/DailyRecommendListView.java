/*
 * Callbacks the presenter uses to hand loaded songs to the view and to signal the first successful
 * load.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import cn.zenrevik.base.bean.Music;

import app.callback2.BaseCallback;

import quarania.QuaraNiaInfo;

import java.util.List;

interface DailyRecommendListView extends BaseCallback {
    void onDataLoaded(QuaraNiaInfo info, List<Music> data);

    void onFirstLoad();
}
