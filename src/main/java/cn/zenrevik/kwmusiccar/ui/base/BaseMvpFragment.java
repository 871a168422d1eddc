/*
 * Adds a presenter and helpers that attach grid layout managers and spacing decorations to
 * RecyclerViews. The subclass makes the presenter in onCreate, and it is released in onDestroyView
 * and onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.LoadCallback;
import app.presenter.WeakViewPresenter;
import app.playback3.ToastUtil;
import app.setting.AppSettings;
import app.ui.decoration2.BannerSpacingDecoration;
import app.ui.decoration2.ItemSpacingDecoration2;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.LayoutUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;

public abstract class BaseMvpFragment<V extends LoadCallback, T extends WeakViewPresenter<V>> extends LazyLoadFragment {
    protected T presenter;

    /**
     * Called once from onCreate after super.onCreate. The result has to be non-null, because both
     * destroy callbacks use it without a check.
     */
    protected abstract T createPresenter();

    protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortrait) {
        if (isPortrait) {
            return new ItemSpacingDecoration2(10, 10, false);
        }
        return new BannerSpacingDecoration(LayoutUtils.getHorizontalSpanCount(), (int) getResources().getDimension(R.dimen.d55_50), false);
    }

    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager(boolean isPortrait) {
        if (isPortrait) {
            // Portrait columns come from AppSettings.getVerticalNumber; landscape columns come
            // from LayoutUtils.
            return new KwGridLayoutManager(getContext(), AppSettings.getVerticalNumber(), 1, false);
        }
        return new KwGridLayoutManager(getContext(), LayoutUtils.getHorizontalSpanCount(), 0, false);
    }

    protected RecyclerView findAndSetupRecyclerView(View view, int id) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        // The orientation is read once and drives both the layout manager and the decoration. A
        // null decoration from an override is skipped, and onRecyclerReady runs last on the
        // configured view.
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
        recyclerView.setLayoutManager(createLayoutManager(isPortrait));
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration(isPortrait);
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        onRecyclerReady(recyclerView);
        return recyclerView;
    }

    /**
     * spanCount sets only the layout manager. The spacing decoration, added only for a positive
     * itemSpacing, still takes its column count from LayoutUtils.
     */
    protected RecyclerView findAndSetupGridRecyclerView(View view, int id, int spanCount, int itemSpacing) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, 0, false);
        if (itemSpacing > 0) {
            recyclerView.addItemDecoration(new BannerSpacingDecoration(LayoutUtils.getHorizontalSpanCount(), itemSpacing, false));
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        onRecyclerReady(recyclerView);
        return recyclerView;
    }

    protected void showErrorTip(int i) {
        // Maps an error code to a toast: 3 gives network_unconnected, 2 gives no_result_tip, 6
        // gives picture_play_error, and any other value, such as 0, gives exception_data.
        ToastUtil.postDefaultShow(i == 3 ? getResources().getString(R.string.network_unconnected) : i == 2 ? getResources().getString(R.string.no_result_tip) : i == 6 ? getResources().getString(R.string.picture_play_error) : getResources().getString(R.string.exception_data));
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.presenter = createPresenter();
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the base view teardown finishes before the presenter drops its
        // view.
        super.onDestroyView();
        this.presenter.clearView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.onDestroy();
    }
}
