/*
 * Decides whether the login page is shown at startup, from a server rule persisted in
 * PreferenceStore under the "stronglogin" group: a frequency (shows allowed per cycle), a cycle
 * length in days, the cycle's start day and the shows still remaining. applyConfig stores a
 * changed rule, and reset reuses the stored rule with the device clock; both then run
 * handleConfigTime. handleConfigTime restarts the cycle when it has run out and marks the config
 * fetched. setCallback registers a one-shot ProgressListener, which checkAndNotify answers with a
 * show flag and a reason code. consume2 lowers the stored remaining count after a show.
 */
package cn.zenrevik.mod.stronglogin;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.bean.RewardTask;
import app.bus.MessageManager;
import app.listener2.ProgressListener;
import app.log.LogManager;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.util.KwDate;

import app.config2.PreferenceStore;

class StartupStrongLogin implements StrongLoginCallback {

    /**
     * Every persisted field below is read from PreferenceStore when the instance is built, so a
     * new instance resumes the stored rule and cycle; 0 (or "" for the texts) is what an empty
     * store yields.
     */
    private long startupId = PreferenceStore.getLong("stronglogin", "sl_conf_startup_id", 0);
    private long confTimestamp = PreferenceStore.getLong("stronglogin", "sl_conf_startup_timestamp", 0);
    private int confFrequency = PreferenceStore.getInt("stronglogin", "sl_conf_startup_frequency", 0);
    private int confCycle = PreferenceStore.getInt("stronglogin", "sl_conf_startup_cycle", 0);
    /**
     * Start of the current cycle as a day-start timestamp in milliseconds; everything that writes
     * it passes the value through KwDate.getDayStart.
     */
    private long cycleStart = PreferenceStore.getLong("stronglogin", "sl_startup_cycle_start", 0);
    private int remaining = PreferenceStore.getInt("stronglogin", "sl_startup_remaining", 0);
    /**
     * Stays false until handleConfigTime has run at least once; until then checkAndNotify leaves a
     * waiting callback unanswered unless the user already has a local session.
     */
    private boolean configFetched;
    @Nullable
    ProgressListener callback;
    /**
     * Set when no rule was ever stored (timestamp 0) or the server sends updateTime 0; it only
     * matters when the frequency is 0, where it picks reason 1 instead of 2.
     */
    private boolean noConfig = false;

    private String configDesc = PreferenceStore.getString("stronglogin", "sl_conf_start_ui_desc", "");
    private String configDescUrl = PreferenceStore.getString("stronglogin", "sl_conf_start_ui_url", "");

    public StartupStrongLogin() {
        if (confTimestamp == 0) {
            noConfig = true;
        }
    }

    /**
     * Reason codes sent with the flag: 0 = show, 1 = frequency 0 and no rule, 2 = frequency 0 with
     * a rule or no shows left, 3 = already has a local session or a login is under way. The
     * session check comes before the fetched check, so a signed-in user is answered even before
     * any config arrives.
     */
    private void checkAndNotify() {
        if (callback == null) {
            return;
        }

        if (UserInfoHelper.hasLocalSession()) {
            notifyCallback(false, 3);
            return;
        }

        //未获取配置情况不会回调
        if (!configFetched) {
            return;
        }

        if (confFrequency == 0) {
            //配置值为0，登录页不展示
            notifyCallback(false, !noConfig ? 2 : 1);
            return;
        }

        // isLoggingIn returns the static flag written by StrongLoginManager2.setLoginInProgress.
        if (StrongLoginManager2.isLoggingIn()) {
            notifyCallback(false, 3);
            return;
        }

        if (remaining > 0) {
            notifyCallback(true, 0);
        } else {
            notifyCallback(false, 2);
        }
    }

    /**
     * time is the server time in milliseconds, or -1 to fall back to the device clock; it is
     * reduced to its day start before any comparison.
     */
    private void handleConfigTime(long time) {
        LogManager.debug("StartupStrongLogin", "onSlConfig fetched " + time);

        // With frequency 0 no cycle bookkeeping is needed, because checkAndNotify answers "no
        // show" before it looks at remaining.
        if (confFrequency == 0) {
            configFetched = true;
            checkAndNotify();
            return;
        }

        //check cycle start time
        long today;
        // With the device clock the check for a start day lying in the future is skipped; only the
        // elapsed-cycle test below runs.
        if (time == -1) {
            today = KwDate.getDayStart(System.currentTimeMillis());

        } else {
            today = KwDate.getDayStart(time);
            // Restarts the cycle when the stored start is at least one day after the server's
            // today. For example, a start of D+2 with today D gives two days, which is at least
            // one, so the cycle restarts at D with a full quota.
            if ((cycleStart - today) >= 86400000L) {
                LogManager.debug("StartupStrongLogin", "cycle start time " + cycleStart + ", current time " + today);
                cycleStart = today;
                PreferenceStore.setLong("stronglogin", "sl_startup_cycle_start", today, false);
                remaining = confFrequency;
                PreferenceStore.setInt("stronglogin", "sl_startup_remaining", remaining, false);
            }
        }

        // confCycle counts days, and the int is widened to long before the multiply. With
        // confCycle 7, start D and today D+7, seven days ≥ seven, so the cycle restarts with
        // remaining = confFrequency. With confCycle 0, every call where today is not before the
        // start restarts the cycle.
        if ((today - cycleStart) >= (confCycle * 86400000L)) {
            cycleStart = today;
            PreferenceStore.setLong("stronglogin", "sl_startup_cycle_start", today, false);
            remaining = confFrequency;
            PreferenceStore.setInt("stronglogin", "sl_startup_remaining", remaining, false);
        }

        // Set only after the cycle state is current, so a waiting callback sees the refreshed
        // remaining count.
        configFetched = true;
        checkAndNotify();
    }

    @Override
    public void reset() {
        // StrongLoginManager2 calls this for every strategy when the config request fails, so a
        // waiting callback can still be answered from the stored rule.
        if (confTimestamp == 0) {
            noConfig = true;
        }
        handleConfigTime(-1L);
    }

    @Override
    public void applyConfig(RewardTask config) {
        if (config.updateTime == 0) {
            noConfig = true;
        }

        // A rule counts as new only when its updateTime differs from the stored one. The same
        // updateTime keeps the persisted cycle and remaining count; a new rule restarts the cycle
        // at the server's day start with a full quota.
        boolean needUpdate = config.updateTime != confTimestamp;
        if (needUpdate) {
            startupId = config.id;
            PreferenceStore.setLong("stronglogin", "sl_conf_startup_id", startupId, false);

            confFrequency = config.num;
            PreferenceStore.setInt("stronglogin", "sl_conf_startup_frequency", confFrequency, false);

            confCycle = config.cycle;
            PreferenceStore.setInt("stronglogin", "sl_conf_startup_cycle", confCycle, false);

            cycleStart = KwDate.getDayStart(config.serverTime);
            PreferenceStore.setLong("stronglogin", "sl_startup_cycle_start", cycleStart, false);

            remaining = confFrequency;
            PreferenceStore.setInt("stronglogin", "sl_startup_remaining", remaining, false);

            confTimestamp = config.updateTime;
            PreferenceStore.setLong("stronglogin", "sl_conf_startup_timestamp", confTimestamp, false);

            // 空值按空字符串保存
            configDesc = config.content;
            PreferenceStore.setString("stronglogin", "sl_conf_start_ui_desc",
                    TextUtils.isEmpty(configDesc) ? "" : configDesc, false);
            configDescUrl = config.skipUrl;
            PreferenceStore.setString("stronglogin", "sl_conf_start_ui_url",
                    TextUtils.isEmpty(configDescUrl) ? "" : configDescUrl, false);
        }

        // Runs whether or not the rule changed, so the elapsed-cycle check and the callback answer
        // happen on every applyConfig.
        handleConfigTime(config.serverTime);
    }

    /**
     * Lowers only the persisted count, which the field initialiser reads when a new instance is
     * built; the remaining field of this instance keeps its value.
     */
    public void consume2() {
        LogManager.debug("StartupStrongLogin", "consume()");
        // At 0 nothing is written, so this method never stores a negative count.
        if (remaining > 0) {
            PreferenceStore.setInt("stronglogin", "sl_startup_remaining", remaining - 1, false);
            LogManager.debug("StartupStrongLogin", "consume()-remain:" + (remaining - 1));
        }
    }

    @Override
    public int getType() {
        // StrongLoginManager2 matches this value against RewardTask.type to choose which server
        // entry is passed to applyConfig.
        return 2;
    }

    /**
     * Replaces any listener that is still waiting and evaluates at once. If the config is not
     * fetched yet, the answer comes later from handleConfigTime.
     */
    public void setCallback(ProgressListener listener) {
        LogManager.debug("StartupStrongLogin", "isStartupNeedLogin");
        this.callback = listener;
        checkAndNotify();
    }


    @Override
    public String toString() {
        // A zero timestamp means no rule was ever stored or applied, so only the short form is
        // printed.
        if (0 == confTimestamp) {
            return "启动配置：无配置";
        } else {
            KwDate date = new KwDate(confTimestamp);
            return "启动配置：{" +
                    "mConfTimestamp=" + confTimestamp +
                    ", mConfFrequency=" + confFrequency +
                    ", mConfCycle=" + confCycle +
                    ", mStartDay=" + cycleStart +
                    ", mRemaining=" + remaining +
                    ", callback=" + callback +
                    ", isConfigFetched=" + configFetched +
                    ", isServiceNoConfig=" + noConfig +
                    ", mConfigDesc=" + configDesc +
                    ", mConfigDescUrl=" + configDescUrl + "}" +
                    "友好日期-" + date.getFriendlyDate();
        }
    }

    /**
     * The listener is read when the subscriber runs and is cleared after its first onProgress. A
     * registered listener therefore hears at most once, and later checkAndNotify calls do nothing
     * until setCallback is called again.
     */
    private void notifyCallback(final boolean isShow, final int noShowType) {
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                ProgressListener current = callback;
                if (current != null) {
                    current.onProgress(isShow, noShowType);
                    callback = null;
                }
            }
        });
    }

    public long getStartupId() {
        return startupId;
    }

    public String getConfigDesc() {
        return configDesc;
    }

    public String getConfigDescUrl() {
        return configDescUrl;
    }
}
