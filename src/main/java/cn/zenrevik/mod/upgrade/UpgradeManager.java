/*
 * Single entry point that owns one ApkUpgradeChecker and exposes its actions: a delayed upgrade
 * check, dismissing the dialog, and a version report limited by values stored in preferences.
 */
package cn.zenrevik.mod.upgrade;

import android.text.TextUtils;

import app.bus.MessageManager;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.KwDate;
import app.config2.PreferenceStore;

public class UpgradeManager {
    private static UpgradeManager instance;
    private final ApkUpgradeChecker checker;

    private UpgradeManager() {
        checker = new ApkUpgradeChecker();
    }

    /**
     * Synchronized so that concurrent first calls create only one manager and one checker.
     */
    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void dismissUpgradeDialog() {
        if (checker != null) {
            checker.dismissDialog();
        }
    }

    public void reportDailyVersion() {
        String date = new KwDate().toDateString();
        String preDate = PreferenceStore.getString("appconfig", "key_report_daily_version_time", "");
        String installFileName = DeviceUtils2.installFileName;
        String preInstallFileName = PreferenceStore.getString("appconfig", "key_report_daily_version_cache", "");
        // The report is sent when either the date or the install file name differs from the stored
        // values, so it goes out at most once per day for each install file; a new install file on
        // the same day triggers another report. Both values are stored before the request, so a
        // failed request is not retried that day.
        if (!TextUtils.equals(installFileName, preInstallFileName) || !TextUtils.equals(date, preDate)) {
            PreferenceStore.putString("appconfig", "key_report_daily_version_time", date, false);
            PreferenceStore.putString("appconfig", "key_report_daily_version_cache", installFileName, false);
            checker.reportVersion();
        }
    }

    public void checkUpgradeDelayed() {
        // The check runs 1000 ms later through MessageManager; checkUpgrade then moves the network
        // work to a worker thread.
        MessageManager.getInstance().postDelayed(1000, new MessageManager.Subscriber() {
            @Override
            public void call() {
                checker.checkUpgrade();
            }
        });
    }
}
