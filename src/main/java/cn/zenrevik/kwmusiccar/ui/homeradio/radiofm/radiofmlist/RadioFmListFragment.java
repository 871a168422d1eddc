/*
 * Shows the stations of one local FM kind, collected or national, taken from the localFm argument
 * read in onCreate. On first visibility the presenter is attached and loadFmList starts the load
 * for that kind. onSuccess appends the result to the adapter, and StateView covers loading, empty
 * and error with a retry that repeats the load. A tap plays the adapter's list from the tapped
 * position. updateLoginState repaints the background and passes the flag on to the adapter and the
 * page controller.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.layout.DecorationFactory;
import app.layout.LayoutManagers;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.homeradio.LocalFmBean;
import cn.zenrevik.mod.playcontrol.PlayController;

import app.adapter2.BaseRecyclerAdapter;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.skin.SkinManager;

import java.util.List;

public class RadioFmListFragment extends BaseMvpFragment<RadioFmListView, RadioFmListPresenter> implements RadioFmListView {
    private static final String N = RadioFmListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private View headerView;
    private View titleBar;
    private RadioFmListAdapter listAdapter;
    private StateView stateView;
    /**
     * Null when the argument is missing; the title is then empty and nothing is loaded.
     */
    private LocalFmBean localFm;

    public RadioFmListFragment() {
        // Set layout: the page's own layout is its whole view, as TSNowPlayingFragment's content
        // layout is; the shared list header stays a content layout, which a root layout leaves out.
        setContentLayoutRes(2131427529);
        setRootLayoutRes(2131427496);
    }

    private void setupAdapter() {
        listAdapter = new RadioFmListAdapter(this);
        listAdapter.setItemClickListener(this::playFmAt);
    }

    /**
     * Passes the adapter's whole list and the tapped index, so the position must index that same
     * list.
     */
    private void playFmAt(BaseRecyclerAdapter adapter, int position) {
        List<FMContent> items = listAdapter.getItems();
        app.playback3.PlayController.getInstance().playFm(items, position);
    }

    /**
     * Only the collect and national kinds start a request; any other kind leaves the state view as
     * it is.
     */
    private void loadFmList() {
        if (localFm == null) {
            return;
        }

        LocalFmBean.LocalFmType type = localFm.getType();
        switch (type) {
            case FM_COLLECT:
                presenter.loadCollectFm();
                break;
            case FM_NATIONAL:
                presenter.loadNationalFm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingProgress(int state) {
        if (stateView == null) {
            return;
        }

        stateView.hide();
        if (state == 3) {
            stateView.showEmpty();
        } else if (state == 2) {
            stateView.showError();
        } else {
            stateView.showLoading();
        }
    }

    @Override
    protected void updateLoginState(boolean useDarkTheme) {
        super.updateLoginState(useDarkTheme);
        ViewBatchUtils.setBackgroundColor(
                SkinManager.getInstance().getColor(useDarkTheme ? 2131034219 : 2131034398),
                getRootView());

        if (listAdapter != null) {
            listAdapter.setPlaying(useDarkTheme);
        }

        PlayController playController = getPageController();
        if (playController != null) {
            playController.updateTheme(useDarkTheme);
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);

        View content = getRootView();
        if (content != null) {
            stateView = new StateView(content, this::reloadFmList);
        }

        presenter.attachView(this);
        loadFmList();
    }

    @Override
    public void onDataChanged() {
        if (stateView != null) {
            stateView.showContent();
        }
    }

    @Override
    protected RecyclerView findAndSetupRecyclerView(View rootView, int resId) {
        RecyclerView recyclerView = rootView.findViewById(resId);
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
        recyclerView.setLayoutManager(LayoutManagers.createGridLayoutManager(getActivity(), isPortrait));
        recyclerView.addItemDecoration(DecorationFactory.createGridSpacing(isPortrait));
        onRecyclerReady(recyclerView);
        return recyclerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        localFm = (LocalFmBean) PageBundles.getBundleValue(arguments, "localFm");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSuccess(List<FMContent> fmContents) {
        if (stateView != null) {
            stateView.hide();
        }
        listAdapter.addItems(fmContents);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleView = view.findViewById(R.id.tv_fragment_title);
        String title = localFm == null ? "" : localFm.getName();
        titleView.setText(title);
        TextView backView = view.findViewById(R.id.back);
        titleBar = view.findViewById(2131231551);
        // The back button pops the navigation back stack.
        backView.setOnClickListener(RadioFmListFragment::onBackClicked);
        setupAdapter();
        recyclerView = findAndSetupRecyclerView(view, R.id.recyclerView);
        recyclerView.setAdapter(listAdapter);
        headerView = view.findViewById(R.id.fragment_header);

        // Outside portrait mode a play controller is set up. getPageController() is assumed to be
        // non-null right after initPageController.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Retry target of the StateView; loads the same kind again.
     */
    private void reloadFmList() {
        loadFmList();
    }

    private static void onBackClicked(View view) {
        NavControllerProxy.popBackStack();
    }

    @Override
    protected RadioFmListPresenter createPresenter() {
        return new RadioFmListPresenter();
    }
}
