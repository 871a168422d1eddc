package app.callback2;

/**
 * Common parent of most callbacks here, adding data-change and progress events to LoadCallback.
 */
public interface BaseCallback extends LoadCallback {
    // 当数据变化时回调
    void onDataChanged();

    // 当加载进度更新时回调
    // 参数 progress: int 进度
    void onLoadingProgress(int progress);
}
