/*
 * Receives chapter updates from a subscription, or a failure notice.
 */
package nowplay;

import cn.zenrevik.bean.ChapterBean;

public interface ChapterCallback {

    void onChapter(ChapterBean chapter);

    void onFailure();
}
