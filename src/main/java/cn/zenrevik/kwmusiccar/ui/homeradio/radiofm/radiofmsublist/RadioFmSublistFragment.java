/*
 * Shows a grid of FM items for one id and plays the list from the tapped position. The type
 * chooses the request: 1 loads channels, and any other value loads programs. Both the id and the
 * type are put into the arguments and read back in onCreate. The adapter and RecyclerView are
 * built in onViewCreated. Loading waits for onFragmentFirstVisible, where the presenter is
 * attached before loadData runs. Replies are appended to the adapter, and status codes switch the
 * StateView.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.layout.DecorationFactory;
import app.layout.LayoutManagers;
import app.playback3.PlayController;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;

import java.util.LinkedList;
import java.util.List;

public class RadioFmSublistFragment extends BaseMvpFragment<SublistView, SublistPresenter> implements SublistView {
    private static final String TAG = RadioFmSublistFragment.class.getSimpleName();
    /**
     * 1 selects loadChannels, and any other value selects loadPrograms.
     */
    private int listType;
    /**
     * Passed unchanged to whichever loader listType selects.
     */
    private long categoryId;
    private View placeholderView;
    private SublistAdapter adapter;
    private StateView loadingHelper;
    private RecyclerView recyclerView;

    /**
     * type and categoryId are kept in the fragment's arguments, so a fragment the framework
     * restores with the no-argument constructor loads the same list.
     */
    public RadioFmSublistFragment(int type, long categoryId) {
        // Chains to the no-argument constructor so the one-card group layout is also set on this
        // path.
        this();
        this.listType = type;
        this.categoryId = categoryId;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putLong("categoryId", categoryId);
        setArguments(arguments);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. onCreate
     * then restores listType and categoryId from the arguments.
     */
    public RadioFmSublistFragment() {
        super();
        setGroupLayoutRes(R.layout.layout_fragment_group_onecard);
    }

    @Override
    protected SublistPresenter createPresenter() {
        return new SublistPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            listType = arguments.getInt("type");
            categoryId = arguments.getLong("categoryId");
        }
    }

    private void initAdapter() {
        adapter = new SublistAdapter(this);
        adapter.setItemClickListener((baseRecyclerAdapter, i) -> onItemClick(baseRecyclerAdapter, i));
    }

    /**
     * The adapter's live list and the tapped position go to playFm, so playback covers every
     * loaded item and starts at index i.
     */
    private void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, int i) {
        LinkedList<FMContent> linkedList = adapter.getItems();
        PlayController.getInstance().playFm(linkedList, i);

    }

    /**
     * For example, a page created by the location pager has type 2, so this calls loadPrograms
     * with the location id.
     */
    private void loadData() {
        if (listType == 1) {
            presenter.loadChannels(categoryId);
        } else {
            presenter.loadPrograms(categoryId);
        }

    }

    /**
     * Same mapping as the location screen: 3 shows empty and 2 shows a network error. Anything
     * else shows a server error.
     */
    @Override
    public void onLoadingProgress(int status) {
        if (loadingHelper == null) {
            return;
        }
        loadingHelper.hideContent();
        if (status == 3) {
            loadingHelper.showEmptyWithIcon();
        } else if (status == 2) {
            loadingHelper.showNetworkErrorWithIcon();
        } else {
            loadingHelper.showServerErrorWithIcon();
        }

    }

    /**
     * The adapter can still be null if this runs before onViewCreated has called initAdapter. Dark
     * mode turns the adapter's highlighted flag on.
     */
    @Override
    protected void updateLoginState(boolean isDarkMode) {
        super.updateLoginState(isDarkMode);
        int bgColorRes = R.color.skin_main_bg;
        if (isDarkMode) {
            bgColorRes = R.color.skin_main_bg_deep;
        }
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(bgColorRes), placeholderView);
        SublistAdapter sublistAdapter = adapter;
        if (sublistAdapter != null) {
            sublistAdapter.setHighlighted(isDarkMode);
        }

    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            loadingHelper = new StateView(
                    rootView,
                    () -> refresh()
            );
        }
        // Attaching first lets the presenter's getView check pass when the reply arrives.
        presenter.attachView(this);
        loadData();
    }

    @Override
    public void onDataChanged() {
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }

    }

    /**
     * The grid layout manager and the divider both follow the portrait flag. The adapter is not
     * set here; onViewCreated sets it on the returned view.
     */
    @Override
    protected RecyclerView findAndSetupRecyclerView(View rootView, int id) {
        RecyclerView recyclerView = rootView.findViewById(id);
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
        recyclerView.setLayoutManager(LayoutManagers.createGridLayoutManager(getActivity(), isPortrait));
        // onRecyclerReady 在 LayoutManager 设置后、Adapter 设置前调用
        onRecyclerReady(recyclerView);
        recyclerView.addItemDecoration(DecorationFactory.createHorizontalDivider(isPortrait));
        return recyclerView;
    }

    @Override
    public void onSuccess(List<FMContent> list) {
        if (loadingHelper != null) {
            loadingHelper.hideContent();
        }
        // Appends to the items already shown rather than replacing them.
        adapter.addItems(list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before the RecyclerView is set up, so setAdapter receives a
        // non-null adapter. updateLoginState runs last, once both the placeholder and the adapter
        // exist.
        initAdapter();
        placeholderView = view.findViewById(R.id.tv_auto_cover_placeholder);
        recyclerView = findAndSetupRecyclerView(view, R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    private void refresh() {
        loadData();

    }
}
