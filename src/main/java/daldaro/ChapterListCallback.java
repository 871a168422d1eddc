/*
 * Event-bus callback for download tasks that are added, removed, updated or loaded as a list, and
 * for a chapter failing with a code and message.
 */
package daldaro;

import app.bus.Event;
import app.download.db2.DownloadTaskEntity;
import cn.zenrevik.bean.ChapterBean;

import java.util.List;

public interface ChapterListCallback extends Event {
    void onItemAdded(DownloadTaskEntity task);

    void onChapterFailed(ChapterBean chapter, int code, String msg);

    void onItemRemoved(DownloadTaskEntity task);

    void onItemsLoaded(List<DownloadTaskEntity> list);

    void onItemUpdated(DownloadTaskEntity task);
}
