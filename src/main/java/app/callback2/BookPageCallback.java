package app.callback2;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;

/**
 * Book page listener, typed with the cn.zenrevik.bean KwList rather than the cn.zenrevik.base.bean KwList.
 */
public interface BookPageCallback extends BaseCallback {
    void onBookPageLoaded(KwList<BookBean> bookBeanKwList);
}
