/*
 * Shared base that combines IView with LoadCallback and adds an empty-view display and a
 * request-error callback carrying an integer code.
 */
package cn.zenrevik.mvp.iview;

public interface IOnlineView extends cn.zenrevik.mvp.iview.IView, app.callback2.LoadCallback {
    void showOnlineEmptyView();
    void onRequestError(int errorCode);
}
