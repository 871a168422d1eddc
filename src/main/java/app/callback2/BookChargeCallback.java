package app.callback2;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;

/**
 * Listener for a book's data, purchase status, subscription state and charge info, each reported
 * by its own callback.
 */
public interface BookChargeCallback extends BaseCallback {
    // onBookLoaded 当书籍基础信息加载完成时回调
    // 参数 book: BookBean 书籍实体数据
    void onBookLoaded(BookBean book);

    // onBuyStatus 当书籍购买状态加载完成时回调
    // 参数 status: int 购买状态码
    void onBuyStatus(int status);

    // onSubscribed 当订阅状态改变时回调
    // 参数 subscribed: boolean true-已订阅，false-未订阅
    void onSubscribed(boolean subscribed);

    // onChargeInfo 当收费信息加载完成时回调
    // 参数 info: BookChargeInfo 收费信息实体
    void onChargeInfo(BookChargeInfo info);
}
