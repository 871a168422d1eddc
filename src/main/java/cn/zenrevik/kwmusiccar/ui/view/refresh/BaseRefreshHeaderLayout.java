/*
 * Abstract base for pull-to-refresh headers that follows the same order as the footer base: load
 * the load-error string, inflate the subclass layout, bind views, then apply the current skin
 * mode. Pull, release and refresh callbacks default to no-ops, getTriggerOffset returns 0, and
 * onLoadComplete is left to subclasses.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.R;
import app.skin.SkinManager;

public abstract class BaseRefreshHeaderLayout extends FrameLayout implements CommonRefreshLayout.HeaderListener {

    protected String loadErrorText;

    public BaseRefreshHeaderLayout(@NonNull Context context) {
        super(context);
        // Because init runs here, bindViews executes before any subclass field initializer, so
        // subclass view fields must not be initialized in their declarations.
        init(context);
    }

    protected abstract int getLayoutId();

    private void init(Context context) {
        loadErrorText = context.getResources().getString(R.string.refresh_loading_error);
        // Unlike the footer base, there is no child-count guard; init is private and runs only
        // once, from the constructor.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        bindViews();
        applySkinMode(SkinManager.getInstance().isDeepMode());
    }

    protected abstract void bindViews();

    public void applySkinMode(boolean isDeepMode) {

    }

    @Override
    public void onPullStart(int headerHeight, int totalHeaderHeight) {

    }

    @Override
    public void onPulling(int headerHeight, int totalHeaderHeight) {

    }

    @Override
    public void onReleased(int headerHeight, int totalHeaderHeight) {

    }

    @Override
    public void onRefreshStart(int headerHeight, int totalHeaderHeight) {

    }

    @Override
    public int getTriggerOffset() {
        return 0;
    }

    @Override
    public void onRefreshEnd(int headerHeight, int totalHeaderHeight) {

    }


}
