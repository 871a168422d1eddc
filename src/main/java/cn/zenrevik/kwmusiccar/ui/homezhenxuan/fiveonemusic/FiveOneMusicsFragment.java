/*
 * Shows an album's detail page: a header with the cover, name and album ID, and a child music list
 * fragment below it. The constructor picks a portrait or landscape layout. onCreate reads the
 * album from the arguments and builds rounded-corner image options. onViewCreated then calls
 * initViews, which binds the views and loads the cover asynchronously. In portrait it also wires
 * the collapsing app bar fade and a blurred backdrop. It adds the list fragment once, then applies
 * skin colors. reportPageIn and reportPageOut log the visit and its length, sharing pageStartTime.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.blur.GaussianBlur;
import app.callback2.BaseCallback;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import app.ixravio.KwLog;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import app.ui.listener.OffsetChangeListener;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.fragment.BaseMusicListFragment;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Acts as its own presenter callback; attachPresenter hands this instance to a
 * FiveOneMusicsPresenter.
 */
public class FiveOneMusicsFragment extends ImmerseStatusBarFragment<BaseCallback, FiveOneMusicsPresenter> implements BaseCallback {

    private static final String TAG = FiveOneMusicsFragment.class.getSimpleName();

    public FiveOneMusicsFragment() {
        // Orientation is read once, at construction, so the layout stays fixed for this instance
        // even if orientation later changes.
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.fragment_five_one_musics_p);
        } else {
            setGroupLayoutRes(R.layout.fragment_five_one_musics);
        }
    }

    /**
     * Built in onCreate and applied to the cover load in initViews, so onCreate must run first.
     */
    private KwRequestOptions requestOptions;
    private RelativeLayout titleLayout;
    private View coverContainer;
    @NonNull
    private AlbumInfo album;
    private IconFontTextView backButton;
    private ImageView coverImage;
    private AutoSplitTextView titleView;
    private TextView subtitleView;
    private View headerView;
    private AppBarLayout appBarLayout;
    /**
     * Assigned only in portrait; in landscape it stays null, which is why the offset listener
     * checks it.
     */
    private View collapsedTitle;
    /**
     * Found only when the portrait layout has an app bar; otherwise it stays null when
     * updateLoginState tries to color it.
     */
    private View toolbarBackground;
    private ImageView blurBackground;

    private void initViews(View root) {
        titleLayout = root.findViewById(R.id.title);
        headerView = root.findViewById(R.id.header);
        backButton = root.findViewById(R.id.btn_back);
        // The back button pops the navigation back stack through the static onBackClick.
        ViewBatchUtils.setClickListener(FiveOneMusicsFragment::onBackClick, backButton);
        View viewById = root.findViewById(R.id.btn_search);
        // INVISIBLE hides the search button but keeps its space in the layout, unlike GONE.
        ViewBatchUtils.setVisibility(View.INVISIBLE, viewById);

        coverContainer = root.findViewById(R.id.multi_cover_image);
        coverImage = root.findViewById(R.id.iv_cover);
        titleView = root.findViewById(R.id.tv_playlist_title);
        subtitleView = root.findViewById(R.id.tv_playlist_id);

        BaseQukuItem item = album;
        // Header text and cover are filled only when an album was supplied.
        if (item != null) {
            ViewBatchUtils.setTextCharSequence(item.getName(), titleView);
            ViewBatchUtils.setTextCharSequence(album.getAlbumId(), subtitleView);

            String url = album.getImageUrl();

            // Loads through the application context, so the request does not depend on this
            // fragment's context; the target fills the cover when the bitmap arrives.
            GlideCacheUtil.getContextManager(KwApp.getInstance())
                    .loadUrl(url)
                    .apply(requestOptions)
                    .intoTarget(new ImageTarget<BitmapDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull BitmapDrawable resource,
                                                    @Nullable ResourceTransition transition) {
                            try {
                                requireContext();
                            } catch (Throwable error) {
                            }

                            ViewBatchUtils.setImageBitmap(resource.getBitmap(), coverImage);
                            // The cover container becomes visible only once a bitmap is ready.
                            ViewBatchUtils.setVisibility(View.VISIBLE, coverContainer);
                            // The blurred backdrop exists only in the portrait layout, so only
                            // portrait blurs the cover.
                            if (ScreenUtils.isPortraitMode()) {
                                applyBlurBackground(resource.getBitmap());
                            }
                        }
                    });
        }

        if (ScreenUtils.isPortraitMode()) {
            collapsedTitle = root.findViewById(R.id.collapsed_title);
            if (album != null) {
                ((TextView) collapsedTitle).setText(album.getName());
            }
            appBarLayout = root.findViewById(R.id.app_bar);
            if (appBarLayout != null) {
                // Cross-fades the full title bar and the collapsed title as the app bar scrolls.
                appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
                toolbarBackground = root.findViewById(R.id.toolbar_background);
                blurBackground = root.findViewById(R.id.blur_background);
                // The gradient is set as the view's background; the blurred bitmap set later is
                // drawn as its image on top of it.
                blurBackground.setBackgroundResource(R.drawable.shape_gradient_vertical_15);
            }
        }

        FragmentManager fm = getChildFragmentManager();
        // Looking up the tag first keeps a second list fragment from being added when the view is
        // recreated and the child manager already holds one.
        if (fm.findFragmentByTag(BaseMusicListFragment.class.getSimpleName()) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment frag = new BaseMusicListFragment();
            // The child receives the page name and source type, the album under "keyInfo", and
            // list preferences under "KEY_ARGS": selectable with multi-select, no divider and no
            // title.
            Bundle args = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
            args.putSerializable("keyInfo", album);
            args.putParcelable("KEY_ARGS",
                    new MusicListPreferences().setSelectable(true).setShowDivider(false).setShowTitle(false).setMultiSelect(true));
            frag.setArguments(args);
            ft.replace(R.id.container_exprecycler,
                    frag,
                    BaseMusicListFragment.class.getSimpleName()
            ).commit();
        }

        // Runs last because updateLoginState writes to the views found above.
        boolean useDarkSkin = SkinManager.getInstance().isDeepMode();
        updateLoginState(useDarkSkin);
    }


    /**
     * Both paths blur with radius 30, so the backdrop looks alike whichever blur produced it.
     */
    private void applyBlurBackground(Bitmap bitmap) {

        Bitmap bmp = NativeBlurProcess.blur(bitmap, 30);

        if (bmp != null) {
            ViewBatchUtils.setImageBitmap(bmp, blurBackground);
        } else {
            // fall back to the Java blur when the native one fails
            GaussianBlur blur = new GaussianBlur();
            bmp = blur.blur(bitmap, 30.0F);
            ViewBatchUtils.setImageBitmap(bmp, blurBackground);
        }
    }

    @Override
    protected void reportPageIn() {
        // Writes the page name to the log at error level before the report.
        KwLog.logError(getPageName());
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            // With no source type, path stays null and the concatenation below yields the text
            // "null" followed by the page label suffix.
            String path = null;
            if (sourceType != null) {
                path = sourceType.generatePath(true);
            }
            // An entry log carries no stay time yet, so it sends -1 as the duration.
            LogReporter.reportPageLogExt(
                    PageLogExt.LogType.PageIn,
                    path + "->\u4e13\u8f91\u8be6\u60c5\u9875",
                    getPageName(),
                    Long.toString(album.getItemId()),
                    album.getName(),
                    -1L,
                    getSchemeStatKey());
            // Paired with reportPageOut, which resets the current page to null.
            LogReporter.saveCurrentPage(path);
        }
        // Recorded in every case. reportPageOut subtracts it from the current uptime, e.g. 25000 -
        // 10000 gives a 15000 ms stay.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.saveKuwoPageShowTime(pageStartTime);
    }

    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        // Each color or drawable pair is chosen by isDeepMode; the header, back button and title
        // text are styled before the orientation-specific branch.
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.color_header_bar_bg_light : R.color.color_header_bar_bg_dark), headerView);
        ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(isDeepMode ? R.color.color_title_text_light : R.color.color_title_text_dark),
                backButton, titleView);
        // Portrait colors the toolbar backdrop, while landscape gives the title bar a horizontal
        // gradient drawable.
        if (ScreenUtils.isPortraitMode()) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.color_common_bg_light : R.color.color_common_bg_dark), toolbarBackground);
        } else {
            ViewBatchUtils.setBackgroundDrawable(
                    SkinManager.getInstance().getDrawable(isDeepMode ? R.drawable.shape_gradient_horizontal_light : R.drawable.shape_gradient_horizontal_15),
                    titleLayout);
        }
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeepMode ? R.color.color_subtitle_text_light : R.color.color_subtitle_text_dark),
                subtitleView);
        // The skin helper runs last, over the whole fragment, after the per-view colors are set.
        UiBridge.impl.getSkinHelper().applySkin(this, isDeepMode);
    }

    @Override
    protected void attachPresenter(Bundle savedInstanceState) {
        super.attachPresenter(savedInstanceState);
        // Links the presenter to this fragment after the base class has run its own attach step.
        presenter.attachView(this);
    }

    @Override
    protected FiveOneMusicsPresenter createPresenter() {
        return new FiveOneMusicsPresenter();
    }

    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            // The stay time is the uptime now minus pageStartTime from reportPageIn.
            LogReporter.reportPageLogExt(
                    PageLogExt.LogType.PageOut,
                    ((sourceType != null) ? sourceType.generatePath(true) : null) + "->\u4e13\u8f91\u8be6\u60c5\u9875",
                    getPageName(),
                    Long.toString(album.getItemId()),
                    album.getName(),
                    SystemClock.elapsedRealtime() - pageStartTime,
                    getSchemeStatKey());
        }
        // Clears the current page whether or not a log was sent.
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before onViewCreated, because initViews and both report methods read album.
        album = (AlbumInfo) PageBundles.getBundleValue(getArguments(), "album");
        int radius =
                KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.round_cover_img_radius);
        // White placeholder until the cover loads; corners are rounded using the radius from
        // dimens.
        requestOptions = GlideCacheUtil.getDefaultOptions().placeholderDrawable(new ColorDrawable(Color.WHITE)).lock()
                .addTransformation(new CornerTransform(KwApp.getInstance(), radius));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page controller is set up only for the landscape layout, before initViews runs.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }

        initViews(view);
    }

    /**
     * Required by BaseCallback; this page takes no action on data changes or loading progress.
     */
    @Override
    public void onDataChanged() {

    }

    @Override
    public void onLoadingProgress(int visibility) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Example: translateRatio 0.25 gives the title bar alpha 0.75 and the collapsed title alpha
     * 0.25, so one fades in as the other fades out.
     */
    private class AppBarOffsetListener extends OffsetChangeListener {

        @Override
        public void onStateChanged(int offset, int totalRange, float translateRatio) {
            if (titleLayout != null) {
                titleLayout.setAlpha(1f - translateRatio);
            }
            if (collapsedTitle != null) {
                collapsedTitle.setAlpha(translateRatio);
            }
        }
    }

    /**
     * Static, so it can serve as a method reference without capturing the fragment.
     */
    private static void onBackClick(View view) {
        NavControllerProxy.popBackStack();
    }

    @Override
    public String getPageName() {
        // This non-empty name satisfies the isEmpty checks in both report methods and labels their
        // logs.
        return "AlbumDetail";
    }
}
