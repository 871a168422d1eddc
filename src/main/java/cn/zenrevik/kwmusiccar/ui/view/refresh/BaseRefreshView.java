/*
 * Base for CommonRefreshLayout load footers. Like the header base, the constructor inflates the
 * layout, calls bindViews, then applies the skin-mode theme, and the load callbacks are empty.
 * Inflation happens only while the frame has no children, so calling the public initView again
 * reloads emptyText and reapplies the theme without rebinding views.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.skin.SkinManager;

public abstract class BaseRefreshView extends FrameLayout implements CommonRefreshLayout.LoadFooter {
    protected String emptyText;

    public BaseRefreshView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void inflateContent(Context context) {
        if (getChildCount() == 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
            bindViews();
        }
    }

    @Override
    public void onLoading(int maxOverScroll) {

    }

    @Override
    public void onLoadReady(int maxOverScroll) {

    }

    @Override
    public void onLoadCancel(int maxOverScroll) {

    }

    @Override
    public void onLoadBefore(int maxOverScroll) {

    }

    public void initView(Context context) {
        // getContext() is the same context the constructor passed to super.
        emptyText = getContext().getResources().getString(2131755421);
        inflateContent(context);
        applyTheme(SkinManager.getInstance().isDeepMode());
    }

    protected abstract void bindViews();

    protected abstract int getLayoutId();

    public abstract void applyTheme(boolean mode);
}
