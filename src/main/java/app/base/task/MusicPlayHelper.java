/*
 * Final utility class holding a static dispatchPlay entry that takes a PlayStateListener and a
 * Music.
 */
package app.base.task;

import cn.zenrevik.base.bean.Music;

public final class MusicPlayHelper {
    public static void dispatchPlay(PlayStateListener listener, Music music) {
        // 空实现
    }
}
