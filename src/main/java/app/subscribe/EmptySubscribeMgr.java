/*
 * No-op SubscribeMgr, chosen by SubscribeMgrImpl.getInstance for app types 1 and 2: it never calls
 * its callbacks and always reports no subscribed books.
 */
package app.subscribe;

import cn.zenrevik.bean.BookBean;

import java.util.Collections;
import java.util.List;

public class EmptySubscribeMgr implements SubscribeMgr {

    @Override
    public void queryState(long bookId, StateCallback callback) {

    }

    @Override
    public List<BookBean> getSubscribedBooks() {
        return Collections.emptyList();
    }

    @Override
    public void subscribe(BookBean bookBean, SubscribeCallback callback) {

    }

    @Override
    public void start() {

    }
}
