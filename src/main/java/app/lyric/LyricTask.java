/*
 * Abstract runnable that holds shared lyric-task state: a volatile running flag, the current and
 * next music, and a loaded flag.
 */
package app.lyric;

import cn.zenrevik.base.bean.Music;

public abstract class LyricTask implements Runnable {
    public volatile boolean running = false;

    protected Music currentMusic = null;
    protected Music nextMusic = null;

    protected boolean loaded = false;
}
