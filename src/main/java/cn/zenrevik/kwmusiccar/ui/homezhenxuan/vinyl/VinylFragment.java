/*
 * Shows a grid of vinyl albums: when the page is first visible it builds a StateView over the root
 * and asks VinylPresenter to load albums. The result arrives either through onSuccess, whose list
 * is appended to VinylListAdapter, or through onLoadingProgress, whose code picks the empty,
 * network-error or server-error state. Tapping an album opens VinylMusicFragment with that album
 * in its arguments and reports a click event. The login flag passed to updateLoginState recolours
 * the root, swaps the cover drawable and toggles adapter subtitles. reportPageIn stores
 * pageStartTime, which reportPageOut uses to report the time spent on the page.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.image.GlideCacheUtil;
import app.ixravio.KwLog;
import app.layout.DecorationFactory;
import app.layout.LayoutManagers;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.AutoFitGridRecyclerView;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.statistics.SourceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vinyl.VinylListAdapter;
import xpm2.XpmManager;

import app.log2.LogReporter;

public class VinylFragment extends BaseMvpFragment<VinylView, VinylPresenter> implements VinylView, ViewStateCallback {

    private RecyclerView recyclerView;
    private VinylListAdapter albumAdapter;
    private StateView stateView;
    private ImageView cover;

    /**
     * Shared image options for the cover drawable: PNG at quality 80, ARGB_8888 decoding,
     * animation on and the load listener disabled.
     */
    private final KwRequestOptions requestOptions = new KwRequestOptions()
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setCompressQuality(80)
            .setUseAnimation(true)
            .disableListener()
            .setSizeMultiplier(1f)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);

    public VinylFragment() {
        setContentLayoutRes(R.layout.fragment_vinyl_video);
        // The group layout is chosen once, at construction, from the orientation at that moment.
        if (ScreenUtils.isPortraitMode()){
            setGroupLayoutRes(R.layout.vinyl_layout_group);
        }else {
            setGroupLayoutRes(R.layout.vinyl_layout_group_horizontal);
        }

    }

    @Override
    public String getPageType() {
        return "VinylMusic";
    }

    private void initAdapter() {
        albumAdapter = new VinylListAdapter(this, ScreenUtils.isPortraitMode());
        // Item clicks carry the adapter and position so onAlbumClicked can read the item itself.
        albumAdapter.setItemClickListener((adapter, position1) -> onAlbumClicked(adapter, position1));
    }

    @Override
    protected VinylPresenter createPresenter() {
        return new VinylPresenter();
    }

    private void onAlbumClicked(BaseRecyclerAdapter adapter, int position) {
        // Items that are not VinylAlbumInfo are ignored, so no navigation or event happens for
        // them.
        if (adapter.getItem(position) instanceof VinylAlbumInfo) {
            VinylAlbumInfo bookChannelInfo = (VinylAlbumInfo)adapter.getItem(position);

            // The path starts from this page's source type and gains the album name as a child
            // only when the name is non-null, so the next page and the event share that path.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            if (bookChannelInfo.getAlbumName() != null)
                sourceType.appendChild(bookChannelInfo.getAlbumName());
            Bundle args = PageBundles.newBuilder()
                    .setPageName(bookChannelInfo.getAlbumName())
                    .setPagePath(sourceType)
                    .put("vinylItem", bookChannelInfo)
                    .getBundle();
            NavControllerProxy.navigateTo(VinylMusicFragment.class, args);
            Map<String, String> extras = new HashMap<>();
            extras.put("EVENT_NAME", "click_VinylMusic_Album");
            extras.put("page_id", getPageType());
            extras.put("elem_name", bookChannelInfo.getAlbumName());
            extras.put("elem_id", Long.toString(bookChannelInfo.getAlbumId()));
            // The event is sent after navigation, with the album id turned into a string for
            // elem_id.
            LogReporter.reportCustomEventWithParams(sourceType.generatePath(),
                    "OPEN_PAGE", extras);
        }
    }

    private void scrollAdapterTo(Integer itemSize) {
        if (albumAdapter != null) {
            // Width and height get the same value, so each item is square at the size
            // AutoFitGridRecyclerView passes in.
            albumAdapter.setItemSize(itemSize, itemSize);
        }
    }

    @Override
    protected void reportPageIn() {
        KwLog.logError(getPageType());
        // The page-in log and current page are recorded only for a non-empty page name, and
        // resPath stays null when there is no source type.
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String resPath = null;
            if (sourceType != null) {
                resPath = sourceType.generatePath(true);
            }
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageIn, resPath, getPageType(), "", "", -1L, getSchemeStatKey());
            LogReporter.saveCurrentPage(resPath);
        }
        // The start time is set even when no log is sent, because reportPageOut subtracts it to
        // get the stay duration.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.saveKuwoPageShowTime(pageStartTime);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoadingProgress(int err) {
        // Before onFragmentFirstVisible creates stateView, load results are dropped here.
        if (stateView == null) return;
        stateView.hideContent();
        // Code 3 means an empty result, 2 a network error, and any other value falls back to the
        // server-error view.
        if (err == 3) {
            stateView.showEmptyWithIcon();
        } else if (err == 2) {
            stateView.showNetworkErrorWithIcon();
        } else {
            stateView.showServerErrorWithIcon();
        }
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        // Logged-in pages use a white background and others use color_171f38, taken from the
        // current skin.
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(isLogin ? R.color.white : R.color.color_171f38), getRootView());
        // The cover can still be null if this runs before onViewCreated has looked it up.
        if (cover != null) {
            int bgResId;
            // The drawable depends on both orientation and login: outer-ring icons in portrait,
            // pad phone icons in landscape.
            if (ScreenUtils.isPortraitMode()) {
                bgResId = isLogin ? R.drawable.ico_hall_outerring_logged : R.drawable.ico_hall_outerring_nologin;
            } else {
                bgResId = isLogin ? R.drawable.ico_pad_hall_phone_logged:R.drawable.ico_pad_hall_phone_nologin;
            }
            GlideCacheUtil.getContextManager(KwApp.getInstance())
                    .load(bgResId)
                    .apply(requestOptions.setOverrideSize(cover.getWidth(), cover.getHeight()))
                    .into(cover);
        }
        // The adapter is created in onViewCreated, so it is guarded here like the cover.
        if (albumAdapter != null) {
            albumAdapter.setShowSubtitle(isLogin);
        }
        UiBridge.impl.getLoginManager().updateListener(this, isLogin);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        View root = getRootView();
        if (root != null) {
            // The retry action of the state view reloads through the presenter.
            stateView = new StateView(root, () -> reloadData());
        }
        // The view is attached before loading so the presenter's callbacks can reach this
        // fragment.
        presenter.attachView(this);
        presenter.loadAlbums();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortraitMode) {
        RecyclerView.ItemDecoration decoration = UiBridge.impl.getDecorationProvider().createDecoration(0, isPortraitMode);
        // The provider's decoration wins, and a section divider is the fallback when it returns
        // null.
        return decoration != null ? decoration : DecorationFactory.createSectionDivider(isPortraitMode);
    }

    @Override
    public void onDataChanged() {
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        // The page controller exists only in landscape.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        ((TextView)view.findViewById(R.id.title)).setText(KwApp.getInstance().getString(R.string.tab_all));
        ViewBatchUtils.setVisibility(View.GONE, (LinearLayout)(view.findViewById(R.id.operate_layout)));
        cover = (ImageView)view.findViewById(R.id.cover);
        // In portrait the cover stays visible only when the layout config is enabled.
        if (ScreenUtils.isPortraitMode() && !UiBridge.impl.getLayoutConfig().isEnabled()) {
            ViewBatchUtils.setVisibility(View.GONE, cover);
        }
        cover.setOnClickListener(v -> showInfoDialog(v));

        recyclerView = findAndSetupRecyclerView(view, R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported under the VINYL_LIST key.
                XpmManager.instance.reportScroll(2, "VINYL_LIST", newState);
            }
        });

        // The adapter is built only after the RecyclerView is set up, then attached.
        initAdapter();
        recyclerView.setAdapter(albumAdapter);
        // This runs last so that the cover and adapter found above already exist when the
        // background, cover and subtitles are applied.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * 查找并设置RecyclerView
     */
    @Override
    protected RecyclerView findAndSetupRecyclerView(View view, int viewId) {
        RecyclerView rv = view.findViewById(viewId);
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
        // On tablet layouts AutoFitGridRecyclerView sizes the grid and reports the item size to
        // scrollAdapterTo; otherwise a grid layout manager and decoration are set here.
        if (UiBridge.impl.isTabletLayout()) {
            int paddingStartEnd = (int)getResources().getDimension(R.dimen.margin_big);
            rv.setPadding(paddingStartEnd, rv.getPaddingTop(), paddingStartEnd, rv.getPaddingBottom());
            // In portrait the parent's horizontal padding is cleared, so only the RecyclerView's
            // own margin_big padding remains.
            if (isPortrait) {
                ViewParent parent = rv.getParent();
                if (parent instanceof View) {
                    View parentView = (View) parent;
                    parentView.setPadding(0, parentView.getPaddingTop(), 0, parentView.getPaddingBottom());
                }
            }
            int itemSize = getResources().getDimensionPixelOffset(R.dimen.vinyl_item_width);
            int vPadding = (int)getResources().getDimension(R.dimen.margin_base_21);
            new AutoFitGridRecyclerView(rv, itemSize, paddingStartEnd, vPadding, this::scrollAdapterTo);
        }else {
            rv.setLayoutManager(createLayoutManager(isPortrait));
            RecyclerView.ItemDecoration decoration = createItemDecoration(isPortrait);
            if (decoration != null) rv.addItemDecoration(decoration);
        }
        // Both branches end here, so onRecyclerReady always sees the configured RecyclerView.
        onRecyclerReady(rv);
        return rv;
    }

    @NonNull
    @Override
    protected GridLayoutManager createLayoutManager(boolean isPortraitMode) {
        return UiBridge.impl.getLayoutConfig().isEnabled() ?
                LayoutManagers.createGridLayoutManager(getActivity(), isPortraitMode) :
                LayoutManagers.createGridLayoutManager(getActivity(), isPortraitMode);
    }

    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String resPath = sourceType != null?sourceType.generatePath(true):null;
            String pageType = getPageType();
            // The duration is the elapsed time since pageStartTime was set in reportPageIn.
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageOut, resPath, pageType, "", "", SystemClock.elapsedRealtime() - pageStartTime, getSchemeStatKey());
        }

        // The current page is cleared even when no page-out log was sent.
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Input-method references to this context are cleared after the view is torn down.
        InputMethodLeakFixer.clearInputMethodLeak(getContext());
    }

    @Override
    public void onSuccess(List<VinylAlbumInfo> albums) {
        if (stateView != null) {
            stateView.hideContent();
        }
        // Albums are appended, so items already in the adapter stay.
        albumAdapter.appendItems(albums);
    }

    private void reloadData() {
        presenter.loadAlbums();
    }

    private void showInfoDialog(View view) {
        String title = getString(R.string.vinyl_tip_title);
        String okText = getString(R.string.vinyl_tip_max_sec);
        String cancelText = getString(R.string.vinyl_tip_end);
        // The tip dialog shows three strings and passes null as its last argument.
        DialogUtils.showWhiteDialog(getContext(), false, title, okText, cancelText, null);
    }

    @Override
    public void onPrepare() {
        // The callback is handed to CallbackHelper for dispatch.
        CallbackHelper.dispatch(this);
    }

}
