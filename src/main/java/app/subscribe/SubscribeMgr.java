/*
 * Contract for checking, listing and toggling a user's book subscriptions; results come back
 * through callbacks rather than return values.
 */
package app.subscribe;

import cn.zenrevik.bean.BookBean;

import java.util.List;

public interface SubscribeMgr {

    public interface StateCallback {
        /**
         * 查询书籍状态回调
         * 
         * @param state 
         *         -1 未登录
         *         -2 网络不可用
         *          0 失败
         *          1 未订阅
         *          2 已订阅
         */
        void onState(int state);
    }

    /**
     * In SubscribeMgrImpl, onResult carries the new state after a request, and onFailure covers
     * both a failed state check and a failed request.
     */
    public interface SubscribeCallback {
        void onResult(boolean subscribed);
        void onFailure();
    }

    /**
     * 查询书籍订阅状态
     */
    void queryState(long bookId, StateCallback callback);

    /**
     * 获取已订阅的书籍
     */
    List<BookBean> getSubscribedBooks();

    /**
     * 请求订阅或取消订阅
     */
    void subscribe(BookBean bookBean, SubscribeCallback callback);

    /**
     * 启动管理类
     */
    void start();
    
}
