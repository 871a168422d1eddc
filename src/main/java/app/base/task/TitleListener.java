/*
 * Event type for title and subtitle text and for a changed Music.
 */
package app.base.task;

import cn.zenrevik.base.bean.Music;

import app.bus.Event;

public interface TitleListener extends Event {
    void onTitleChanged(String text);
    void onSubtitleChanged(String text);
    void onMusicInfoChanged(Music music);
}
