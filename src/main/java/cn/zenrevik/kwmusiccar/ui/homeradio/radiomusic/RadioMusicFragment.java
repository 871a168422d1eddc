/*
 * Shows a grid of radio entries and plays or pauses them on tap. The constructor picks portrait or
 * landscape layouts, and onViewCreated wires the title, the back icon, the adapter and the
 * RecyclerView. On first visibility a StateView is built and the presenter is asked for radios
 * from offset 0. The presenter then answers through onDataChanged, onLoadingProgress and
 * onSuccess, which switch the StateView and fill the adapter. The adapter must exist before
 * onSuccess runs, and onDestroyView releases it.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.ui.facade.UiBridge;
import app.layout.DecorationFactory;
import app.layout.LayoutManagers;
import app.navigation.NavControllerProxy;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.PlayController;
import app.player5.ServiceHub;
import app.radio.QukuItemAdapter;
import app.radio.RadioListView;
import app.radio.RadioPresenter;
import app.log2.LogReporter;
import app.skin.SkinManager;
import xpm2.XpmManager;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.List;

public class RadioMusicFragment extends BaseMvpFragment<RadioListView, RadioPresenter> implements RadioListView, ViewStateCallback {

    private static final String TAG = RadioMusicFragment.class.getSimpleName();
    private RecyclerView recyclerView;

    private QukuItemAdapter adapter;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    private StateView stateView;

    /**
     * Layouts are fixed at construction from the current orientation. Landscape uses the page-bar
     * group layout, which onViewCreated later looks for.
     */
    public RadioMusicFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fmg_radio_list);
            setGroupLayoutRes(R.layout.ftl_fragment_contain_a_list);
        } else {
            setContentLayoutRes(R.layout.fmg_radio_list_h);
            setGroupLayoutRes(R.layout.ftl_fragment_contain_a_page_bar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Routes adapter clicks to onItemClick through a stored listener, so onDestroyView can detach
     * it again.
     */
    private void initAdapter() {
        adapter = new QukuItemAdapter(this);
        itemClickListener = (baseAdapter, position) -> this.onItemClick(baseAdapter, position);
        adapter.setItemClickListener(itemClickListener);
    }

    /**
     * The item's listen count is used as the radio id for both the same-radio check and
     * playSourceTrack. A tap on the radio already loaded toggles it: PLAYING or BUFFERING pauses,
     * any other status continues. A different radio starts fresh playback. Each branch reports
     * PLAY or PAUSE under a path built from the screen's source type with the radio name appended.
     */
    private void onItemClick(BaseRecyclerAdapter baseAdapter, int position) {
        RadioInfo radioInfo = (RadioInfo) baseAdapter.getItem(position);
        int id = radioInfo.getListenCount();
        SourceType sourceTypeStr = getSourceType();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(sourceTypeStr);
        sourceType.appendChild(SourceType.makeNoEmptyStr(radioInfo.getName()));
        String sourceTypeStrResult = sourceType.generatePath(true);
        PlayFrom playFrom = PlayFrom.TOUCHSCREEN;

        // The play origin is set before any branch runs, so pause, continue and new playback all
        // see it as touchscreen.
        KwCarPlay.setPlayFrom(playFrom);
        if (PlayerStateManager.getInstance().isPlayingSameRadio(id)) {
            if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.BUFFERING) {
                PlayController.getInstance().pauseByTypeDefault(1);
                LogReporter.reportCustomEvent(sourceTypeStrResult, "PAUSE");
            } else {
                PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.RADIO_MUSIC_FRG);
                LogReporter.reportCustomEvent(sourceTypeStrResult, "PLAY");
            }
        } else {
            PlayController.getInstance().playSourceTrack(radioInfo.getListenCount(), radioInfo.getName(), sourceTypeStrResult, playFrom.getCode());
            LogReporter.reportCustomEvent(sourceTypeStrResult, "PLAY");
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        TextView textTitle = rootView.findViewById(R.id.tv_title);
        textTitle.setText(KwApp.getInstance().getString(R.string.radio_title));
        TextView iconBack = rootView.findViewById(R.id.iv_back);
        // The back icon's handler pops the navigation back stack.
        ViewBatchUtils.setClickListener(RadioMusicFragment::onRefreshClick, iconBack);
        // The adapter must be created before the RecyclerView is set up and before
        // updateLoginState, which only styles it when it is non-null.
        initAdapter();
        recyclerView = findAndSetupRecyclerView(rootView, R.id.list_view);
        recyclerView.setAdapter(adapter);

        View pageBar = rootView.findViewById(R.id.page_bar);
        // The page controller is only set up in landscape and only when the layout actually
        // contains the page bar.
        if (!ScreenUtils.isPortraitMode() && pageBar != null) {
            initPageController(rootView);
            getPageController().setSourceType(getSourceType());
        }

        updateLoginState(SkinManager.getInstance().isDeepMode());
    }


    @Override
    protected RecyclerView findAndSetupRecyclerView(View rootView, int id) {
        RecyclerView recyclerView = rootView.findViewById(id);
        final boolean portrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
        if (UiBridge.impl.useAutoFitGrid()) {
            int gap = (int) this.getResources().getDimension(R.dimen.margin_3);
            recyclerView.setPadding(gap, 0, gap, 0);
            if (portrait) {
                ViewParent parent = recyclerView.getParent();
                final int WIDTH_OF_LEFT_MENU_IN_PORTRAIT = 0;
                if (parent instanceof View) {
                    View groupView = (View) parent;
                    groupView.setPadding(WIDTH_OF_LEFT_MENU_IN_PORTRAIT, groupView.getPaddingTop(),
                            WIDTH_OF_LEFT_MENU_IN_PORTRAIT, groupView.getPaddingBottom());
                }
            }

            int itemWidth = this.getResources().getDimensionPixelOffset(R.dimen.auto_grid_item_width);
            int vGap = (int) this.getResources().getDimension(R.dimen.margin_0);
            new AutoFitGridRecyclerView(recyclerView, itemWidth, gap, vGap, index -> onScrollIndexChanged(index));
        } else {
            recyclerView.setLayoutManager(LayoutManagers.createGridLayoutManager(getActivity(), portrait));
            recyclerView.addItemDecoration(DecorationFactory.createSectionDivider(portrait));
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.reportScroll(2, "RADIO_LIST", newState);
            }
        });

        this.onRecyclerReady(recyclerView);


        return recyclerView;
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    protected RadioPresenter createPresenter() {
        return new RadioPresenter();
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        View view = getRootView();
        if (view != null) {
            stateView = new StateView(view, this::reloadFirstPage);
        }
        presenter.attachView(this);
        presenter.loadRadios(0);
    }

    @Override
    public void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        int color;
        if (isDeepMode) {
            color = SkinManager.getInstance().getColor(R.color.color_262626);
        } else {
            color = SkinManager.getInstance().getColor(R.color.color_FFF7F7F7);
        }
        ViewBatchUtils.setBackgroundColor(color, getRootView());

        if (adapter != null) {
            adapter.setShowDetail(isDeepMode);
        }

        UiBridge.impl.getSkinHelper().applySkin(this, isDeepMode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unhooks the click listener and the adapter's fragment reference so the adapter no longer
        // points back at a destroyed view.
        if (adapter != null) {
            adapter.setItemClickListener(null);
            itemClickListener = null;
            adapter.clearFragment();
            adapter = null;
        }
    }

    @Override
    public void onDataChanged() {
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void onLoadingProgress(int progress) {
        if (stateView == null) {
            return;
        }
        stateView.hideContent();
        if (progress == 3) {
            stateView.showEmptyWithIcon();
        } else if (progress == 2) {
            stateView.showNetworkErrorWithIcon();
        } else {
            stateView.showServerErrorWithIcon();
        }
    }

    @Override
    public void onSuccess(List<RadioInfo> data) {
        if (stateView != null) {
            stateView.hideContent();
        }
        // Items are appended through addItems rather than replacing the list.
        adapter.addItems(data);
    }

    private static void onRefreshClick(View view) {
        NavControllerProxy.popBackStack();
    }

    private void reloadFirstPage() {
        presenter.loadRadios(0);
    }

    private void onScrollIndexChanged(Integer firstVisibleIndex) {
        if (adapter != null) {
            // The first visible index is passed as both arguments.
            adapter.setItemSize(firstVisibleIndex, firstVisibleIndex);
        }
    }

}
