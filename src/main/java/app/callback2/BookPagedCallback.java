/*
 * Receives pages of BookBean as a KwList through the inherited onPageLoaded.
 */
package app.callback2;

import cn.zenrevik.bean.BookBean;

public interface BookPagedCallback extends PageCallback<BookBean> {
}
