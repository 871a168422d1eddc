/*
 * Runs the user-center settings screen. It wires each row (sound effect, sound quality, about,
 * skin, account binding, cache clearing) to its action, and keeps each row's value text current
 * through listeners registered on shared singletons in onCreate and removed in onDestroy. A
 * quality choice goes from the panel controller into qualitySelected, which hands QualityHelper a
 * MusicVipObserver. On a VIP data change that observer either confirms the choice or pushes a QR
 * code fragment, and the fragment's close callback returns through vipFragmentClose. The about,
 * skin and QR code screens are all stacked in the one user_center_fragment_layout container.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ContextWrapperHelper;
import cn.zenrevik.kwmusiccar.account.AccountManager2;
import cn.zenrevik.kwmusiccar.config.app.CommonParams;
import cn.zenrevik.kwmusiccar.net.network.bean.vip.MusicVipResponseBean;
import cn.zenrevik.kwmusiccar.play.SoundEffectBridge;
import cn.zenrevik.kwmusiccar.quality.QualityManager;
import cn.zenrevik.kwmusiccar.quality.QualityManager.QualityChangeListener;
import cn.zenrevik.kwmusiccar.remote.bean.SoundEffectItemBean;
import cn.zenrevik.kwmusiccar.report.StatisticsReporter;
import cn.zenrevik.kwmusiccar.taisdk.manager.CacheManager;
import cn.zenrevik.kwmusiccar.ui.common.ConfirmDialogFragment;
import cn.zenrevik.kwmusiccar.ui.common.DialogActions.DialogClickListener;
import cn.zenrevik.kwmusiccar.ui.common.FragmentNavigator;
import cn.zenrevik.kwmusiccar.ui.common.about.AboutUsFragment;
import cn.zenrevik.kwmusiccar.ui.common.user.UserCenterView;
import cn.zenrevik.kwmusiccar.ui.common.user.UserInfoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.skin.SkinFragment;
import cn.zenrevik.kwmusiccar.ui.vip.QrCodeFragment;
import cn.zenrevik.kwmusiccar.ui.vip.QrCodeFragment.QrCodeCloseListener;
import cn.zenrevik.kwmusiccar.ui.vip.QualityHelper;
import cn.zenrevik.kwmusiccar.ui.widget.FunctionSettingsItem;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.BindLauncher;
import cn.zenrevik.kwmusiccar.utils.ClickThrottle;
import cn.zenrevik.kwmusiccar.utils.DisplayUtil;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import app.playback3.ToastUtil;
import cn.zenrevik.kwmusiccar.vip.QualityPanelController;
import cn.zenrevik.kwmusiccar.vip.QualityPanelController.QualitySelectListener;
import cn.zenrevik.kwmusiccar.vip.VipDataManager;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.sota.ISotaStateCallBack;
import com.tencent.sota.SotaUpdateManager;
import com.tencent.taes.util.log.TaesLog;
import com.tencent.wecar.skin.base.BaseFragmentActivity;

import java.io.File;
import java.util.HashMap;

/**
 * Implements UserCenterView, whose showLogoutButton callback shows or hides the logout button.
 */
public class UserActivity extends BaseFragmentActivity implements UserCenterView {

    private TextView logoutButton;

    private ImageView chjBackImage;
    private ImageView backImage;
    private QualityPanelController qualityPanel;
    private View qualityPanelView;
    /**
     * Observer for the most recently attempted quality choice. It is replaced on every
     * qualitySelected call and stays null until the first one, which vipFragmentClose checks for.
     */
    private MusicVipObserver vipObserver;

    private FunctionSettingsItem aboutUsItem, soundEffectItem, soundQualityItem, themeSkinItem;
    private FrameLayout fragmentLayout;

    private ImageView sotaRedDot;
    /**
     * Forwards every update-state notification to onSotaStateChanged. It is registered in
     * onCreate, then removed and nulled in onDestroy.
     */
    private ISotaStateCallBack sotaCallBack = state -> {
        TaesLog.w(TAG, "SOTA.onSotaStateNotify: state:" + state);
        onSotaStateChanged(state);
    };

    private static final String TAG = "FlowUserActivity";
    /**
     * The same tag is used to show the clear-cache dialog and to look it up again after the
     * activity is recreated.
     */
    private static final String SHOW_CLEAR_CACHE_PANEL_KEY = "confirm_clear_cache";

    private QrCodeFragment qrCodeFragment;
    /**
     * Routes every QR code fragment close to vipFragmentClose. A fragment rebuilt by the framework
     * keeps no listener set through a setter, so onCreate attaches this one again on restore.
     */
    private QrCodeCloseListener qrCodeCloseListener = new QrCodeCloseListener() {
        @Override
        public void onClose(int from) {
            vipFragmentClose(from);
        }
    };

    private View serviceBindView;
    private View clearCacheView;
    private TextView cacheSizeText;

    //皮肤切换
    private SkinFragment skinFragment = new SkinFragment();

    @Override
    protected void attachBaseContext(Context newBase) {
        ContextWrapperHelper.getInstance();
        super.attachBaseContext(ContextWrapperHelper.wrap(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_center);
        getResources().getDimension(R.dimen.tp_40);
        backImage = findViewById(R.id.fragment_common_back_image);
        // The in-screen back arrow is hidden when the UI config reports a customised or built-in
        // hardware back key; otherwise tapping it just finishes the activity.
        if (MusicConfigManager.getInstance().getUiConfigBean().isCustomizeBackKey() || MusicConfigManager.getInstance().getUiConfigBean().isHadBackKey()) {
            backImage.setVisibility(View.GONE);
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logoutButton = findViewById(R.id.user_info_logout_button);
        fragmentLayout = findViewById(R.id.user_center_fragment_layout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        //音效设置
        soundEffectItem = findViewById(R.id.view_sound_effect);
        // Starts loading sound-effect resources; the result callback fills in the sound-effect row
        // text.
        initResource();
        // The listener added here keeps the row in step with later effect changes, and onDestroy
        // removes it again.
        SoundEffectBridge.getInstance().addListener(soundEffectListener);
        soundEffectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle rejects within its 1500 ms window are dropped, so
                // repeated taps cannot launch the effect screen several times.
                if (!ClickThrottle.isAllowed(1500)) {
                    return;
                }
                BindLauncher.launchSoundEffect(AppContext.get());
            }
        });
        //音质设置
        QualityManager.getInstance().addListener(qualityListener);
        //关于我们
        aboutUsItem = findViewById(R.id.view_about_us);
        aboutUsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutUs();
            }
        });
        // Shows version and channel joined by a hyphen, e.g. version "2.1" with channel "7" gives
        // "2.1-7".
        aboutUsItem.setValueText(CommonParams.getAppVersion() + "-" + CommonParams.getChannelId());
        //辅屏控制
        try {
            // The id is looked up by name at runtime because the layout need not contain it. With
            // no such id, getIdentifier returns 0, no view is found, and the null check below
            // skips the listener.
            int backImgId = getResources().getIdentifier("chj_back_img", "id", getPackageName());
            chjBackImage = findViewById(backImgId);

            if (chjBackImage != null) {
                chjBackImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reads the secondary-display flag from the status config and applies
                            // it. Any exception is only printed, so a failing call does not end
                            // the tap handler abnormally.
                            boolean bMainScreen = MusicConfigManager.getInstance().getMusicStatusConfigBean().isSecondaryDisplay();
                            DisplayUtil.applySecondaryDisplay(AppContext.get(), bMainScreen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //皮肤切换
        themeSkinItem = findViewById(R.id.view_theme_skin);
        themeSkinItem.setOnClickListener(v -> {
            showSkinFragment();
        });

        // The skin text is set once here and again whenever the skin fragment closes, since the
        // day/night mode may have changed while it was open.
        refreshSkinModeText();
        skinFragment.setOnCloseListener(() -> {
            Logger2.i(TAG, "onSkinFragmentClose");
            refreshSkinModeText();
        });

        sotaRedDot = findViewById(R.id.setting_about_update_red_dot);
        SotaUpdateManager.getInstance().addStateCallBack(sotaCallBack);

        serviceBindView = findViewById(R.id.user_info_service_bind);
        serviceBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases are handled. Logged in but unbound opens the binding page. Bound,
                // whatever the login state, unbinds. Anything else (not logged in) launches login.
                if (AccountManager2.getInstance().isLoggedIn() && !AccountManager2.getInstance().isBound()) {
                    openBindingPage();
                } else if (AccountManager2.getInstance().isBound()) {
                    AccountManager2.getInstance().unbind();
                } else {
                    BindLauncher.launchLogin(UserActivity.this);
                }
            }
        });

        cacheSizeText = findViewById(R.id.user_info_clear_cache_size);
        cacheSizeText.setText(CacheManager.getInstance().getCacheSize(UserActivity.this));

        clearCacheView = findViewById(R.id.user_info_clear_cache);
        clearCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cache is detected by comparing the formatted size text with "0.00MB".
                // In that case only a hint is shown and the label is reset, and the confirmation
                // dialog is reached only for a non-empty cache, throttled to one tap per 500 ms.
                if (CacheManager.getInstance().getCacheSize(UserActivity.this).equals("0.00MB")) {
                    ToastUtil.show(getResources().getString(R.string.clear_cache_null_hint));
                    cacheSizeText.setText("0.00MB");
                    return;
                }
                if (ClickThrottle.isAllowed(500)) {
                    showClearCacheDialog();
                }
            }
        });

        qualityPanelView = findViewById(R.id.lyric_quality_select_view);
        soundQualityItem = findViewById(R.id.view_sound_quality);
        // Each tap rebuilds the panel controller from the current quality before showing the
        // panel, so its selection matches what is playing now.
        soundQualityItem.setOnClickListener(v -> {
            initQualityPanel();
            qualityPanelView.setVisibility(View.VISIBLE);
        });

        // Tapping the panel's own backdrop closes it without choosing anything.
        qualityPanelView.setOnClickListener(v -> qualityPanelView.setVisibility(View.GONE));
        addUserInfoFragment();
        // Built once at startup so qualityPanel exists for onDestroy's release and the quality row
        // shows the current value before any tap.
        initQualityPanel();

        ContextWrapperHelper.getInstance();
        ContextWrapperHelper.init(this);

        // On recreation the framework restores the QR code fragment, so its close listener is
        // attached again here.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ConfirmDialogFragment clearFragment = (ConfirmDialogFragment) fragmentManager.findFragmentByTag(SHOW_CLEAR_CACHE_PANEL_KEY);
            QrCodeFragment qrCodeFragment = (QrCodeFragment) fragmentManager.findFragmentByTag("vip_qrcode");
            if (qrCodeFragment != null) {
                qrCodeFragment.setCloseListener(qrCodeCloseListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the panel and detaches this activity's listeners from the singletons, which
        // would otherwise keep calling into a destroyed activity.
        qualityPanel.release();
        SoundEffectBridge.getInstance().removeListener(soundEffectListener);
        QualityManager.getInstance().removeListener(qualityListener);
        removeSotaCallBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating control is shown while this screen is resumed and hidden again in onStop.
        BindLauncher.setFloatingVisible(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BindLauncher.setFloatingVisible(false);
        Logger2.i(TAG, "onStop");
    }

    /**
     * Hides the panel, then lets QualityHelper try to apply the quality with a fresh observer.
     * Either outcome is reported: quality 3 failing gives quality_selected "3" and is_success "0".
     * After a failure the method returns and leaves the observer to the VIP flow. After a success
     * it unregisters the observer, shows a toast and updates the row text.
     */
    public void qualitySelected(int quality) {
        Logger2.i(TAG, "qualitySelected quality： " + quality);
        QualityHelper qualityHelper = new QualityHelper();
        vipObserver = new MusicVipObserver(quality);
        qualityPanelView.setVisibility(View.GONE);
        boolean success = qualityHelper.selectQuality(quality, qualityPanel, this, vipObserver);

        HashMap<String, String> params = new HashMap<>();
        params.put("quality_selected", String.valueOf(quality));
        params.put("is_success", success ? "1" : "0");
        StatisticsReporter.report("user_center_quality_select", params);
        if (!success) {
            return;
        }
        // LiveData ignores removal of an observer that was never added, so this is harmless when
        // the helper did not register one.
        removeVipObserver();
        String selectedText = qualityHelper.getQualityName(quality);
        ToastUtil.show(String.format(getString(R.string.quality_selected), selectedText));
        soundQualityItem.setValueText(selectedText);
    }

    @Override
    public void showLogoutButton(boolean isLogin) {
        if (isLogin) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * A from value of 1 matches the QrCodeFragment.newInstance(1) created by MusicVipObserver. The
     * quality is applied only if it is now available and VIP data has loaded. In that branch the
     * observer is removed whichever way the check goes.
     */
    public void vipFragmentClose(int from) {
        Logger2.i(TAG, "onVipFragmentClose from: " + from);
        // the observer is absent when the QR code fragment was restored from saved state
        if (from == 1 && vipObserver != null) {
            int quality = vipObserver.quality;
            if (QualityManager.getInstance().isQualityAvailable(quality) && VipDataManager.getInstance().isVipLoaded()) {
                qualityPanel.setSelected(1, quality);
                String selectedText = new QualityHelper().getQualityName(quality);
                ToastUtil.show(String.format(getString(R.string.quality_selected), selectedText));
                soundQualityItem.setValueText(selectedText);
            } else {
                Logger2.i(TAG, "onVipFragmentClose cannot select quality: " + quality);
            }
            removeVipObserver();
        }
    }

    private void removeVipObserver() {
        VipDataManager.getInstance().getVipData().removeObserver(vipObserver);
    }

    /**
     * Remembers the quality the user asked for. Each VIP data change first pops a QR code fragment
     * that is on top. A green-diamond result then applies the quality and stops observing. Any
     * other result, null included, pushes a new QR code fragment and keeps observing.
     */
    private class MusicVipObserver implements Observer<MusicVipResponseBean> {

        private int quality;

        public MusicVipObserver(int quality) {
            this.quality = quality;
        }

        @Override
        public void onChanged(@Nullable MusicVipResponseBean result) {
            Logger2.i(TAG, "MusicVipData onChanged " + result + ", quality: " + quality);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // findFragmentById returns the most recently added fragment in the container, which is
            // the one the user sees.
            Fragment topFragment = fragmentManager.findFragmentById(R.id.user_center_fragment_layout);
            if (topFragment instanceof QrCodeFragment) {
                Logger2.i(TAG, "MusicVipData onChanged top is QQMusicVipQRCodeFragment");
                fragmentManager.popBackStackImmediate();
            }
            if (result != null && result.isGreenDiamond()) {
                qualityPanel.setSelected(1, quality);
                String selectedText = new QualityHelper().getQualityName(quality);
                ToastUtil.show(String.format(getString(R.string.quality_selected), selectedText));
                soundQualityItem.setValueText(selectedText);
                removeVipObserver();
            } else {
                Logger2.i(TAG, "MusicVipData onChanged start vip qrcode fragment");
                // The 1 passed here comes back as the from value in vipFragmentClose, where it
                // selects the quality-apply path.
                qrCodeFragment = QrCodeFragment.newInstance(1);
                qrCodeFragment.setCloseListener(qrCodeCloseListener);
                FragmentNavigator.addFragment(fragmentManager, qrCodeFragment, R.id.user_center_fragment_layout, "vip_qrcode");
                StatisticsReporter.reportClick("user_center_vip_qrcode_show", "100703", "0");
            }
        }
    }

    private void showAboutUs() {
        AboutUsFragment aboutUsFragment = new AboutUsFragment();
        // While the about screen is shown, the container is made clickable so taps do not fall
        // through to the settings rows beneath it. The close listener undoes this.
        fragmentLayout.setClickable(true);
        fragmentLayout.setEnabled(true);
        aboutUsFragment.setOnCloseListener(() -> {
            fragmentLayout.setClickable(false);
            fragmentLayout.setEnabled(false);
        });
        FragmentNavigator.addFragment(getSupportFragmentManager(), aboutUsFragment, R.id.user_center_fragment_layout);
    }

    /**
     * Field initialisers run before onCreate, so the null check covers a change arriving before
     * soundEffectItem is bound. The effect name is shown only when the effect is enabled and
     * known; otherwise the default label is shown.
     */
    private SoundEffectBridge.SettingsListener soundEffectListener = new SoundEffectBridge.SettingsListener() {
        @Override
        public void onSettingsChanged() {
            if (soundEffectItem != null) {
                SoundEffectItemBean bean = SoundEffectBridge.getInstance().getCurrentEffect();
                if (bean != null && SoundEffectBridge.getInstance().isSoundEffectEnabled()) {
                    soundEffectItem.setValueText(bean.name);
                } else {
                    soundEffectItem.setValueText(getResources().getString(R.string.galaxy_sound_effect));
                }
            }
        }
    };

    private QualityChangeListener qualityListener = new QualityChangeListener() {
        @Override
        public void onQualityChanged(int type, int quality) {
            // Only changes of type 5 update the row; every other type value is ignored here.
            if (5 == type) {
                String selectedText = new QualityHelper().getQualityName(quality);
                soundQualityItem.setValueText(selectedText);
            }
        }
    };

    /**
     * Builds and shows the clear-cache confirmation under SHOW_CLEAR_CACHE_PANEL_KEY.
     */
    private void showClearCacheDialog() {
        ConfirmDialogFragment.ConfirmDialogBuilder builder = new ConfirmDialogFragment.ConfirmDialogBuilder();
        int layout = R.layout.layout_notice_fragment_dialog;
        builder.setLayout(layout);
        builder.setTitle(getResources().getString(R.string.clear_cache_hint));
        builder.setSubTitle(getResources().getString(R.string.clear_cache_sub_hint));

        builder.setPositiveText(getResources().getString(R.string.common_ok));
        builder.setNegativeText(getResources().getString(R.string.common_cancel));

        ConfirmDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), SHOW_CLEAR_CACHE_PANEL_KEY);
        // The click listener is attached right after show. Both buttons dismiss the dialog through
        // dismissDialog and show a toast.
        dialog.setClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick(View view) {
                // The size is captured before clearing so the toast can report how much was freed.
                // An exception from clear is only logged, and the label is refreshed from a fresh
                // size reading either way.
                String cacheSizeBefore = CacheManager.getInstance().getCacheSize(UserActivity.this);
                try {
                    File allCacheDir = new File(AppContext.get().getCacheDir(), "");
                    CacheManager.getInstance().clear(allCacheDir);
                } catch (Exception e) {
                    Logger2.e(TAG, "cls cache exp: io error" + e);
                }
                dismissDialog(SHOW_CLEAR_CACHE_PANEL_KEY, dialog);
                cacheSizeText.setText(CacheManager.getInstance().getCacheSize(UserActivity.this));
                ToastUtil.show(String.format(getResources().getString(R.string.clear_cache_ok_hint), cacheSizeBefore));
            }

            @Override
            public void onNegativeClick(View view) {
                dismissDialog(SHOW_CLEAR_CACHE_PANEL_KEY, dialog);
                ToastUtil.show(R.string.clear_cache_cancel_hint);
            }
        });
    }

    private void logout() {
        // Logs out first, then opens login from the application context rather than this activity.
        AppContext.logout();
        BindLauncher.launchLogin(AppContext.get());
    }

    /**
     * Puts the user info fragment into its own container, separate from the overlay container used
     * by the other screens.
     */
    private void addUserInfoFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.user_info_fragment_container, UserInfoFragment.newInstance());
        transaction.commit();
    }


    private void openBindingPage() {
        // Reports the click to StatisticsReporter before opening the binding screen.
        StatisticsReporter.reportClick("setting_binding_fragment_show", "100255", "");
        BindLauncher.launchBinding(this);
    }

    private void showSkinFragment() {
        // The same SkinFragment instance is reused on every open, so the close listener set in
        // onCreate stays attached.
        FragmentNavigator.addFragment(getSupportFragmentManager(), skinFragment, R.id.user_center_fragment_layout);
    }

    private void refreshSkinModeText() {
        if (themeSkinItem != null) {
            themeSkinItem.setValueText(com.tencent.wecar.skin.mode.SkinModeHelper.isDayMode() ? getResources().getString(R.string.skin_day_mode) : getResources().getString(R.string.skin_night_mode));
        }
    }

    /**
     * State 2 shows the update red dot and state 3 hides it. Any other state leaves the dot as it
     * is.
     */
    private void onSotaStateChanged(int majState) {
        Logger2.i(TAG, " sota state = " + majState);
        switch (majState) {
            case 2: {
                sotaRedDot.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                sotaRedDot.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Dismisses only when the tag is the clear-cache key and a dialog is given; any other tag or a
     * null dialog does nothing.
     */
    private void dismissDialog(String fragmentTag, ConfirmDialogFragment dialog) {
        if (SHOW_CLEAR_CACHE_PANEL_KEY.equals(fragmentTag) && dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * On success of type 101 or 103 with the effect enabled, the saved effect is applied again and
     * its name shown, and the method returns early. Every other success, an enabled effect with no
     * current bean, and every failure all show the default sound-effect label.
     */
    private void initResource() {
        SoundEffectBridge.getInstance().initResource(new SoundEffectBridge.ResourceCallback() {
            @Override
            public void onResourceHandleStart(int type, String msg) {
                Logger2.i(TAG, "init onResourceHandleStart what: " + type);
            }

            @Override
            public void onResourceHandleSuccess(int type, String msg) {
                Logger2.i(TAG, "init onResourceHandleSuccess what: " + type);
                if (type == 101 || type == 103) {
                    if (SoundEffectBridge.getInstance().isSoundEffectEnabled()) {
                        SoundEffectBridge.getInstance().applySavedEffect();
                        SoundEffectItemBean bean = SoundEffectBridge.getInstance().getCurrentEffect();
                        if (bean != null) {
                            soundEffectItem.setValueText(bean.name);
                            return;
                        }
                    }
                }
                soundEffectItem.setValueText(getResources().getString(R.string.galaxy_sound_effect));
            }

            @Override
            public void onResourceHandleFailed(int type, int errorCode, String errorMsg, String msg) {
                Logger2.i(TAG, "init onResourceHandleFailed what: " + type + ", code: " + errorCode);
                soundEffectItem.setValueText(getResources().getString(R.string.galaxy_sound_effect));
            }
        });
    }

    /**
     * Creates a new controller over the four option views on every call, replacing any earlier
     * one. It sets the row text and marks the current quality as selected before refresh, and each
     * later choice is sent to qualitySelected.
     */
    private void initQualityPanel() {
        View fluent = findViewById(R.id.fluent);
        View standard = findViewById(R.id.standard);
        View hq = findViewById(R.id.hq);
        View sq = findViewById(R.id.sq);

        int quality = QualityManager.getInstance().getCurrentQuality();
        QualityHelper qualityHelper = new QualityHelper();
        String selectedText = qualityHelper.getQualityName(quality);
        soundQualityItem.setValueText(selectedText);
        qualityPanel = new QualityPanelController(fluent, standard, hq, sq, new QualitySelectListener() {
            @Override
            public void onQualitySelected(int quality) {
                qualitySelected(quality);
            }
        });
        qualityPanel.setSelected(1, quality);
        qualityPanel.refresh();
    }

    private void removeSotaCallBack() {
        SotaUpdateManager.getInstance().removeStateCallBack(sotaCallBack);
        // Nulled after removal because onDestroy is its only caller and the callback is not used
        // again.
        sotaCallBack = null;
    }
}
