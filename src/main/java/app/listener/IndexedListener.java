package app.listener;

/**
 * 索引事件监听接口
 *
 */
public interface IndexedListener extends TaskListener {


    /**
     * 事件通知
     *
     * @param index 事件索引
     * @param tag 任务标签
     */
    public void onItemLoaded(int index, Object tag);
    public void onItemFailed(int index, Object tag);

}
