/*
 * Holds the play and download rights of one chapter as raw int flags, which the setters store
 * unchanged. Each boolean getter turns its flag into true only when it equals HAS_Right, so unset
 * fields, which default to 0, read as false.
 */
package cn.zenrevik.bean.online;

import java.io.Serializable;

public class ChapterChargeInfo implements Serializable {
    private static final int HAS_Right = 1;

    private long chapterId; // 章节ID
    private int playRight;   // 1：有在线播放权限
    private int playable;   // 1：可以播放
    private int downRight;  // 1：有下载权限
    private int downable;  // 1：资源可下载

    public long getChapterId() {
        return chapterId;
    }

    /**
     * Any stored value other than 1, for example 0 or 2, makes this getter and the three that
     * follow return false.
     */
    public boolean getDownRight() {
        return downRight == HAS_Right;
    }

    public boolean getDownable() {
        return downable == HAS_Right;
    }

    public boolean getPlayRight() {
        return playRight == HAS_Right;
    }

    public boolean getPlayable() {
        return playable == HAS_Right;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setDownRight(int downRight) {
        this.downRight = downRight;
    }

    public void setDownable(int downable) {
        this.downable = downable;
    }

    public void setPlayRight(int playRight) {
        this.playRight = playRight;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    @Override
    public String toString() {
        // Prints the raw int flags rather than the boolean getter results, so a value such as 2
        // still shows as 2 here.
        return "chapterId: " + chapterId + " playRight: " + playRight + " playable: " + playable + " downRight: " + downRight + " downable: " + downable;
    }
}
