/*
 * Shows the detail page of a VIP song list taken from the "songlist" argument: a header with title
 * and cover, a blurred backdrop in portrait, and a child BaseMusicListFragment that gets the same
 * SongListInfo under "keyInfo". The constructor picks the layout by orientation, and the same
 * orientation check later decides which views are looked up, which skin colours apply and whether
 * a page controller exists. Page-in and page-out logging build the same path from the source type
 * and author. pageStartTime, set at page-in, gives the page-out duration.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import android.graphics.Bitmap;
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

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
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

/**
 * vip专属歌单 二屏
 *
 */
public class VipSongListDetailFragment extends ImmerseStatusBarFragment<BaseCallback, VipSongListDetailPresenter> implements BaseCallback {
    private final static String TAG = VipSongListDetailFragment.class.getSimpleName();

    private RelativeLayout titleBar;
    private View headerView;
    private IconFontTextView backIcon;
    private ImageView coverImage;
    private AutoSplitTextView titleView;

    /**
     * These four are assigned only in portrait mode; blurBackground and headerBackground also need
     * the appbar to exist, so in landscape they stay null.
     */
    private ImageView blurBackground;
    private AppBarLayout appBarLayout;
    private View headerBackground;
    private View collapsedTitle;

    /**
     * Read from the arguments in onCreate and may be null, so view setup and logging check it
     * before use.
     */
    private SongListInfo songListInfo;

    /**
     * The layout is fixed at construction; initViews must look up only the ids that the chosen
     * portrait or landscape layout provides.
     */
    public VipSongListDetailFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.fragment_vip_song_list_detail_vertical);
        } else {
            setGroupLayoutRes(R.layout.fragment_vip_song_list_detail);
        }

    }

    /**
     * Built once in onCreate and used for the cover load in initViews, so onCreate must run before
     * the view is created.
     */
    private KwRequestOptions requestOptions;

    @Override
    protected VipSongListDetailPresenter createPresenter() {
        return new VipSongListDetailPresenter();
    }

    @Override
    protected void attachPresenter(Bundle savedInstanceState) {
        super.attachPresenter(savedInstanceState);
        // The base attach runs first, then this fragment registers itself as the presenter's view.
        presenter.attachView(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This may be null when the argument is absent. View setup and the page logging below
        // check for that.
        songListInfo = (SongListInfo) PageBundles.getBundleValue(getArguments(), "songlist");
        // The corner radius comes from dimen_5dp and is turned into a CornerTransform added to the
        // default options, with placeholder set to -1.
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        requestOptions = GlideCacheUtil.getDefaultOptions().lock().setPlaceholder(-1).addTransformation(new CornerTransform(KwApp.getInstance(), radius));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only landscape sets up the page controller and gives it this page's source type;
        // portrait skips both.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        initViews(view);
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.titlebar);
        headerView = view.findViewById(R.id.rl_vip_detail_header);
        backIcon = view.findViewById(R.id.back);
        ViewBatchUtils.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavControllerProxy.popBackStack();
            }
        }, backIcon);
        ViewBatchUtils.setVisibility(View.INVISIBLE, view.findViewById(R.id.loading_panel));

        coverImage = view.findViewById(R.id.cover_img);
        titleView = view.findViewById(R.id.vip_detail_song_list_title);

        if (songListInfo != null) {
            ViewBatchUtils.setTextCharSequence(songListInfo.getName(), titleView);

            // A non-blank description is used as the image URL; a blank or null-like description
            // falls back to the cover.
            String imgUrl = StringUtils.isBlankOrNullText(songListInfo.getDescription()) ? songListInfo.getCover() : songListInfo.getDescription();

            // The loaded bitmap fills the cover, and in portrait it is also blurred into the
            // backdrop. Nothing loads when songListInfo is null.
            GlideCacheUtil.getFragmentManager(this).load(imgUrl)
                    .apply(requestOptions).intoTarget(new ImageTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(@NonNull BitmapDrawable bitmapDrawable, @Nullable ResourceTransition transition) {
                    try {
                        requireContext(); // 检测context抛空异常
                    } catch (Throwable throwable) {
                    }

                    ViewBatchUtils.setImageBitmap(bitmapDrawable.getBitmap(), coverImage);
                    if (ScreenUtils.isPortraitMode()) {
                        applyBlurBackground(bitmapDrawable.getBitmap());
                    }
                }
            });

        }

        // Portrait-only views: the collapsed title repeats the list name, and the appbar drives
        // the fade between the two titles.
        if (ScreenUtils.isPortraitMode()) {
            collapsedTitle = view.findViewById(R.id.vip_title);
            if (songListInfo != null) {
                ViewBatchUtils.setTextCharSequence(songListInfo.getName(), (TextView) collapsedTitle);
            }

            appBarLayout = view.findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
                headerBackground = view.findViewById(R.id.rl_vip_detail_collapsed_headr);
                blurBackground = view.findViewById(R.id.vip_detail_top_blur_img);
                // A fixed drawable is set as the backdrop background; the blurred bitmap from the
                // cover load is later set as the image on the same view.
                blurBackground.setBackgroundResource(R.drawable.vip_songlist_blur_background);
            }
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        // A child already held under this tag, for example one restored from saved state, is kept
        // instead of adding a duplicate list fragment.
        boolean exist = childFragmentManager.findFragmentByTag(BaseMusicListFragment.class.getSimpleName()) != null;
        if (!exist) {
            FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
            Fragment fragment = new BaseMusicListFragment();

            Bundle bundle = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
            // The child gets songListInfo even when it is null.
            bundle.putSerializable("keyInfo", songListInfo);
            // Child list settings: no divider, items selectable, multi-select on.
            bundle.putParcelable("KEY_ARGS", new MusicListPreferences().setShowDivider(false).setSelectable(true).setMultiSelect(true));
            fragment.setArguments(bundle);

            // The tag matches the lookup above, which is what lets the duplicate check find this
            // fragment next time.
            beginTransaction.replace(R.id.fragment_container, fragment, BaseMusicListFragment.class.getSimpleName()).commit();
        }
        // Applies the current skin mode once all the views it recolours have been looked up.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Both blur paths use radius 30. The result goes only to blurBackground, which exists only in
     * portrait with an appbar.
     */
    private void applyBlurBackground(Bitmap source) {
        Bitmap blurBitmap = NativeBlurProcess.blur(source, 30);
        if (blurBitmap == null) {
            // 原生模糊失败时使用备用实现
            blurBitmap = new GaussianBlur().blur(source, 30F);
        }
        ViewBatchUtils.setImageBitmap(blurBitmap, blurBackground);
    }

    @Override
    protected void updateLoginState(boolean isDeep) {
        super.updateLoginState(isDeep);
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(isDeep ? R.color.fragment_recommend_root_bg_night : R.color.fragment_recommend_root_bg), headerView);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isDeep ? R.color.fragment_recommend_root_head_color_night : R.color.fragment_recommend_root_head_color), backIcon, titleView);
        if (ScreenUtils.isPortraitMode()) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(isDeep ? R.color.color_vip_detail_top_text_bg_night : R.color.color_vip_detail_top_text_bg), headerBackground);
        } else {
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeep ? R.drawable.vip_back_topbar_night : R.drawable.vip_back_topbar), titleBar);
        }
        // The page-wide skin update runs after this page's own views are recoloured.
        UiBridge.impl.getPageSkinHelper().updateSkin(this, isDeep);
    }

    @Override
    public String getPageType() {
        return "MusicListDetail";
    }

    @Override
    protected void reportPageIn() {
        KwLog.logError(getPageType());
        // Logging needs both a page name and song-list info; without them only the start time
        // below is recorded.
        if (!TextUtils.isEmpty(getPageName()) && songListInfo != null) {
            SourceType sourceType = getSourceType();
            String newPath = null;
            if (sourceType != null) {
                newPath = sourceType.generatePath(true);
            }
            // The path ends with the author plus "详情页", or with "歌单详情页" when there is no author.
            // Author "A" with source path "P" gives "P->A详情页".
            if (songListInfo.getAuthor() != null && !songListInfo.getAuthor().isEmpty()) {
                newPath = newPath + "->" + songListInfo.getAuthor() + "详情页";
            } else {
                newPath = newPath + "->" + "歌单详情页";
            }

            LogReporter.reportPageLogExt(
                    PageLogExt.LogType.PageIn,
                    newPath,
                    getPageType(),
                    String.valueOf(songListInfo.getItemId()),
                    SourceType.makeNoEmptyStr(songListInfo.getName()),
                    -1L,
                    getSchemeStatKey());

            LogReporter.saveCurrentPage(newPath);
        }
        // Set even when no log was sent; reportPageOut subtracts it to get the time on the page.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.saveKuwoPageShowTime(pageStartTime);
    }

    @Override
    protected void reportPageOut() {
        // Rebuilds the same path as reportPageIn so the in and out events match. The duration is
        // elapsed time since page-in: entering at 10,000 ms and leaving at 25,000 ms gives 15,000.
        if (!TextUtils.isEmpty(getPageName()) && songListInfo != null) {
            SourceType sourceType = getSourceType();
            String newPath = null;
            if (sourceType != null) {
                newPath = sourceType.generatePath(true);
            }
            if (songListInfo.getAuthor() != null && !songListInfo.getAuthor().isEmpty()) {
                newPath = newPath + "->" + songListInfo.getAuthor() + "详情页";
            } else {
                newPath = newPath + "->" + "歌单详情页";
            }

            LogReporter.reportPageLogExt(
                    PageLogExt.LogType.PageOut,
                    newPath,
                    getPageType(),
                    String.valueOf(songListInfo.getItemId()),
                    SourceType.makeNoEmptyStr(songListInfo.getName()),
                    SystemClock.elapsedRealtime() - pageStartTime,
                    getSchemeStatKey());
        }
        // The saved current page is cleared even when no PageOut log was sent.
        LogReporter.saveCurrentPage(null);
    }


    /**
     * BaseCallback requires these methods; this page does nothing on progress or data changes.
     */
    @Override
    public void onLoadingProgress(int progress) {

    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Crossfades the two titles by scale. At a scale of 0.25 the title bar has alpha 0.75 and the
     * collapsed title 0.25. The null checks cover layouts that lack either view.
     */
    private class AppBarOffsetListener extends OffsetChangeListener {
        @Override
        public void onStateChanged(int curPos, int upIrBoundary, float scale) {
            if (titleBar != null) {
                titleBar.setAlpha(1 - scale);
            }
            if (collapsedTitle != null) {
                collapsedTitle.setAlpha(scale);
            }
        }
    }
}
