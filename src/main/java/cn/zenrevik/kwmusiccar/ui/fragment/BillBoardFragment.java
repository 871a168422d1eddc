/*
 * Shows all billboards in a grid, with one optional ad entry at the top. onViewCreated attaches
 * the presenter, requests ads and billboards, builds the adapter and picks the layout manager.
 * Results come back through onSuccess and onItemsLoaded. The shared items and adItems lists let
 * whichever of the two arrives second put the ad entry first. Tapping a billboard opens
 * BillBoardDetailFragment with the info under "billboardInfo", the key that page reads. Load
 * failures go to the StateView, whose retry reloads only the billboards.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.commercialization.api.entity.AdQukuItem;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.statistics.SourceType;

import app.adapter.BillboardMixedAdapter;

import app.adapter2.BaseRecyclerAdapter;

import app.callback2.BillboardListCallback;

import app.presenter.BillboardListPresenter;

import app.navigation.NavControllerProxy;

import app.log2.LogReporter;

import app.playback3.AutoFitGridRecyclerView;

import app.ui.facade.AppShell;

import app.ui.decoration2.HeaderSpacingDecoration;

import app.skin.SkinManager;

import xpm2.XpmManager;

import model2.AdItem;

import java.util.ArrayList;
import java.util.List;

public class BillBoardFragment extends BaseMvpFragment<BillboardListCallback, BillboardListPresenter>
        implements BillboardListCallback, StateView.RetryListener {
    private StateView stateView;
    private RecyclerView recyclerView;
    private View contentView;
    /**
     * Holds at most one AdQukuItem that wraps every loaded ad; stays null until ads arrive.
     */
    private List<AdQukuItem> adItems;
    /**
     * The list last given to the adapter; onItemsLoaded reads it to merge ads that arrive late.
     */
    private List<BaseQukuItemList> items;
    /**
     * Gates the ad request in onViewCreated.
     */
    private boolean needRefresh = true;
    private BillboardMixedAdapter adapter;

    public BillBoardFragment() {
        setContentLayoutRes(R.layout.layout_billboard_list);
        setGroupLayoutRes(ScreenUtils.isPortraitMode() ? R.layout.layout_group_3dot2 : R.layout.layout_group_16dot9);
    }//确定页面布局

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView(View rootView) {
        // This fragment is the retry listener, so the error views call back into onRetry.
        stateView = new StateView(rootView, this);
        recyclerView = rootView.findViewById(R.id.stv_id);
        recyclerView.setNestedScrollingEnabled(false);
        AutoSplitTextView titleText = (AutoSplitTextView) rootView.findViewById(R.id.title);
        titleText.setText("排行榜");
        // The deep-mode flag stands in for the login flag, as in the detail page.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }//初始化界面 设置标题 设置界面内容

    /**
     * Called back by AutoFitGridRecyclerView. The same value is passed for both dimensions, and
     * nothing happens before the adapter exists.
     */
    private void setItemSize(Integer size) {
        if (adapter != null) {
            adapter.setItemSize(size, size);
        }
    }//设置条目尺寸

    /**
     * Returns the fallback when the fragment has no context or resources. Otherwise it returns the
     * resource and ignores the fallback.
     */
    private int getDimensionOrDefault(@DimenRes int resId, int value) {
        Context context = getContext();
        if (context == null) {
            return value;
        }

        Resources resouce = context.getResources();
        if (resouce == null) {
            return value;
        }

        return resouce.getDimensionPixelSize(resId);
    }

    /**
     * Rebuilds the list with the ad entries first and drops any AdQukuItem already present, so
     * repeated ad loads don't stack: ads [A] with items [oldAd, b1, b2] give [A, b1, b2].
     */
    private void setBillboards(List<BaseQukuItemList> billboards) {
        items = billboards;
        if (adItems != null) {
            List<BaseQukuItemList> holder = new ArrayList<>();
            holder.addAll(adItems);
            for (BaseQukuItemList item : items) {
                if (!(item instanceof AdQukuItem)) {
                    holder.add(item);
                }
            }
            items = holder;
        }
        adapter.setItems(items);
    }//设置排行榜

    @Override
    public void onLoadingProgress(int state) {
        // State 2 shows the network error view and 3 shows the empty view; any other value falls
        // through to the server error view.
        if (state == 2) {
            stateView.showNetworkErrorWithIcon();
        } else if (state == 3) {
            stateView.showEmptyWithIcon();
        } else {
            stateView.showServerErrorWithIcon();
        }
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (isLogin) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_top),
                    getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_down_land),
                    getRootView());
        }

        // The state view and adapter are refreshed so they pick up the current skin colours; both
        // may still be null when initView calls this early.
        if (stateView != null) {
            stateView.applyTheme();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        AppShell.instance.getStatisticsProvider().notifyLoginState(this, isLogin);
    }

    @Override
    public void onRetry() {
        // Only billboards are reloaded; ads already held in adItems are kept and merged by
        // onSuccess.
        stateView.showLoading();
        presenter.loadBillboards();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scheme parameters are parsed before any view exists.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onSuccess(List<BillboardInfoV2> list) {
        // hideContent runs even for a null or empty list, and then the adapter keeps whatever it
        // had.
        stateView.hideContent();
        if (list == null || list.size() <= 0) {
        } else {
            // Builds a fresh list with the ad entry first, then each group's billboards flattened
            // in order: an ad plus groups of 3 and 4 give 8 entries.
            items = new ArrayList<>();
            if (adItems != null && adItems.size() > 0) {
                items.addAll(adItems);
            }

            for(int i = 0; i < list.size(); i++) {
                items.addAll(list.get(i).getBillboards());
            }
            adapter.setItems(items);
        }
    }//隐藏状态视图 列表不为空时设置适配器数据

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super runs first so getRootView returns the inflated view, and the presenter is attached
        // before either load starts.
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        contentView = getRootView();
        initView(contentView);
        if (needRefresh) {
            presenter.loadBillboardAds();
        }
        presenter.loadBillboards();
        adapter = new BillboardMixedAdapter(this);

        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Only BillboardInfo entries navigate, so taps on the ad entry are ignored here.
                if (adapter.getItem(position) instanceof BillboardInfo) {
                    BillboardInfo info = (BillboardInfo) adapter.getItem(position);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(BillBoardFragment.this.getSourceType());
                    // The billboard name becomes the page name and is also appended under this
                    // page's source type, so the detail page and the OPEN_PAGE event share one
                    // path.
                    String contextId = info != null ? SourceType.makeNoEmptyStr(info.getName()) : "unknown";
                    sourceType.appendChild(contextId);
                    Bundle args = BaseKuwoFragment.createArguments(contextId, sourceType);
                    // The key matches the argument that BillBoardDetailFragment.readArguments
                    // looks up.
                    args.putSerializable("billboardInfo", info);
                    NavControllerProxy.navigateTo(BillBoardDetailFragment.class, args);
                    LogReporter.reportCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });

        boolean isPortraitMode = ScreenUtils.isPortraitMode();
        if (!isPortraitMode) {
            initPageController(view);
            getPageController().setSourceType(this.getSourceType());
        }
        // Auto-fit mode wins over orientation. Otherwise portrait gets a 3-column vertical
        // staggered grid and landscape a 2-row horizontal one.
        if (AppShell.instance.isAutoLoadEnabled()) {
            // padding_30 sets both side paddings and is also passed to AutoFitGridRecyclerView,
            // together with the span width and the padding_10 spacing; the size it reports goes to
            // setItemSize.
            int padding3 = (int) getResources().getDimension(R.dimen.padding_30);
            recyclerView.setPadding(padding3, recyclerView.getPaddingTop(), padding3, recyclerView.getPaddingBottom());
            int spanWidth = getResources().getDimensionPixelOffset(R.dimen.billboard_span_width);
            int spaceWidth = (int) getResources().getDimension(R.dimen.padding_10);
            new AutoFitGridRecyclerView(recyclerView, spanWidth, padding3, spaceWidth, size -> BillBoardFragment.this.setItemSize(size));
        } else if (isPortraitMode) {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
        } else {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            // A decoration supplied by the download manager is used when it is non-null; otherwise
            // spacing_40 gaps with an internal_top_200 header offset are added.
            RecyclerView.ItemDecoration divider = AppShell.instance.getDownloadManager().createDecoration(3, false);
            if (divider == null) {
                HeaderSpacingDecoration decoration = new HeaderSpacingDecoration(
                        getResources().getDimensionPixelSize(R.dimen.spacing_40),
                        getResources().getDimensionPixelSize(R.dimen.spacing_40),
                        false);
                decoration.setHeaderOffset(
                        getResources().getDimensionPixelSize(R.dimen.internal_top_200));
                recyclerView.addItemDecoration(decoration);
            } else {
                recyclerView.addItemDecoration(divider);
            }
        }

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int scrollY = 0;
            // Computed once when the listener is created, falling back to 375 plus 0 if the
            // fragment has no context at that moment.
            private final int headerHeight = getDimensionOrDefault(R.dimen.tab_billboard_size, 375)
                    + getDimensionOrDefault(R.dimen.top_bar_height, 0);

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only scroll-state changes are reported, tagged "BILLBOARD_LIST".
                XpmManager.instance.reportScroll(2, "BILLBOARD_LIST", newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onItemsLoaded(List<AdItem> items) {
        // A null or empty ad list leaves adItems as it was.
        if (items != null && items.size() > 0) {
            adItems = new ArrayList<>();
            AdQukuItem qukuItem = new AdQukuItem();
            qukuItem.setAdItems(items);
            adItems.add(qukuItem);
            // If billboards are already showing, the ad entry is merged now; otherwise onSuccess
            // prepends it when the billboards arrive.
            if (this.items != null && this.items.size() > 0) {
                setBillboards(this.items);
            }
            needRefresh = true;
        }
    }

    @Override
    public void onEmpty() {
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    @Override
    public void onDataChanged() {
        // A data change puts the state view back into loading.
        stateView.showLoading();
    }

    @Override
    protected BillboardListPresenter createPresenter() {
        return new BillboardListPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
