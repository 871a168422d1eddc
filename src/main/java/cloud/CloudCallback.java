/*
 * Reports the result of a cloud request: a failure code and message, or the parsed recents and
 * books.
 */
package cloud;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;

import java.util.List;

public interface CloudCallback {
    void onFail(int code, String message);

    void onSuccess(List<RecentBean> recents, List<BookBean> books);
}
