/*
 * Shows one artist's page: a header with name, text and picture (plus a blurred copy in portrait),
 * a child song list, and a follow toggle. onCreate builds the image options and registers a login
 * listener that onDestroy removes. onViewCreated first resolves the artist from scheme params or
 * arguments, then builds the views, then asks ArtistDetailPresenter for the detail and the follow
 * status. The presenter's callbacks (onArtistDetail, onFollowChanged, onLoadingChanged, onFailure)
 * write back into the shared artistInfo, isFollowed and canToggle fields and redraw the header.
 * updateLoginState applies the day or night skin.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.log.LogManager;

import app.userinfo.UserInfoHelper;

import app.blur.GaussianBlur;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.base.task.ItemListener;
import app.callback2.ArtistCallback;
import app.event.EmptyLoginListener;
import app.holder.SlotHolder;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import app.image.CornerTransform;
import app.image.GlideCacheUtil;
import app.model2.NameIdPair;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.ToastUtil;
import app.presenter.ArtistDetailPresenter;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import app.ui.listener.OffsetChangeListener;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 歌手页面
 *
 */
public class ArtistMusicFragment extends ImmerseStatusBarFragment<ArtistCallback, ArtistDetailPresenter> implements ArtistCallback {

    /**
     * 页面相关信息
     */
    private ArtistInfo artistInfo = new ArtistInfo();

    /**
     * 头部视图
     */
    private TextView nameView;
    private TextView countView;
    private ScrollExpandTextView introView;
    private ImageView artistImage;
    private View headerView;
    private RelativeLayout fadingLayout;
    private IconFontTextView iconView;
    private IconFontTextView shareButton;

    /**
     * The follow control; updateFollowButton styles it differently depending on whether the layout
     * supplies an ImageView or an IconFontTextView.
     */
    private View followToggle;
    /**
     * 是否有权利处理点击
     */
    private boolean canToggle;
    /**
     * 歌手信息是否收藏
     */
    private boolean isFollowed;

    //标题
    private View collapsedTitle;

    /**
     * 图片信息
     */
    private KwRequestOptions requestOptions;
    /**
     * The app bar and both views below it are looked up only in portrait, so they stay null in
     * landscape.
     */
    private AppBarLayout appBarLayout;
    private ImageView blurBackground;
    private View overlayView;
    /**
     * Set from the "key_autoS_play" scheme flag and passed to the child list as setShowCount; it
     * is only ever ORed, so once true it stays true.
     */
    private boolean autoPlay;
    /**
     * Read from "key_play_pos" (0 when absent) and passed to the child list as setSortOrder.
     */
    private int playPosition = 0;

    /**
     * 构造函数
     */
    public ArtistMusicFragment() {
        //初始化根据横屏或者竖屏来选择布局
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.vw_main_level1_portr_container);
        } else {
            setGroupLayoutRes(R.layout.vw_main_layout_level1_container);
        }
    }

    /**
     * Cross-fades the expanded header and the collapsed title as the app bar scrolls; their alphas
     * always add up to 1, e.g. progress 0.25 gives the header 0.75 and the title 0.25.
     */
    private class HeaderOffsetListener extends OffsetChangeListener {
        @Override
        public void onStateChanged(int verticalOffset, int totalScrollRange, float progress) {
            if (fadingLayout != null) {
                fadingLayout.setAlpha(1 - progress);
            }
            if (collapsedTitle != null) {
                collapsedTitle.setAlpha(progress);
            }
        }
    }

    /**
     * 初始化控件，主要是点击事件
     *
     * @param view parent view
     */
    private void initViews(View view) {
        // iconView and shareButton are both looked up from share_img, so they refer to the same
        // view.
        iconView = view.findViewById(R.id.share_img);
        followToggle = view.findViewById(R.id.vw_long_text_bottom_bar_follow);
        headerView = view.findViewById(R.id.frag_artist_header);
        //标题
        fadingLayout = view.findViewById(R.id.vw_list_title_rl_container);

        // The checks run in order: first network, then local session, then canToggle. A click
        // therefore reaches the presenter only when online, logged in, and no earlier follow
        // request or status load is still waiting.
        followToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.postDefaultShow(getString(R.string.err_no_connection));
                } else if (!UserInfoHelper.hasLocalSession()) {
                    DialogUtils.showLoginDialog(MainActivity.getMainActivity());
                } else {
                    // canToggle starts false and is set back to true only by onFollowChanged,
                    // onLoadingChanged or onFailure, so clicks made before the first status answer
                    // show the "too frequent" toast.
                    if (canToggle) {
                        canToggle = false;
                        // Operation 2 is sent while the artist is followed and 1 while it is not;
                        // a successful 1 is handled by onFollowChanged and a successful 2 by
                        // onLoadingChanged.
                        int op = isFollowed ? 2 : 1;
                        presenter.collectArtist(artistInfo, op);
                    } else {
                        ToastUtil.postDefaultShow(getString(R.string.kw_err_operation_frequent));
                    }

                }
            }
        });

        shareButton = view.findViewById(R.id.share_img);
        artistImage = view.findViewById(R.id.artist_detail_image);
        nameView = view.findViewById(R.id.vw_detail_list_title);
        countView = view.findViewById(R.id.vw_detail_list_desc);
        introView = view.findViewById(R.id.vw_long_text_content);
        if (introView != null) {
            introView.setVisibility(View.VISIBLE);
            introView.setExpandClickListener(v -> showShareDialog(v));
        }

        //初始化BaseMusicListFrag列表
        FragmentManager fragmentManager = getChildFragmentManager();
        // The tag check stops a second song list from being added when the child fragment manager
        // has restored the previous one after recreation.
        if (fragmentManager.findFragmentByTag(BaseMusicListFragment.class.getSimpleName()) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            BaseMusicListFragment musicFragment = new BaseMusicListFragment();
            // 设置数据来源
            musicFragment.setSourcePath("ARTIST");

            // restoreArtistInfo has already run before this point, so artistInfo, autoPlay and
            // playPosition hold the values parsed from the scheme or the arguments.
            Bundle musicListBundle = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
            // 设置需要显示的歌手信息
            musicListBundle.putSerializable("keyInfo", artistInfo);
            musicListBundle.putParcelable("KEY_ARGS", new MusicListPreferences().setShowCount(autoPlay)
                    .setSortOrder(playPosition));
            musicFragment.setArguments(musicListBundle);


            transaction.replace(R.id.fl_content, musicFragment, BaseMusicListFragment.class
                    .getSimpleName()).commit();
        }

        // The share_img view is given a listener that pops the navigation back stack.
        ViewBatchUtils.setClickListener(view1 -> {
            NavControllerProxy.popBackStack();
        }, shareButton);

        //特殊处理只竖屏下才有的顶部模糊背景
        if (ScreenUtils.isPortraitMode()) {
            collapsedTitle = view.findViewById(R.id.vw_list_header);
            appBarLayout = view.findViewById(R.id.rv_vertical_scoller_appbarlayout);

            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(new HeaderOffsetListener());
                overlayView = view.findViewById(R.id.vw_list_header_title_bar_manage);
                blurBackground = view.findViewById(R.id.vw_list_header_blur_bg);
            }
        }
        // Applies the current skin once the views exist; updateLoginState also redraws the follow
        // button from isFollowed.
        updateLoginState(SkinManager.getInstance().isDeepMode());
        refreshArtistViews();
    }

    /**
     * 歌手URI
     *
     * @param artistId artistId
     */
    public static void openArtistUri(String artistId) {
        try {
            // The id is URL-encoded so that it forms a single path segment of the content URI. If
            // encoding or navigation throws, the stack trace is printed and no navigation happens.
            String artistStr = URLEncoder.encode(artistId);
            Uri uri = Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment/" + artistStr);
            NavControllerProxy.navigateToUri(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ClickGuard drops clicks that come too quickly; otherwise the full description opens in a
     * long-text dialog titled as the artist abstract.
     */
    private void showShareDialog(View view) {
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
        DialogUtils.showLongTextDialog(getContext(), artistInfo.getName(),
                artistInfo.getDescription(), getString(R.string.dialog_title_artist_abstract), null);
    }

    /**
     * Runs at the end of refreshArtistViews, so countView ends up showing the bio, overwriting the
     * tag set just before.
     */
    private void loadArtistImage() {
        ViewBatchUtils.setTextCharSequence(artistInfo.getName(), nameView);
        ViewBatchUtils.setTextCharSequence(artistInfo.getBio(), countView);
        if (introView != null) {
            introView.setText(artistInfo.getDescription());
        }

        GlideCacheUtil.getFragmentManager(this).load(artistInfo.getImageUrl()).apply(requestOptions).intoTarget(new ImageTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                try {
                    requireContext();
                } catch (Throwable throwable) {
                    //页面已经销毁
                }
                Bitmap bitmap = resource.getBitmap();
                ViewBatchUtils.setImageBitmap(bitmap, artistImage);
                // The blurred backdrop exists only in the portrait layout, so landscape just shows
                // the plain picture.
                if (ScreenUtils.isPortraitMode()) {
                    applyBlurBackground(resource.getBitmap());
                }
            }
        });
    }

    /**
     * An item id of 0 or less means no artist is known yet. Scheme params are tried first, and the
     * "artistInfo" argument is the fallback. If reading that argument throws, the current info is
     * kept; if it returns null, artistInfo becomes null. With no arguments at all, the empty
     * ArtistInfo created with the field stays in place.
     */
    private void restoreArtistInfo(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (artistInfo.getItemId() <= 0) {
                parseSchemeParams(savedInstanceState, bundle);
            }
            if (artistInfo.getItemId() <= 0) {
                try {
                    artistInfo = (ArtistInfo) PageBundles.getBundleValue(getArguments(), "artistInfo");
                } catch (Exception e) {
                }
            }
        }
    }

    private void applyBlurBackground(Bitmap origin) {
        // The native blur with radius 30 is tried first; when it returns null, the Java
        // GaussianBlur with the same radius produces the bitmap instead.
        Bitmap output = NativeBlurProcess.blur(origin, 30);
        if (output == null) {
            GaussianBlur blur = new GaussianBlur();
            output = blur.blur(origin, 30.0F);
        }
        ViewBatchUtils.setImageBitmap(output, blurBackground);
    }

    /**
     * 刷新视图
     */
    private void refreshArtistViews() {
        // The bundle value read on restore may be null, so a null info leaves the
        // views as they are.
        if (artistInfo == null) {
            return;
        }
        if (null != introView) {
            introView.setText(artistInfo.getDescription());
        }

        ViewBatchUtils.setTextCharSequence(artistInfo.getName(), nameView);
        ViewBatchUtils.setTextCharSequence(artistInfo.getTag(), countView);
        if (ScreenUtils.isPortraitMode()) {
            // In portrait, the header background drawable is picked by deep mode and sits behind
            // the blurred image, which arrives later from loadArtistImage.
            ViewBatchUtils.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.drawable.album_header_bg_n : R.drawable.album_header_bg, blurBackground);
            ((TextView) collapsedTitle).setText(artistInfo.getName());
        }
        loadArtistImage();
    }

    @Override
    public void onFollowChanged(boolean isCollected) {
        canToggle = true;
        if (isCollected) {
            isFollowed = true;
            updateFollowButton();
            ToastUtil.postDefaultShow(getString(R.string.kw_follow_success));
            MessageManager.getInstance().subscribeMessage(SlotHolder.slotO, new MessageManager.TypedSubscriber<ItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(artistInfo, true);
                }
            });
        } else {
            ToastUtil.postDefaultShow(getString(R.string.kw_follow_fail));
        }
    }

    @Override
    public void onLoadingChanged(boolean isCollected) {
        canToggle = true;
        if (isCollected) {
            isFollowed = false;
            updateFollowButton();
            ToastUtil.postDefaultShow(getString(R.string.kw_cancel_follow_success));

            MessageManager.getInstance().subscribeMessage(SlotHolder.slotO, new MessageManager.TypedSubscriber<ItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(artistInfo, false);
                }
            });
        } else {
            ToastUtil.postDefaultShow(getString(R.string.kw_cancel_follow_fail));
        }
    }

    @Override
    protected void updateLoginState(boolean isNight) {
        super.updateLoginState(isNight);
        updateFollowButton();
        if (isNight) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_color_light_little_black), headerView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_light_little_black), iconView, countView);
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.vw_list_header_background_night), overlayView);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_list_blur_backgound_n), fadingLayout);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_light_blackboard));//字体颜色设置
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_light_title_black), nameView);
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_white), headerView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.vw_list_header_font_color_night), iconView, countView);
            if (ScreenUtils.isPortraitMode()) {
                ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.vw_list_header_background), overlayView);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_list_blur_backgound), fadingLayout);
            }
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.vw_list_header_font_color_day));
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.vw_list_header_title_color), nameView);
        }

        if (introView != null) {
            introView.applyTheme(isNight);
        }
        // After the views are recoloured, the shared skin observer is told about the change, with
        // this fragment passed as the page.
        UiBridge.impl.skinObserver().onSkinChanged(this, isNight);
    }

    @Override
    protected void attachPresenter(Bundle savedInstanceState) {
        super.attachPresenter(savedInstanceState);
        // Registers this fragment as the callback target, so the presenter's results come back
        // through the ArtistCallback methods below.
        presenter.attachView(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The page controller is created only in landscape, inside onViewCreated, so in portrait
        // it can be null here.
        if (getPageController() != null) {
            getPageController().onResume(shouldKeepAlive(), needsFocusRestore(), needsTitleBar());
        }
    }


    @Override
    public void onLoadingProgress(int count) {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onCountChanged(int count) {
    }

    @Override
    public void onFailure(NameIdPair o) {
        if (null == o) {
            canToggle = true;
            return;
        }
        if ("未收藏".equals(o.getName())) {
            isFollowed = false;
        } else {
            isFollowed = true;
        }
        updateFollowButton();
        canToggle = true;
    }

    @Override
    public void onArtistDetail(ArtistInfo info) {
        // A null detail keeps whatever artistInfo already holds; a non-null one replaces it and
        // redraws the header.
        if (info == null) {
            return;
        }
        artistInfo = info;
        refreshArtistViews();
    }

    @Override
    protected void onSchemeParamsParsed(Bundle arguments, JSONObject extra) {
        super.onSchemeParamsParsed(arguments, extra);
        // optString gives an empty string when "artistId" is missing, in which case the item id
        // stays unset and restoreArtistInfo falls back to the arguments.
        artistInfo.setItemId(extra.optString("artistId"));
        autoPlay = autoPlay || extra.optBoolean("key_autoS_play");
        playPosition = extra.optInt("key_play_pos");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A provider may supply the image options. When it returns null, the default options get
        // rounded corners of kw_corner pixels and are locked.
        requestOptions = UiBridge.impl.requestOptionsProvider().getOptions(KwApp.getInstance(), 0);
        if (requestOptions == null) {
            int cornerRadius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.kw_corner);
            requestOptions = GlideCacheUtil.getDefaultOptions().transform(new CornerTransform(KwApp
                    .getInstance(), cornerRadius)).lock();
        }
        //添加登录回调
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, userObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, userObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //初始化本地数据
        restoreArtistInfo(savedInstanceState);
        initViews(view);
        // Both requests use whatever id restoreArtistInfo resolved; their results arrive through
        // onArtistDetail and onFailure.
        presenter.loadArtist(artistInfo.getItemId());
        presenter.loadCollectStatus(artistInfo);
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        // super.onViewCreated is called last, after the page controller has been set up in
        // landscape.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only ImageView and IconFontTextView controls get an icon change; any other view type only
     * gets its accessibility description. The followed icon text is always coloured kuwo_main,
     * while the not-followed colour follows deep mode.
     */
    public void updateFollowButton() {
        View button = followToggle;
        if (isFollowed) {
            if (button instanceof ImageView) {
                ImageView imageView = (ImageView) button;
                Drawable drawable = SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.kwm_artist_following_n : R.drawable.kwm_artist_following);
                imageView.setImageDrawable(drawable);
            } else if (button instanceof IconFontTextView) {
                IconFontTextView textView = (IconFontTextView) button;
                textView.setText(getResources().getString(R.string.kwicon_icon_praise_new));
                textView.setTextColor(getResources().getColor(R.color.kuwo_main));
            }
            AccessibilityUtil.setContentDescription(button, R.string.dialog_menu_follow);
        } else {
            if (button instanceof ImageView) {
                ImageView imageView = (ImageView) button;
                Drawable drawable = SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.kwm_artist_follow_n : R.drawable.kwm_artist_follow);
                imageView.setImageDrawable(drawable);
            } else if (button instanceof IconFontTextView) {
                IconFontTextView textView = (IconFontTextView) button;
                textView.setText(getResources().getString(R.string.kwicon_icon_praise));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.font_color_light_little_black), textView);
                } else {
                    ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.vw_list_header_font_color_night), textView);
                }
            }
            AccessibilityUtil.setContentDescription(button, R.string.kw_follow);
        }
    }


    /**
     * Both callbacks reload the follow status for the current artist, so the button matches
     * whichever user has just signed in.
     */
    private EmptyLoginListener userObserver = new EmptyLoginListener() {

        @Override
        public void onShareDetail(boolean autoLogin, String userName, String mac) {
            super.onShareDetail(autoLogin, userName, mac);
            LogManager.debug("ArtistMusicFragment-onLogin", "ArtistMusicFragment-IUserInfoMgrObserver_OnLogin");
            presenter.loadCollectStatus(artistInfo);
        }

        @Override
        public void onShareProgress(boolean autologin, String userName, int sex) {
            super.onShareProgress(autologin, userName, sex);
            presenter.loadCollectStatus(artistInfo);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected ArtistDetailPresenter createPresenter() {
        return new ArtistDetailPresenter();
    }

}
