/*
 * Base for CommonRefreshLayout refresh headers. The constructor inflates the subclass layout into
 * this frame, calls bindViews, then applies the theme for the current skin mode. Pull callbacks
 * are empty for subclasses to override, and getRefreshHeight returns 0. bindViews runs inside the
 * base constructor, before subclass field initializers, so any subclass field it sets must have no
 * initializer.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.skin.SkinManager;

public abstract class BaseRefreshFrameView extends FrameLayout implements CommonRefreshLayout.RefreshHeader {
    protected String emptyText;


    public BaseRefreshFrameView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onRefreshCancel(int currentOverScroll, int mRefreshTriggerDistance) {

    }

    @Override
    public void onPull(int currentOverScroll, int mRefreshTriggerDistance) {

    }

    @Override
    public void onPullOver(int currentOverScroll, int mRefreshTriggerDistance) {

    }

    @Override
    public void onRefreshing(int currentOverScroll, int mRefreshTriggerDistance) {

    }

    @Override
    public void onReadyRefresh(int currentOverScroll, int mRefreshTriggerDistance) {

    }

    private void initView(Context context) {
        // Read once here and used by subclasses as the fallback message for a failed result.
        emptyText = context.getResources().getString(2131755421);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        bindViews();
        applyTheme(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public int getRefreshHeight() {
        return 0;
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    public abstract void applyTheme(boolean mode);
}
