/*
 * Drives an update button, an optional red dot and an optional progress view from the integer
 * states and download events that SotaUpdateManager reports. The constructor builds a table from
 * each known state code to red-dot visibility, text, selected and enabled flags. init then
 * attaches the click listener and subscribes both callbacks, and onDestroy removes them in reverse
 * order. Incoming states repaint the button from that table, progress events overwrite its text
 * with a percentage, and clicks are debounced before acting on the manager's current state.
 */
package com.tencent.sota.utils;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.sota.ISotaStateListener;
import com.tencent.sota.R;
import com.tencent.sota.SotaComponent;
import com.tencent.sota.SotaUpdateManager;
import com.tencent.sota.download.ISotaDownloadProgressListener;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.Locale;
import java.util.Map;

/**
 * 检查最新体验版状态变化的事件处理器
 */
public class SotaBtnStateProcessor implements SotaComponent {

    private final Context context;

    private final TextView button;

    @Nullable
    private final View redDotView;

    @Nullable
    private final View progressView;

    /**
     * Keyed by state code; a code with no entry leaves the views unchanged and is only logged.
     */
    @Keep
    protected final Map<Integer, SotaStateBean> mStateBeanMap;

    /**
     * Time of the last accepted click in epoch milliseconds; it starts at 0, so the first click
     * always passes the debounce.
     */
    private long lastClickTime;

    private final ISotaStateListener stateListener = new StateChangeListener();

    private final ISotaDownloadProgressListener downloadProgressListener = new DownloadProgressListener();

    private final View.OnClickListener clickListener = new AboutViewOnClickListener();

    @Keep
    public SotaBtnStateProcessor(@NonNull final TextView button,
                                 @Nullable final View redDotView,
                                 @Nullable final View progressView,
                                 @NonNull final Context context) {
        this.button = button;
        this.redDotView = redDotView;
        this.progressView = progressView;
        this.context = context;
        // Capacity 16 matches the sixteen codes put below; codes not put here, such as 8, reach
        // the log branch in StateChangeListener.
        this.mStateBeanMap = new ArrayMap<>(16);
        // Each entry is red-dot visibility, text, selected, enabled; for example, code 2 shows the
        // dot with a selected, enabled button, while code 1 hides the dot and disables the button,
        // so no click is delivered in that state.
        mStateBeanMap.put(-1, new SotaStateBean(View.GONE, context.getString(R.string.Prompt_Network_Anomaly), true, true));
        mStateBeanMap.put(0, new SotaStateBean(View.GONE, context.getString(R.string.Prompt_Detect_Updates), false, true));
        mStateBeanMap.put(1, new SotaStateBean(View.GONE, context.getString(R.string.Prompt_Detecting_Updat), false, false));
        mStateBeanMap.put(3, new SotaStateBean(View.GONE, context.getString(R.string.Prompt_No_Updates), false, true));
        mStateBeanMap.put(2, new SotaStateBean(View.VISIBLE, context.getString(R.string.Prompt_New_Update), true, true));
        mStateBeanMap.put(4, new SotaStateBean(View.VISIBLE, context.getString(R.string.Prompt_Downloading), false, false));
        mStateBeanMap.put(6, new SotaStateBean(View.VISIBLE, context.getString(R.string.Prompt_Retry_Download), true, true));
        mStateBeanMap.put(5, new SotaStateBean(View.VISIBLE, context.getString(R.string.Prompt_New_Version_Installation), true, true));
        mStateBeanMap.put(12, new SotaStateBean(View.GONE, context.getString(R.string.Prompt_Synthesizing_Package), false, false));
        mStateBeanMap.put(13, new SotaStateBean(View.VISIBLE, context.getString(R.string.Prompt_Synthesis_Failed), false, false));
        mStateBeanMap.put(15, new SotaStateBean(View.GONE, context.getString(R.string.Prompt_Checking_Package), false, false));
        mStateBeanMap.put(14, new SotaStateBean(View.VISIBLE, context.getString(R.string.Prompt_New_Version_Installation), true, true));
        mStateBeanMap.put(7, new SotaStateBean(View.GONE, context.getString(R.string.Prompt_Installing_Packages), false, false));
        mStateBeanMap.put(11, new SotaStateBean(View.VISIBLE, context.getString(R.string.Prompt_Retry_Installation), true, true));
        mStateBeanMap.put(9, new SotaStateBean(View.VISIBLE, context.getString(R.string.Prompt_Retry_Installation), true, true));
        mStateBeanMap.put(10, new SotaStateBean(View.VISIBLE, context.getString(R.string.Prompt_Installation_Succeeded), false, true));
    }

    @Keep
    public void init() {
        // Nothing is wired until this runs, so the button keeps whatever text it had until the
        // manager notifies a state.
        button.setOnClickListener(clickListener);
        SotaUpdateManager.getInstance().addDownloadProgressListener(downloadProgressListener);
        SotaUpdateManager.getInstance().addStateCallBack(stateListener);
    }

    @Override
    @Keep
    public void onDestroy() {
        // Unsubscribes from the manager so it stops calling back into these views, then detaches
        // the click listener.
        SotaUpdateManager.getInstance().removeStateCallBack(stateListener);
        SotaUpdateManager.getInstance().removeDownloadProgressListener(downloadProgressListener);
        button.setOnClickListener(null);
    }

    /**
     * 点击后响应的处理事件，根据状态的不同分别做不同的处理
     *
     */
    @Keep
    public class AboutViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // 避免双击造成的多次安装异常，两次点击间隔500ms以上才允许处理
            long curClickTime = System.currentTimeMillis();
            // Drops a click less than 500 ms after the last accepted one. With the last accepted
            // click at 1000, a click at 1400 sees 1000 > 900 and is ignored, while one at 1600
            // sees 1000 > 1100 false and proceeds. Ignored clicks do not move lastClickTime, so
            // the window is measured from the accepted click.
            if (lastClickTime > curClickTime - 500L) {
                SotaLogUtil.d("SOTA_TAES", "AboutViewOnClickListener.onClick: ignore double click");
                return;
            }

            lastClickTime = curClickTime;

            sotaEventProcessor();
        }

    }

    /**
     * 用于toast提示
     */
    @Keep
    protected void showToast(String txt) {
        Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
    }

    /**
     * SOTA 事件处理流程
     */
    @Keep
    protected void sotaEventProcessor() {
        // Acts on the manager's state at click time, not the last state drawn. Codes 13, 15 and
        // any unknown code match no case and do nothing. Codes 1, 4, 7 and 12 are explicit no-ops,
        // and their table entries also disable the button.
        switch (SotaUpdateManager.getInstance().getCurrentState()) {
            // The button stays disabled until a later state notification applies an entry whose
            // enable flag is true, such as code 3.
            case -1:
            case 3:
                // 设置为不可点击，避免连续点击导致重复查询
                button.setEnabled(false);
                SotaUpdateManager.getInstance().checkUpdateSkipSafeChecker();
                break;
            // Codes 6 and 2 both open the same download reminder.
            case 6: {
                    SotaUpdateManager.getInstance().showDownloadReminderSkipSafeChecker();
                    break;
            }
            case 2: {
                    SotaUpdateManager.getInstance().showDownloadReminderSkipSafeChecker();
                    break;
            }
            case 1:
                break;
            case 4: {
                break;
            }
            // Codes 5, 11, 9 and, in its own case, 14 all lead to the install reminder.
            case 5:
            case 11:
            case 9: {
                SotaUpdateManager.getInstance().showInstallReminderSkipSafeChecker();
                break;
            }
            // 安装完成，重新检查更新
            case 10: {
                // 设置为不可点击，避免连续点击导致重复查询
                button.setEnabled(false);
                SotaUpdateManager.getInstance().checkUpdateSkipSafeChecker();
                break;
            }
            // 增量升级合并包
            case 12: {
                break;
            }
            case 14: {
                SotaUpdateManager.getInstance().showInstallReminderSkipSafeChecker();
                break;
            }
            // 安装中
            case 7: {
                break;
            }
            // Code 0's table entry keeps the button enabled, so clicks in this state reach this
            // toast instead of being blocked.
            case 0: {
                showToast(context.getString(R.string.Prompt_Initializing_please_wait));
                break;
            }
        }
    }


    /**
     *  根据不同的状态进行UI展现
     */
    @Keep
    public static final class SotaStateBean {    // 是否显示红点view
        int redDotVisibility;
        // 文字描述
        String stateString;
        // text是否被选择
        boolean stateSelected;
        // text是否可用
        boolean stateEnable;

        /**
         * Fields are package-private and read directly by StateChangeListener. visibility is
         * passed straight to setVisibility, so it must be a View visibility constant such as
         * VISIBLE or GONE.
         */
        public SotaStateBean(int visibility, String stateString, boolean selected, boolean enable) {
            this.redDotVisibility = visibility;
            this.stateString = stateString;
            this.stateSelected = selected;
            this.stateEnable = enable;
        }

    }


    private class DownloadProgressListener implements ISotaDownloadProgressListener {
        @Override
        public void onProgressChange(int progress) {
            // Each progress event shows the progress view, marks the button selected and replaces
            // its text; for example, progress 42 gives "   42%", since %% prints a literal percent
            // sign. The next state notification hides the view and restores the table text.
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            button.setSelected(true);
            // 进度
            button.setText(String.format(Locale.CHINESE, "   %d%%", progress));

        }

        @Override
        public void onDownloadFailed(int retCode, String retMsg) {
            // Only shows a toast chosen by return code and leaves the button as it is for the next
            // state notification. Codes not listed are logged here and otherwise ignored.
            SotaLogUtil.d("SOTA_TAES", "onDownloadFailed: code:" + retCode + " msg:" + retMsg);
            switch (retCode) {
                case 5031:
                    showToast(context.getString(R.string.Prompt_Insufficient_space_left_in_SDcard));
                    break;
                // 下载异常
                case 5030:
                case 5032:
                    showToast(context.getString(R.string.Prompt_Download_error_please_check_the_network));
                    break;
                // 网络连接异常
                case 5034:
                    showToast(context.getString(R.string.Prompt_The_network_is_abnormal_Please_check_the_network));
                    break;
                case 5035:
                case 5036:
                    showToast(context.getString(R.string.Prompt_File_exception_automatic_retry_downloading));
                    break;
                // 增量合并失败
                case 5037:
                    showToast(context.getString(R.string.Prompt_Synthesis_Failed_Download_the_whole_package));
                    break;
                case 5033:
                    showToast(context.getString(R.string.Prompt_File_verification_failed));
                    break;
                default:
                    break;
            }
        }
    }

    private class StateChangeListener implements ISotaStateListener {
        @Override
        public void onSotaStateNotify(int state) {
            // Hides the progress view on every state notification, including an unknown code,
            // before the table lookup.
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // The table entry sets red dot, text, selected and enabled together, so no flag from
            // the previous state carries over.
            SotaStateBean stateBean = mStateBeanMap.get(state);
            if (stateBean != null) {
                if (redDotView != null) {
                    redDotView.setVisibility(stateBean.redDotVisibility);
                }
                button.setText(stateBean.stateString);
                button.setSelected(stateBean.stateSelected);
                button.setEnabled(stateBean.stateEnable);
            } else {
                SotaLogUtil.d("SOTA_TAES", "AboutSotaStateCallBack.onSotaStateNotify: state err: " + state);
            }
        }
    }
}
