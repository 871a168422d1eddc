package app.callback;

import app.recent.RecentChapter;

/**
 * 返回获取的数据
 */
public interface DataCallback {
    /**
     * 返回结果
     */
    void onResult(RecentChapter result);
}
