/*
 * Hosts the local music home page: a title, a scan button, and a three-tab ViewPager with all
 * tracks, artists and source folders. The tab content is built only once storage permission is
 * confirmed. If permission is missing, it is requested first and may go through an
 * all-files-access dialog, or the page leaves. setupContent starts a non-forced scan, builds the
 * pager and listens on SlotHolder.slotP for list-load events. Those events, and skin changes,
 * refresh the scan button's icon from the recorder's scanning state. A tab index from scheme
 * parameters can select the opening tab.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.adapter2.FragmentListPagerAdapter;
import app.base.task.ListLoadListener;
import app.bus.Event;
import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.navigation.NavControllerProxy;
import app.permission.PermissionCallbackAdapter;
import app.permission.PermissionUtils;
import app.playback3.LocalMusicScanner;
import app.playback3.ToastUtil;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import app.widget.tab.NavigatorFactory;
import app.widget.tab.TabNavigatorBase;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LocalHomeFragment extends BaseKuwoFragment {


    private ViewPager viewPager;
    private KwIndicator tabIndicator;
    private TextView titleView;
    private ImageView shuffleButton;
    /**
     * Tab order here must match the order of fragments added in setupViewPager, because titles are
     * paired with fragments by index.
     */
    private String[] tabTitles = new String[]{"全部", "歌手", "来源"};
    private FragmentListPagerAdapter tabAdapter = null;
    /**
     * -1 means no tab is forced, and the pager keeps its default or restored page.
     */
    private int initialTab = -1;

    public LocalHomeFragment() {
        // Portrait and landscape use different content and group layouts. The landscape group
        // layout carries the title header that setupHeader may attach a page controller to.
        boolean isPortrait = ScreenUtils.isPortraitMode();
        if (isPortrait) {
            setContentLayoutRes(R.layout.content_phone_local_home);
            setGroupLayoutRes(R.layout.bu_page_content_sticky_header);
        } else {
            setContentLayoutRes(R.layout.content_pad_local_home);
            setGroupLayoutRes(R.layout.bu_page_content_title_and_sticky_header);
        }
    }

    /**
     * Called only after the permission check passes, or after the user picks content in the
     * permission dialog. The slotP listener added here is removed in onDestroyView.
     */
    final void setupContent(View rootView) {
        LocalMusicScanner.getInstance().autoScan(false);
        setupViewPager(rootView);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotP, eventListener);
    }

    private void setupHeader(View rootView) {
        View v = rootView.findViewById(R.id.cl_header_container);
        // The page controller is set up only in landscape, and only when the header container
        // exists in the inflated layout.
        if (!ScreenUtils.isPortraitMode() && v != null) {
            initPageController(rootView);
            getPageController().setSourceType(getSourceType());
        }
        titleView = (TextView) rootView.findViewById(R.id.pageTitle);
        titleView.setText("本地音乐");
    }

    private void setupViewPager(View rootView) {
        final Context ctx = getContext();
        // With no context the pager and tabs are never built. The later theme update still runs,
        // with tabIndicator null.
        if (ctx == null) {
            return;
        }
        viewPager = rootView.findViewById(R.id.sticky_viewpager_header);
        tabIndicator = rootView.findViewById(R.id.top_tabs);
        TabNavigatorBase navigator;
        // Portrait gets a gradient tab navigator and landscape a fixed one. Both use the same
        // titles.
        if (ScreenUtils.isPortraitMode()) {
            navigator = NavigatorFactory.createGradientNavigator(ctx, Arrays.asList(tabTitles));
        } else {
            navigator = NavigatorFactory.createFixedNavigator(ctx, Arrays.asList(tabTitles));
        }
        tabIndicator.setNavigator(navigator);
        tabIndicator.setVisibility(View.VISIBLE);
        final List<BaseKuwoFragment> tabFragments = new ArrayList<>();
        LocalHomeMusicListFragment fg = new LocalHomeMusicListFragment();

        shuffleButton = rootView.findViewById(R.id.roundcheckbox_view);
        shuffleButton.setVisibility(View.VISIBLE);
        shuffleButton.setOnClickListener(v -> {
            onShuffleClick(v);
        });

        tabFragments.add(fg);
        tabFragments.add(new LocalArtistResultFragment());
        tabFragments.add(new LocalFragment());
        // Each tab gets arguments with its title and a source type of this page's root plus that
        // title. The artist tab is marked list type 19 and the others 15. For example, i = 1 pairs
        // the second title with LocalArtistResultFragment and sets 19.
        for (int i = 0; i < tabTitles.length; i++) {
            BaseKuwoFragment fragment = tabFragments.get(i);
            if (fragment != null) {
                SourceType parent = SourceType.makeSourceTypeWithRoot(getSourceType());
                SourceType self = parent.appendChild(tabTitles[i]);
                Bundle bn = createArguments(tabTitles[i], self);

                if (fragment instanceof LocalArtistResultFragment)
                    bn.putInt("key_musiclist_type", 19);
                else
                    bn.putInt("key_musiclist_type", 15);

                fragment.setArguments(bn);
            }
        }
        tabAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), tabFragments);
        viewPager.setAdapter(tabAdapter);
        // Set before binding the indicator so the indicator starts on the chosen tab. For example,
        // a scheme tab index of "2" opens the third tab.
        if(initialTab != -1) viewPager.setCurrentItem(initialTab);
        tabIndicator.bindViewPager(viewPager);
        updateLoginState(SkinManager.getInstance().isDeepMode());
        AccessibilityUtil.setContentDescription(shuffleButton, R.string.acc_shuffle);
    }

    private void onShuffleClick(View view) {
        // Starts a forced scan and shows the "open" icon at once. The icon then follows the
        // recorder's scanning state when list-load events arrive.
        LocalMusicScanner.getInstance().autoScanForced();
        int drawable = SkinManager.getInstance().isDeepMode() ? R.mipmap.bt_shuffle_open_deep : R.mipmap.bt_shuffle_open_shallow;
        ViewBatchUtils.setImageResource(drawable, shuffleButton);
    }

    /**
     * Chooses one of four icons from two flags: scanning or not, and deep or shallow skin.
     */
    private void updateShuffleIcon() {
        boolean state = ServiceHub.getRecordMgr().isScanning();
        if (state) {
            int drawable = SkinManager.getInstance().isDeepMode() ? R.mipmap.bt_shuffle_open_deep : R.mipmap.bt_shuffle_open_shallow;
            ViewBatchUtils.setImageResource(drawable, shuffleButton);
        } else {
            int drawable = SkinManager.getInstance().isDeepMode() ? R.mipmap.bt_shuffle_close_deep : R.mipmap.bt_shuffle_close_shallow;
            ViewBatchUtils.setImageResource(drawable, shuffleButton);
        }
    }

    @Override
    protected void updateLoginState(boolean login) {
        super.updateLoginState(login);
        // The flag is the skin's deep-mode value. It picks the container background color, or
        // transparent otherwise.
        if (login) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_container_view), getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent), getRootView());
        }
        updateShuffleIcon();
        if (tabIndicator != null) {
            tabIndicator.refreshTheme();
        }
    }

    @Override
    protected void onSchemeParamsParsed(@Nullable Bundle bundle, JSONObject jsonObject) {
        super.onSchemeParamsParsed(bundle, jsonObject);
        // A non-null bundle clears any forced tab. Otherwise the tab index is parsed from the
        // JSON, and a missing or non-numeric value falls back to tab 0.
        if (bundle != null) {
            initialTab = -1;
            return;
        }
        initialTab = StringUtils.parseIntOrDefault(jsonObject.optString(JsonKeys.TAB_INDEX), 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so a tab index set while parsing here is ready when
        // setupViewPager reads initialTab.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public String getPageType() {
        // Empty page type for this host page.
        return "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotP, eventListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is set up whether or not permission is granted, so the title shows even if
        // the page then leaves.
        setupHeader(view);
        if (LocalMusicScanner.getInstance().isPermissionGranted()) {
            setupContent(view);
        } else {
            // Themes the page right away, because setupContent, which normally does this through
            // setupViewPager, has not run yet.
            updateLoginState(SkinManager.getInstance().isDeepMode());
            PermissionUtils.requestStoragePermission(requireActivity(), 1, new PermissionCallbackAdapter() {
                @Override
                public void onResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    // The callback can arrive after the fragment is detached. In that case it does
                    // nothing, because getString and navigation need a context.
                    if (getContext() == null) return;
                    ToastUtil.postShow(getString(R.string.open_permissions_read_external_storage), false);
                    try {
                        NavControllerProxy.navigateUp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int requestCode) {
                    // The basic storage permission can succeed while the scanner still reports no
                    // access. That case goes through the all-files-access dialog before loading
                    // content.
                    if (!LocalMusicScanner.getInstance().isPermissionGranted()) {
                        DialogUtils.showInitPrivacyDialog(getActivity(), "提示", "本地功能需要所有文件的管理权限，请进入系统设置酷我音乐选择赋予权限", "确定", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Positive tries to open system settings and leaves the
                                        // page only if that succeeds. Negative always leaves. Any
                                        // other button loads the content anyway. The dialog is
                                        // dismissed after every choice.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // 跳转系统设置成功时退出当前页面，否则继续加载
                                                if (LocalMusicScanner.getInstance().requestAllFilesAccess(
                                                        getActivity())) {
                                                    NavControllerProxy.navigateUp();
                                                } else {
                                                    setupContent(view);
                                                }
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                NavControllerProxy.navigateUp();
                                                break;
                                            default:
                                                setupContent(view);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        setupContent(view);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registered on SlotHolder.slotP in setupContent. Only the end of a list load matters here, to
     * refresh the scan button icon.
     */
    private Event eventListener = new ListLoadListener() {
        @Override
        public void onListLoadStart() {

        }

        @Override
        public void onListLoaded(boolean success, int total, int cur, ArrayList<Music> musics) {
            updateShuffleIcon();
        }
    };
}
