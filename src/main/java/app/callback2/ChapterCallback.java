/*
 * Reports chapter list info on its own, or together with its loaded ChapterBean items, on top of
 * BaseCallback.
 */
package app.callback2;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

public interface ChapterCallback extends BaseCallback {
    void onChapterListLoaded(ChapterListInfo chapterListInfo);

    void onChaptersLoaded(ChapterListInfo chapterListInfo, List<ChapterBean> data);
}
