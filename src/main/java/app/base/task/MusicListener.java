/*
 * Music-related events: the list size changed, download tasks were added to or removed from the
 * list, or an action ran on a track with flags and an info string.
 */
package app.base.task;

import cn.zenrevik.base.bean.Music;

import app.bus.Event;

import cn.zenrevik.mod.download.bean.DownloadTask;

 /**
  * 音乐相关事件
  */
 public interface MusicListener extends Event {

     void onListSizeChanged(int musicSize);

     void onAddedToList(DownloadTask downloadTask);

     void onRemovedFromList(DownloadTask downloadTask);

     void onMusicAction(Music music, int flags, String info);
}
