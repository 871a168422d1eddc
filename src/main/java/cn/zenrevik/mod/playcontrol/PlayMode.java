/*
 * Holds int codes 0 to 3 for the four playback modes, with the deprecated MODE_MAX equal to their
 * count.
 */
package cn.zenrevik.mod.playcontrol;

public class PlayMode {
    public static final int MODE_SINGLE_CIRCLE = 0;//单曲循环
    public static final int MODE_ALL_ORDER = 1;//顺序播放
    public static final int MODE_ALL_CIRCLE = 2;//列表循环
    public static final int MODE_ALL_RANDOM = 3;//随机播放
    @Deprecated
    public static final int MODE_MAX = 4;//max用来计算有几个模式，已废弃
}
