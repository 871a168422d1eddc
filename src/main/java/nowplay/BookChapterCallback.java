/*
 * Callback for one asynchronous load of a book with its chapter, or failure.
 */
package nowplay;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;

public interface BookChapterCallback{

    void onResult(BookBean book, ChapterBean chapter);

    void onFailure();
}
