/*
 * Accumulates paged list data in dataList and tracks the page number in page, which onPageLoaded
 * advances after each saved page. page survives recreation through key_page, while dataList lives
 * only as long as the fragment instance.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback2.PageCallback;
import app.log.LogManager;
import app.presenter.WeakViewPresenter;

import cn.zenrevik.base.bean.KwList;

public abstract class BaseOnlineListFragment<V extends PageCallback<D>, T extends WeakViewPresenter<V>, D>
        extends BaseMvpFragment<V, T>
        implements PageCallback<D> {
    private int page = 0;
    int offset = 0;
    private KwList<D> dataList = new KwList<>();

    /**
     * Fragment初次显示执行加载数据
     */
    @Override
    protected void onFragmentFirstVisible(Bundle bundle) {
        // With no data the list is loaded from scratch. Otherwise the cached items are replayed:
        // page is stepped back, dataList is emptied, and onPageLoaded re-adds the copy and steps
        // page forward. For example, page 2 holding 60 items drops to 1, then returns to 2 with
        // the same 60 items, and any override of onPageLoaded receives them as a new page.
        super.onFragmentFirstVisible(bundle);

        if (dataList == null || dataList.getSize() <= 0) {
            LogManager.info("BaseOnlineListFragment", this + "onFragmentFirstVisible load");

            loadData(true);
        } else {
            LogManager.info("BaseOnlineListFragment", this + "onFragmentFirstVisible");

            KwList<D> kwList = new KwList<>(dataList);
            page--;
            dataList = new KwList<>();
            onPageLoaded(kwList);
        }
    }

    /**
     * 加载分页
     */
    @Override
    public void onPageLoaded(KwList<D> kwList) {
        saveData(kwList);
        page++;
    }

    /**
     * 加载数据
     */
    protected void loadData(boolean refresh) {
        LogManager.info("BaseOnlineListFragment", this + "loadData");

        int page = getPage();
        // A refresh restarts at page 0 and drops accumulated items; otherwise the current page is
        // kept.
        if (refresh) {
            page = 0;
            dataList.clear();
        }
        setPage(page);
    }

    protected void saveData(KwList<D> kwList) {
        // Null pages are ignored. Items are appended, and the total is replaced by the latest
        // page's total rather than summed.
        if (kwList != null) {
            LogManager.info("BaseOnlineListFragment", this + "saveData kwList: " + kwList.getSize() + " saveDataList: " + dataList.getSize());

            dataList.appendList(kwList.getList()); // 添加数据
            dataList.setTotal(kwList.getTotal());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_page", page);
        LogManager.info("BaseOnlineListFragment", this + "onSaveInstanceState page: " + page + " saveDataList: " + dataList.getSize());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // page is read only from the bundle passed in, not from the pager state the base class
        // falls back to; a missing key yields 0.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("key_page");
        }
        LogManager.info("BaseOnlineListFragment", this + "onViewStateRestored: " + dataList + "page:" + page);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
