/*
 * Reports that a list load started, then delivers the loaded page with a has-more flag, the offset
 * and the total size.
 */
package app.base.task;

import cn.zenrevik.base.bean.Music;

import app.bus.Event;

import java.util.ArrayList;

public interface ListLoadListener extends Event {
    void onListLoadStart();
    void onListLoaded(boolean hasMore, int offset, int totalSize, ArrayList<Music> list);
}
