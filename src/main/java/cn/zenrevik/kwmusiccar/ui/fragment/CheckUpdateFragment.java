package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;

import app.log.LogManager;
import app.logupload.ConfirmDialog;
import app.logupload.LogUploadDialog;
import app.player5.ServiceHub;
import app.playback3.DevicePerformanceInfo;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import toast.Toaster;

import cn.zenrevik.base.util.ClickGuard;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.SearchBackDoorUtils;
import cn.zenrevik.base.util.WebPayHelper;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import cn.zenrevik.mod.upgrade.widget.AppVersionCheckViewWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//关于页面（检查版本、上传日志、设备性能信息、协议链接展示与交互）
public class CheckUpdateFragment extends BaseKuwoFragment {//检查更新fragment
    private TextView checkUpdateText;
    private TextView checkUpdateButton;
    private TextView copyrightText;
    private TextView recordText;
    private TextView aboutTitleText;//标题文字
    private TextView versionNameText;//版本名称文字
    private TextView internalVersionText;// 内部版本号文字
    private TextView channelText; // 渠道号文字
    private TextView userAgreementText;
    private TextView userAgreementLink;
    private TextView privacyPolicyText;//隐私政策文字
    private TextView privacyPolicyLink;
    private TextView childProtectionText;//未成年人
    private TextView childProtectionLink;
    private TextView thirdPartyListText;//第三方信息列表
    private TextView thirdPartyListLink;
    private TextView permissionListText;
    private TextView permissionListLink;
    private TextView uploadLogEntry; // 上传日志入口（仅开关打开时显示）
    private TextView functionIntroText;//功能介绍文字
    private TextView functionIntroLink;
    private ImageView logoImage;//logo图标
    /**
     * Counts taps on the version name; goes back to 0 when the feedback page opens.
     */
    private int devTapCount = 0; // 版本名称点击次数
    /**
     * Counts taps on the logo; goes back to 0 when the performance dialog opens.
     */
    private int logoTapCount = 0; // LOGO点击次数



    /**
     * The content layout is the same for both orientations; only the group wrapper depends on
     * portrait mode, decided when the fragment is constructed.
     */
    public CheckUpdateFragment() {
        setContentLayoutRes(R.layout.fragment_check_update);//设置内容布局
        if (ScreenUtils.isPortraitMode()) {//如果是竖屏模式，竖屏布局
            setGroupLayoutRes(R.layout.fragment_group_portrait);
        } else {
            setGroupLayoutRes(R.layout.fragment_group_landscape);//否则--横屏模式，使用横屏布局
        }
    }

    /**
     * Opens a URL either in an in-app web page dialog or through WebPayHelper with extras on the
     * intent. When there is no activity, or it is finishing (a click arriving while the page
     * closes), it only logs. Every call in this class passes true, so the dialog branch is the one
     * used here.
     */
    private void jumpToUrl(String url, boolean showInDialog) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            LogManager.error("CheckUpdateFragment", "jump to url but activity is null or is finishing");
            return;
        }
        if (showInDialog) {
            DialogUtils.showWebPageDialog(activity, null, url);
        } else {
            WebPayHelper.tryOpenWebPay(activity,
                    intent -> putFilingExtras(url, intent));
        }
    }

    /**
     * Puts the URL, a flag to show the title bar and a fixed title onto the intent that
     * WebPayHelper opens.
     */
    private static void putFilingExtras(String url, Intent intent) {
        intent.putExtra("key_url", url);
        intent.putExtra("key_show_title", true);
        intent.putExtra("key_title", "备案管理系统");
    }

    private void bindInfoAndClicks() {
        // Parses a fixed date string into epoch milliseconds for the internal version label;
        // versionTime stays -1 if parsing throws.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long versionTime = -1;
        try {
            Date versionDate = dateFormat.parse("2026-08-11");
            versionTime = versionDate.getTime();
        } catch (Exception exception) {
        }

        // On success the label ends in the millisecond value; on failure (-1) it ends in the date
        // string itself, so the label always has a suffix.
        ViewBatchUtils.setTextCharSequence(
                versionTime == -1 ? "内部版本号：76520_" + "2026-08-11" : "内部版本号：76520_" + versionTime,
                internalVersionText
        );
        // Set channel text
        ViewBatchUtils.setTextCharSequence("渠道号：C_APK_guanwang", channelText);

        // Set version name text
        ViewBatchUtils.setTextCharSequence("示例播放器-V7.6.5.20", versionNameText);

        ViewBatchUtils.setTextCharSequence("版权所有：示例集团", copyrightText);

        // An empty or null filing number hides the view instead of showing a blank line.
        String recordNumber = ServiceHub.getStartUpConfigMgr().getRecordConfig().getRecordNumber();
        if (TextUtils.isEmpty(recordNumber)) {
            ViewBatchUtils.setVisibility(View.GONE, recordText);
        } else {
            ViewBatchUtils.setVisibility(View.VISIBLE, recordText);
            ViewBatchUtils.setTextCharSequence(recordNumber, recordText);
        }
        // The check-update text and button share one listener, which shows the tip dialog.
        ViewBatchUtils.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickGuard drops rapid repeat clicks, and the activity checks stop a dialog from
                // opening on a finishing or destroyed activity.
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                Activity hostActivity = getActivity();
                if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed()) {
                    return;
                }
                DialogUtils.showTipDialog(hostActivity);
            }
        }, checkUpdateText, checkUpdateButton);
        // Each link and its label share one guarded listener that opens the matching policy URL in
        // a dialog.
        ViewBatchUtils.setClickListenerGuarded(view -> jumpToUrl(PrivacyPolicyManager.getUserPartyInfosUrl(true), true), userAgreementLink,
                userAgreementText);
        ViewBatchUtils.setClickListenerGuarded(view -> jumpToUrl(PrivacyPolicyManager.getUserPrivacyUrl(true), true), privacyPolicyLink,
                privacyPolicyText);
        ViewBatchUtils.setClickListenerGuarded(view -> jumpToUrl(PrivacyPolicyManager.getPrivacyPolicySummaryUrl(true), true), functionIntroText,
                functionIntroLink);
        ViewBatchUtils.setClickListenerGuarded(view -> jumpToUrl(PrivacyPolicyManager.getPrivacyUrl(true), true), childProtectionText,
                childProtectionLink);
        ViewBatchUtils.setClickListenerGuarded(view -> jumpToUrl(PrivacyPolicyManager.getThirdPartyInfosUrl(true), true), thirdPartyListText,
                thirdPartyListLink);
        ViewBatchUtils.setClickListenerGuarded(view -> jumpToUrl(PrivacyPolicyManager.getVipUserPrivacyUrl(true), true), permissionListText,
                permissionListLink);

        // 上传日志入口：仅在开关打开时可见
        if (AppConfig.isSearchEnabled()) {
            // Visibility is set only here; with the switch off the view keeps its layout
            // visibility and gets no listener. uploadLogEntry is used without a null check.
            uploadLogEntry.setVisibility(View.VISIBLE);
            uploadLogEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity act = getActivity();
                    if (act != null) {
                        showUploadLogDialog(act);
                    }
                }
            });
        }

        // The counter increases only until it reaches 7, so the eighth tap opens feedback. Taps 1
        // to 7 raise it from 0 to 7; tap 8 sees 7, jumps and resets it.
        versionNameText.setOnClickListener(v -> {
            // 多次点击后打开反馈页面
            if (devTapCount >= 7) {
                JumpUtils.jumpToFeedback();
                devTapCount = 0;
            } else {
                devTapCount++;
            }
        });
        // The logo is optional in the layout. The counter is raised before the check, so the fifth
        // tap reaches 5, resets it and shows the dialog.
        if (logoImage != null) {
            logoImage.setOnClickListener(v -> {
                logoTapCount++;
                if (logoTapCount >= 5) {
                    logoTapCount = 0;
                    showDevicePerformanceDialog();
                }
            });
        }
    }

    /**
     * With a connection it opens LogUploadDialog, with auto-upload set from allowUploadPlayLog;
     * offline it only shows a network toast.
     */
    private void showUpdateDialog(Context context, boolean allowUploadPlayLog) {
        if (context == null) {
            return;
        }
        boolean connected = NetworkUtils.isConnected();
        if (connected) {
            LogUploadDialog logUploadDialog = new LogUploadDialog(context);
            logUploadDialog.setAutoUpload(allowUploadPlayLog);
            logUploadDialog.show();
        } else {
            Toaster.show("网络异常，请检查网络或wifi设置");
        }
    }

    private void showDevicePerformanceDialog() {
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        // Shows the DevicePerformanceInfo text in a confirm dialog with a single button; returns
        // quietly when the fragment is detached.
        DialogUtils.showConfirmDialog(act, "设备性能信息", DevicePerformanceInfo.getInfo(), "确定", null);
    }

    private void showUploadLogDialog(final Context context) {
        if (context == null) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("为了帮助您更好地解决问题，我们需要您上传APP日志。");
        // For ABI mask values other than 4 and 8 the user is asked first: confirm calls
        // showUpdateDialog with true, and cancel still calls it with false. For 4 or 8 the
        // question is skipped and the false path runs at once.
        if (FeatureUtils.getAbiMask() != 4 && FeatureUtils.getAbiMask() != 8) {
            dialog.setListener(new ConfirmDialog.ActionListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    showUpdateDialog(context, true);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    showUpdateDialog(context, false);
                }
            });
            dialog.show();
        } else {
            showUpdateDialog(context, false);
        }
    }

    @Override
    protected void updateLoginState(boolean isDeep) {
        // The deep mode handler is told first, then the text colors and root background are set,
        // and the base class runs last.
        UiBridge.INSTANCE.getDeepModeHandler().onDeepModeChanged(this, isDeep);

        // The version name gets its own color; every other text view shares the second color.
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(
                isDeep ? R.color.skin_color_single_main_deep : R.color.skin_color_text
        ), versionNameText);//设置版本名称文字颜色

        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(
                isDeep ? R.color.skin_color_text_deep : R.color.skin_color_text_left
        ), internalVersionText, channelText, copyrightText, recordText, checkUpdateText, checkUpdateButton,
                userAgreementText, userAgreementLink, privacyPolicyText, privacyPolicyLink, childProtectionText, childProtectionLink,
                thirdPartyListText, thirdPartyListLink, permissionListText, permissionListLink, functionIntroText,
                functionIntroLink);//设置其余文字颜色
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                isDeep ? R.color.skin_color_home_bg_deep : R.color.skin_color_home_bg
        ), getRootView());
        super.updateLoginState(isDeep);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {//创建：解析传入的参数
        super.onCreate(savedInstanceState);
        // Scheme parameters come from the arguments, with saved state passed along.
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {//视图创建完成：找控件、设样式、绑文本与点击事件
        super.onViewCreated(view, savedInstanceState);
        TextView backText = view.findViewById(R.id.tv_back);//返回按钮
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.skin_color_white), backText);//设置颜色
        if (backText != null) {//点击后跳回到上一页面
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The NavController is found from the clicked view, so the back text must sit
                    // inside the navigation host.
                    Navigation.findNavController(v).navigateUp();//返回上一页
                }
            });
        }

        // 开关打开时显示版本检查视图
        if (AppSettings.INSTANCE.isUpdateStateEnabled()) {
            // The version-check widget is shown and styled only when this switch is on; otherwise
            // it keeps its layout state.
            AppVersionCheckViewWidget versionWidget = view.findViewById(R.id.app_version_check);
            versionWidget.setVisibility(View.VISIBLE);
            versionWidget.setBackground(SkinManager.getInstance().getDrawable(R.drawable.view_select_touch_background));//点击反馈背景
            versionWidget.setStatusTextColor(SkinManager.getInstance().getColor(R.color.n_6));
        }

        // All lookups must finish before bindInfoAndClicks, which attaches listeners to
        // versionNameText and uploadLogEntry without null checks.
        checkUpdateText = view.findViewById(R.id.tv_check_update);//检测更新文字
        checkUpdateButton = view.findViewById(R.id.bt_check_update);//检测更新按钮
        copyrightText = view.findViewById(R.id.tv_copyright);//底部版权所有
        recordText = view.findViewById(R.id.tv_record);//底部备案号
        versionNameText = view.findViewById(R.id.tv_version_name);//版本名称文字
        internalVersionText = view.findViewById(R.id.tv_internal_version);//内部版本号文字
        channelText = view.findViewById(R.id.tv_channel);//底部渠道号
        userAgreementText = view.findViewById(R.id.tv_user_agreement);//用户协议文字
        userAgreementLink = view.findViewById(R.id.tv_user_agreement_link);
        privacyPolicyText = view.findViewById(R.id.tv_privacy_policy);//隐私政策文字
        privacyPolicyLink = view.findViewById(R.id.tv_privacy_policy_link);
        childProtectionText = view.findViewById(R.id.tv_child_protection);//儿童保护文字
        childProtectionLink = view.findViewById(R.id.tv_child_protection_link);
        thirdPartyListText = view.findViewById(R.id.tv_third_menu);
        thirdPartyListLink = view.findViewById(R.id.tv_third_menu_link);
        permissionListText = view.findViewById(R.id.tv_permission_menu);		//系统相关权限清单
        permissionListLink = view.findViewById(R.id.tv_permission_menu_link);
        uploadLogEntry = view.findViewById(R.id.tv_upload_log);
        functionIntroText = view.findViewById(R.id.tv_function_intro);
        functionIntroLink = view.findViewById(R.id.tv_function_intro_link);
        logoImage = view.findViewById(R.id.iv_about_icon);//logo图标
        bindInfoAndClicks();//绑定文字并设置点击事件
        // The title is looked up after binding because bindInfoAndClicks does not use it.
        aboutTitleText = view.findViewById(R.id.about_title); // 获取标题TextView
        aboutTitleText.setText("关于我们");
        // Colors are applied last, so every view found above receives them.
        updateLoginState(SkinManager.getInstance().isDeepMode());
        // Logs a debug info string built for the host activity.
        LogManager.info("CheckUpdateFragment", "分辨率信息:" + SearchBackDoorUtils.buildDebugInfo(getActivity(), "~"));
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    @Override
    protected boolean isNavigationEnabled() {
        // Together with the next override, this hides the navigation and the player bar on this
        // page.
        return false;
    }

    @Override
    protected boolean isPlayerBarShown() {
        return false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }
}
