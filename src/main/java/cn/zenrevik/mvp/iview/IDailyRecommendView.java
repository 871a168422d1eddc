/*
 * Screen callback that receives the list of daily recommended music.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface IDailyRecommendView extends IOnlineView {
    void showDailyMusic(List<Music> musicList);
}
