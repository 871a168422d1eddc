/*
 * Builds a diagnostics screen. onCreate checks access through NativeBridge, inflates the layout,
 * subscribes to an app-exit message and calls initViews. initViews fills a read-only log with
 * device, account, network and screen details, and it pre-fills two URL fields. A pool thread then
 * pings each fixed host once and shows the results below those details. Taps on the two link views
 * open the typed URL as a web page or in AdOpenActivity, and the back icon finishes the screen.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.task.CombinedPlayCallback;
import app.bridge.NativeBridge;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.config2.PreferenceStore;
import app.event.EmptyPlayerListener;
import app.log.LogManager;
import app.evronia.Q36Provider;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.SystemBarUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    private View backView;
    private TextView webLinkView;
    private EditText webUrlInput;
    private TextView adLinkView;
    private EditText adUrlInput;
    private EditText logView;

    /**
     * Finishes this screen when an app-exit message arrives. onDestroy must remove this same
     * instance, so it is kept in a field rather than created for each call.
     */
    private final CombinedPlayCallback finishListener = new EmptyPlayerListener() {
        @Override
        public void onAppExit() {
            finish();
        }
    };

    /**
     * pingAll pings each host once, in this order, and the results appear in the log after the
     * device details.
     */
    private static final String[] pingHosts = new String[] {
            "api.streamhost.example", "api2.streamhost.example", "stats.streamhost.example", "lists.streamhost.example",
            "pay.streamhost.example", "lookup.streamhost.example", "data.streamhost.example",
            "web.streamhost.example"
    };

    @SuppressLint("StringFormatMatches")
    private void initViews() {
        logView = findViewById(R.id.tv_log);
        // Removing the key listener blocks typing into the log, and text selection stays on, so
        // the details can still be copied.
        logView.setKeyListener(null);
        logView.setTextIsSelectable(true);
        webUrlInput = findViewById(R.id.et_weburl);
        webLinkView = findViewById(R.id.tv_weburl_link);
        adUrlInput = findViewById(R.id.et_adurl);
        adLinkView = findViewById(R.id.tv_adurl_link);
        backView = findViewById(R.id.top_left_icon);

        // In portrait mode the resolution rows and the web URL row stack vertically instead of
        // side by side.
        if (ScreenUtils.isPortraitMode()) {
            LinearLayout resolution = findViewById(R.id.lr_resolution);
            resolution.setOrientation(LinearLayout.VERTICAL);
            LinearLayout webUrlLayout = findViewById(R.id.lr_weburl);
            webUrlLayout.setOrientation(LinearLayout.VERTICAL);
        }

        String ip = PreferenceStore.getString("appconfig", "ipdomian_client_ip", "");
        String loginUid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String loginSid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        String pSessionId = MultiProcessPrefs.getStringValue("", "temporary_pay_sid", "");
        long pUid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        String vipState;
        // The first of these three UserInfoHelper checks that returns true, taken in this order,
        // picks the label; if none does, the state is NonVip.
        if (UserInfoHelper.refreshSession()) {
            vipState = "SuperVip";
        } else if (UserInfoHelper.refreshVipInfo()) {
            vipState = "CarVip";
        } else if (UserInfoHelper.clearUserData()) {
            vipState = "BagVip";
        } else {
            vipState = "NonVip";
        }
        // All three views share this activity as their listener, and onClick tells them apart by
        // view id.
        ViewBatchUtils.setClickListener(this, adLinkView, webLinkView, backView);
        // Both URL fields start filled, so either link view can open a default page without any
        // typing.
        ViewBatchUtils.setTextCharSequence("https://pages.streamhost.example/apps/vip/index.html", webUrlInput);
        ViewBatchUtils.setTextCharSequence("http://nstool.new1cloud.com/newcdn/dnsTool/query?q=pages.streamhost.example", adUrlInput);
        // Each detail line ends in CRLF. The builder is final so the anonymous task below can read
        // it and show it again ahead of the ping results.
        final StringBuilder logBuilder = new StringBuilder();

        logBuilder.append(getString(R.string.android_version)).append(Build.VERSION.SDK_INT).append("\r\n");
        logBuilder.append(getString(R.string.app_version)).append(DeviceUtils2.installFileName).append("\r\n");
        logBuilder.append(getString(R.string.client_ip)).append(ip).append("\r\n");
        logBuilder.append(getString(R.string.account)).append(loginUid).append(" - ").append(loginSid).append("\r\n");
        logBuilder.append(getString(R.string.pay_account)).append(pUid).append(" - ").append(pSessionId).append("\r\n");
        logBuilder.append(getString(R.string.vip_state)).append(vipState).append("\r\n");
        logBuilder.append(getString(R.string.user_id)).append(DeviceUtils2.getAppUid()).append("\r\n");
        logBuilder.append(getString(R.string.device_id)).append(DeviceUtils2.getUniqueId()).append("\r\n");
        logBuilder.append(getString(R.string.music_q36)).append(Q36Provider.getQ36()).append("\r\n");
        logBuilder.append(getString(R.string.model)).append(Build.MODEL).append("\r\n");
        logBuilder.append(getString(R.string.product)).append(Build.PRODUCT).append("\r\n");
        logBuilder.append(getString(R.string.v_build_time)).append("2026-08-11").append("\r\n");
        logBuilder.append(getString(R.string.net_type)).append(NetworkUtils.getNetworkType()).append(" - ").append(NetworkUtils.getNetworkName()).append("\r\n");
        logBuilder.append(getString(R.string.abi)).append(Build.CPU_ABI).append("\r\n");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        logBuilder.append(getString(R.string.screen_size)).append(metrics.widthPixels).append("x").append(metrics.heightPixels).append("\r");
        logBuilder.append(getString(R.string.real_screen_size));
        // getRealMetrics overwrites the same DisplayMetrics. The density and dpi values formatted
        // below therefore describe the full real display, not the area read first with getMetrics.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        logBuilder.append(metrics.widthPixels).append("x").append(metrics.heightPixels);

        // These two heights come from dimension resources, and the log lists them next to the
        // heights SystemBarUtils measures at runtime.
        int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.reference_size_helper_6dp);
        int navigationBarHeight = getResources().getDimensionPixelSize(R.dimen.reference_size_helper_15dp);
        logBuilder.append("\r\n").append(StringUtils.format(getString(R.string.screen_info), statusBarHeight, navigationBarHeight,
                metrics.densityDpi, metrics.scaledDensity, metrics.density, metrics.xdpi, metrics.ydpi,
                SystemBarUtils.getStatusBarHeight(this), SystemBarUtils.getNavigationBarHeight(this)));
        ViewBatchUtils.setTextCharSequence(logBuilder.toString(), logView);

        // Pinging waits on external processes, so it runs on a pool thread. The log shows only the
        // details until every host has been tried, then details and results are set together
        // through MessageManager.
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                final String pingResult = pingAll();
                MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        ViewBatchUtils.setTextCharSequence(logBuilder + "\r\n" + pingResult, logView);
                    }
                });
            }
        });
    }

    /**
     * Runs the system ping command with count echo requests to ip and appends to sb the command,
     * the PING header and packet-summary lines, and a success or fail note. It returns true only
     * when the process exits with status 0. An exception returns false, and the text for that host
     * then holds only the command prefix and whatever lines were already read. On each path, the
     * finally block destroys the process and closes the reader.
     */
    private boolean ping(String ip, int count, StringBuffer sb) {
        String pingCommand = "ping -c " + count + " " + ip;
        Runtime runtime = null;
        Process process = null;
        BufferedReader bufferedReader = null;
        boolean success = false;
        try {
            sb.append(pingCommand).append(":: ");
            runtime = Runtime.getRuntime();
            // 执行ping命令
            process = runtime.exec(pingCommand);
            if (process == null) {
                sb.append("ping fail:process is null.");
                return false;
            }
            // 逐行读取执行结果
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("PING") || line.contains("packet")) {
                    sb.append(line).append("\r\r");
                }
            }
            // waitFor is called after the output has been read to the end, so the process cannot
            // block on a full output pipe before it exits.
            int status = process.waitFor();
            if (status == 0) {
                sb.append(" exec success.");
                return true;
            } else {
                sb.append(" exec fail.");
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Pings each host once into one shared buffer and separates the hosts with a blank line. With
     * eight hosts that gives seven separators, and there is none after the last host.
     */
    private String pingAll() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pingHosts.length; i++) {
            ping(pingHosts[i], 1, sb);
            if (i != pingHosts.length - 1) {
                sb.append("\r\n").append("\r\n");
            }
        }
        LogManager.debug("FeedbackActivity", "ping result:" + sb.toString());
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_icon) {
            goBack();
        } else if (id == R.id.tv_weburl_link) {
            String webUrl = webUrlInput.getText().toString();
            // Only text that starts with http, which includes https, is opened; empty or other
            // input is ignored.
            if (StringUtils.isNotEmpty(webUrl) && webUrl.startsWith("http")) {
                JumpUtils.jumpToWebUrl(webUrl);
            }
        } else if (id == R.id.tv_adurl_link) {
            String adUrl = adUrlInput.getText().toString();
            if (StringUtils.isNotEmpty(adUrl) && adUrl.startsWith("http")) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from this activity.
                Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", adUrl);
                KwApp.getInstance().startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The access check runs before super.onCreate. When it fails, the process exits before any
        // layout or listener is set up.
        boolean allow = NativeBridge.checkAccess(this);
        if (!allow) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, finishListener);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same message id and listener instance that onCreate registered; a different
        // instance would leave the original subscribed.
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, finishListener);
        InputMethodLeakFixer.clearInputMethodLeak(this);
    }

    /**
     * 返回操作
     */
    public void goBack() {
        LogManager.info("FeedbackActivity", "back");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
