package quarania;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;

import java.util.List;

import app.playback.Playback;

/**
 * 每日推荐模块接入
 * 使用场景步骤：
 * 1.实现 {@link QuaraNiaRefreshListener} 接口，在回调中更新播放信息
 * 2.通过 {@link QuaraNiaPlayer#setRefreshListener(QuaraNiaRefreshListener)} 设置监听，不再需要时传入null
 * 3.获取推荐数据{@link QuaraNiaPlayer#fetchDiscoverList(QuaraNiaCallback)}
 * 4.发起播放，传入推荐数据 {@link QuaraNiaPlayer#playQuaraNia(QuaraNiaInfo, List, int)}
 * 5.通过 {@link QuaraNiaPlayer#isQuaraNiaActive()} 判断当前播放队列是否来自每日推荐
 */
public interface QuaraNiaPlayer extends Playback {
    /**
     * Holds one listener; passing null detaches it.
     */
    void setRefreshListener(QuaraNiaRefreshListener listener);

    /**
     * @return 最近一次获取到的发现列表数据，未获取时为null
     */
    QuaraNiaInfo getQuaraNiaInfo();

    /**
     * 发现
     */
    void fetchDiscoverList(QuaraNiaCallback listener);

    /**
     * 推荐
     */
    void fetchRecommendList(QuaraNiaCallback listener);

    /**
     * 最近播放
     */
    void fetchRecentList(QuaraNiaCallback listener);

    /**
     * @param quaraNiaInfo 每日推荐数据信息对象，标示数据状态
     * @param musics       播放数据
     * @param pos          播放起始位置
     */
    void playQuaraNia(@NonNull QuaraNiaInfo quaraNiaInfo, List<Music> musics, int pos);

    /**
     * @return 当前播放队列是否是每日推荐
     */
    boolean isQuaraNiaActive();

    /**
     * @param music music
     * @return music是否对应每日推荐内部music
     */
    boolean isQuaraNiaMusic(Music music);
}
