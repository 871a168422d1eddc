/*
 * Declares only the PageCallback contract, typed to pages of BookBean.
 */
package app.callback2;

import cn.zenrevik.bean.BookBean;

public interface BookPagedListCallback extends PageCallback<BookBean>{
}
