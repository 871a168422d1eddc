/*
 * Splash screen that forwards to MainActivity once startup initialisation is done, with a timed
 * fallback. The first onCreate in a process shows the layout and schedules a switch, 300 ms if
 * InitStatus already reports initialised, else 10000 ms; a sticky InitEvent reschedules it at 300
 * ms. Later instances skip the layout and force an immediate switch. Static flags shared across
 * instances make sure a non-forced switch happens once per process, and the activity finishes
 * without animation as soon as it is paused.
 */
package cn.zenrevik.kwmusiccar.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.init.status.InitStatus;
import cn.zenrevik.kwmusiccar.utils.BindLauncher;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.PackageUtils;

import com.tencent.taes.util.ThreadPool;
import com.tencent.wecar.skin.base.BaseFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends BaseFragmentActivity {
    /**
     * 是否跳转跳过主页面
     */
    private static boolean sJumpedToMain = false;

    /**
     * Marks that some instance in this process already ran the full splash; it is never cleared,
     * so only the first onCreate shows the layout.
     */
    private static boolean sInitialized = false;
    /**
     * Stays null on every instance after the first, so postSwitchToMain does nothing there.
     */
    private Handler mHandler;

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info("SplashActivity", "SplashActivity step 777 start time ==== " + System.currentTimeMillis());
        if (sInitialized) {
            // Later launches bypass the splash timers; the flag is cleared first so the forced
            // switch is not stopped by an earlier jump.
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    sJumpedToMain = false;
                    switchToMainActivity(true);
                }
            });
            return;
        }

        sInitialized = true;

        setContentView(R.layout.activity_splash);
        mHandler = new Handler();

        // Example: with initialisation not yet done, the 10000 ms fallback is set; if an InitEvent
        // arrives at 2 s, a 300 ms post fires at 2.3 s, switches, and clears the pending fallback.
        int delay = InitStatus.getInstance().isInitialized() ? 300 : 10000;
        postSwitchToMain(delay);
    }


    /**
     * Left empty so the back key does not leave the splash.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().f(this);
        if (mHandler != null) {
            try {
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                //ignore
            }
        }

    }

    /**
     * Sticky, so an InitEvent posted before this activity subscribed is still delivered.
     */
    @Subscribe(sticky = true)
    public void onMessageEvent(InitEvent event) {
        Logger2.debug("SplashActivity", "onMessageEvent: event = " + event);
        onInitFinished();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The splash finishes as soon as it leaves the foreground, e.g. once MainActivity starts
        // on top.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().a(this)) {
            EventBus.getDefault().d(this);
        }
    }

    /**
     * 跳转到主页面，forceSwitch 为 true 时即使已跳转过也会再次跳转
     *
     * @param forceSwitch 是否强制跳转
     */
    public void switchToMainActivity(boolean forceSwitch) {
        Logger2.info("SplashActivity", "start step 13-13 diff time switchToMainActivity, mIsJumpToMain = " + sJumpedToMain + "  forceSwitch = " + forceSwitch);
        Intent intent = getIntent();
        // On the first forced switch, while BindLauncher reports a current object, the splash just
        // closes unless the launch intent carries a non-empty "semantic" extra.
        if (!sJumpedToMain && forceSwitch
                && BindLauncher.getCurrent() != null) {
            Logger2.info("SplashActivity", "start step 14-14 intent = " + intent + "  KEY_SEMANTIC = "
                    + (intent != null ? intent.getStringExtra("semantic") : " KEY_SEMANTIC 为空 "));
            if (intent == null
                    || TextUtils.isEmpty(intent.getStringExtra("semantic"))) {
                Logger2.info("SplashActivity", "start step 15-15 finish ");
                finish();
                return;
            }
        }

        // Check and set of the shared flag happen under one lock so two timed posts cannot both
        // start MainActivity.
        synchronized (SplashActivity.this) {
            if (sJumpedToMain && !forceSwitch) {
                return;
            }

            sJumpedToMain = true;
        }

        if (mHandler != null) {
            try {
                // Drops any other pending timed switch, such as the 10000 ms fallback, once a
                // switch goes ahead.
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                //ignore
            }
        }
        if (intent == null) {
            intent = new Intent(this, MainActivity.class);
        } else {
            // Reuses the launch intent with MainActivity as target so its extras, including
            // "semantic", reach the main screen.
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        Logger2.info("SplashActivity", "start step 1010 SplashActivity end diff time ==== " + System.currentTimeMillis());
    }

    private void onInitFinished() {
        Logger2.info("SplashActivity", "start step 11-11 init end diff time ==== " + System.currentTimeMillis());
        // Uses the same short 300 ms delay as an already initialised start; the earlier long post
        // is still queued until a switch clears it.
        postSwitchToMain(300);
    }


    private void postSwitchToMain(int time) {
        Logger2.info("SplashActivity", "start step 12-12 closeSplashActivity end diff time ==== " + System.currentTimeMillis() + " time = " + time + " processName = " + PackageUtils.getCurrentProcessName(getApplication()));
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchToMainActivity(false);
                }
            }, time);
        }
    }


}
