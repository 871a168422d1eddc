/*
 * Keeps a current page number across recreation and routes retries from a StateView to loadPage,
 * an empty hook for subclasses; the page size defaults to 30.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback2.BaseCallback;

import cn.zenrevik.kwmusiccar.ui.StateView;

public class BaseOnlineFragment extends BaseKuwoFragment implements StateView.RetryListener, BaseCallback {
    private int pageSize, currentPage, pageAtCreate, savedPage;
    private volatile boolean loading = false;
    private int pendingPageIndex = -1;
    private int lastLoadedPage = Integer.MIN_VALUE;
    protected StateView refreshHelper = null;

    public BaseOnlineFragment() {
        pageSize = 30;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // Without a saved value the page starts at 0. The same key is written by
            // onSaveInstanceState, which getSavedState in the base class also triggers.
            currentPage = bundle.getInt("current_page", 0);
            pageAtCreate = currentPage;
            savedPage = currentPage;
        }
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("current_page", getCurrentPage());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A new StateView is built for each new view, with this fragment as its retry listener.
        refreshHelper = new StateView(view, this);
    }

    @Override
    public void onLoadingProgress(int progress) {
    }

    public int getCurrentPage() {
        return currentPage;
    }

    protected void loadCurrentPage() {
        loadPage(currentPage);
    }

    protected void loadPage(int pageNum) {
    }

    @Override
    public void onRetry() {
        // A retry reloads currentPage itself, not the next page.
        loadCurrentPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
