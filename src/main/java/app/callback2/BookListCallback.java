/*
 * Receives a plain List of BookBean on success, besides the BaseCallback events.
 */
package app.callback2;

import cn.zenrevik.bean.BookBean;

import java.util.List;

public interface BookListCallback extends BaseCallback {
    void onSuccess(List<BookBean> bookBeanList);
}
