/*
 * Abstract base for load-more footers. Construction loads the load-error string, inflates the
 * subclass layout, lets the subclass bind its views and applies the current skin mode, in that
 * order. Pull and load callbacks default to no-ops, and onLoadStart and onLoadComplete are left to
 * subclasses.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.R;
import app.skin.SkinManager;

public abstract class BaseRefreshFooterLayout extends FrameLayout implements CommonRefreshLayout.FooterListener {

    protected String loadErrorText;


    public BaseRefreshFooterLayout(@NonNull Context context) {
        super(context);
        // init runs inside this superclass constructor, so a subclass's bindViews assigns fields
        // before that subclass's own field initializers run. Those fields must not be initialized
        // in their declarations, or the initializers would reset the bound views.
        init(context);
    }

    protected abstract int getLayoutId();

    private void inflateLayout(Context context) {
        // Because of the child-count check, calling the public init again reloads the text and
        // reapplies the skin without inflating a second copy or rebinding the views.
        if (getChildCount() == 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
            bindViews();
        }
    }

    public void init(Context context) {
        loadErrorText = getContext().getResources().getString(R.string.refresh_loading_error);
        inflateLayout(context);
        applySkinMode(SkinManager.getInstance().isDeepMode());
    }

    protected abstract void bindViews();

    public void applySkinMode(boolean isDeepMode) {

    }

    @Override
    public void onPullStart(int footerHeight) {

    }

    @Override
    public void onPulling(int footerHeight) {

    }

    @Override
    public void onLoadMore(int footerHeight) {

    }

    @Override
    public void onLoadEnd(int footerHeight) {

    }
}
