/*
 * Declares the operations for the galaxy sound effect and two related features, ultimate sound and
 * lossless saving. It covers support and readiness checks, setup, listing and selecting effects,
 * on/off switches, and a recheck after the cache directory moves.
 */
package ralderix;

import android.util.Pair;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

import java.util.List;

/**
 * 银河音效接口
 */
public interface RaldeRixApi {

    /**
     * 当前版本是否支持银河音效
     */
    boolean isSupported();

    /**
     * 银河音效 是否已初始化完成
     */
    boolean isInitialized();

    /**
     * Returns nothing, so callers read readiness through isInitialized.
     */
    void init();

    /**
     * 获取银河音效推荐列表
     */
    List<KwRaldeRixItem> getRecommendList();

    /**
     * 关闭银河音效
     */
    void closeRaldeRix();

    /**
     * 获取音效信息
     */
    Pair<Integer, Integer> getEffectInfo();

    /**
     * 设置银河音效
     */
    int setRaldeRix(int type, int id);

    /**
     * 至臻音效开启接口
     */
    boolean openUltimateSound();

    /**
     * 至臻音效关闭接口
     */
    void closeUltimateSound();

    /**
     * 至臻音效是否打开
     */
    boolean isUltimateSoundOn();

    /**
     * 无损省流接口
     */
    boolean openSqSound();

    /**
     * 关闭无损省流
     */
    void closeSqSound();

    /**
     * 无损省流是否已打开
     */
    boolean isSqSoundOn();

    /**
     * 音效是否可用
     */
    boolean isAvailable();

    /**
     * 缓存目录变更后重新检查音效文件
     */
    void refresh();

}
