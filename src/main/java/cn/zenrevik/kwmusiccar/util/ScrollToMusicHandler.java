/*
 * Runs a scroll request on the thread that owns this handler's looper. A message with what 0
 * carries a Holder. The handler passes the Holder's music, its list and the index found in that
 * list to the Holder's listener.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public class ScrollToMusicHandler extends Handler {
    static class Holder {
        public Music music;

        public List<Music> list;

        public OnScrollMusicListener listener;
    }

    public interface OnScrollMusicListener {
        /**
         * 滚动到 music 所在
         *
         * @param music   播放的音乐
         * @param list    滚动的列表
         * @param curIdx  滚动的位置
         */
        void onScrollToMusic(Music music, List<Music> list, int curIdx);
    }

    /**
     * Returns without a callback for a null music or a null or empty list. indexOf matches with
     * Music.equals, so curIdx is -1 when the music is absent, and the listener is still called
     * with that -1.
     */
    private void dispatchScroll(Music music, List<Music> list, OnScrollMusicListener listener) {
        if (music == null || list == null || list.isEmpty()) {
            return;
        }

        // 计算 music 在列表中的位置
        int curIdx = list.indexOf(music);
        if (listener != null) {
            listener.onScrollToMusic(music, list, curIdx);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Holder holder = (Holder) msg.obj;
            if (holder != null) {
                dispatchScroll(holder.music, holder.list, holder.listener);
            }

            // Drops the reference to the holder, so the recycled message no longer keeps its list
            // and listener alive.
            msg.obj = null;
        }
    }
}
