/*
 * Holds one upgrade offer: a version, a download URL, hint text and a prompt count. It moves these
 * to and from one named ConfMgr section under the keys version, url, intro and prompedtimes. load
 * and save skip an empty section name and return false for it. isValid requires the three text
 * fields to be non-empty.
 */
package cn.zenrevik.mod.upgrade;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;

public class AppUpgradeInfo {

    public static final String TAG = "AppUpgradeInfo";

    public String mVersion = null;

    public String mUrl = null;

    public String mHint = null;

    public long mPromptedTimes = 0;

    public String createInstallerName() {
        // Any existing prefix is removed before it is added again, so the versions
        // "kwplayercar_5.1" and "5.1" both give "kwplayercar_5.1.apk"; a null version gives
        // "kwplayercar_.apk".
        return "kwplayercar_" + (null == mVersion ? "" : mVersion.replace("kwplayercar_", "")) + ".apk";
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mVersion) && !TextUtils.isEmpty(mUrl)
                && !TextUtils.isEmpty(mHint);
    }

    public boolean load(String confSecName) {
        if (TextUtils.isEmpty(confSecName)) return false;

        mVersion = ConfMgr.getStringValue(confSecName, "version", "");
        mUrl = ConfMgr.getStringValue(confSecName, "url", "");
        mHint = ConfMgr.getStringValue(confSecName, "intro", "");
        mPromptedTimes = ConfMgr.getLongValue(confSecName, "prompedtimes", 0L);
        // Turns each stored two-character backslash-n sequence into a real line break.
        mHint = mHint.replace("\\n", "\n");
        return true;
    }

    public boolean save(String confSecName) {
        if (TextUtils.isEmpty(confSecName)) return false;
        LogMgr.debug(TAG, "save confSecName: " + confSecName + " mVersion:" + mVersion
                + " mUrl:" + mUrl + " mHint:" + mHint + " mPromptedTimes:" +mPromptedTimes);
        boolean succ = false;
        // The && chain stops at the first failed write, leaving the later keys unwritten, and the
        // method then returns false.
        if (ConfMgr.setStringValue(confSecName, "version", this.mVersion, false)
                && ConfMgr.setStringValue(confSecName, "url", this.mUrl, false)
                && ConfMgr.setStringValue(confSecName, "intro", this.mHint, false)
                && ConfMgr.setLongValue(confSecName, "prompedtimes", this.mPromptedTimes, false)) {
            succ = true;
        }
        return succ;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("  version=").append(this.mVersion == null ? "" : this.mVersion);
        sb.append(", url=").append(this.mUrl == null ? "" : this.mUrl);
        sb.append(", hint=").append(this.mHint == null ? "" : this.mHint);
        sb.append(", PromptedTimes=").append(this.mPromptedTimes);
        LogMgr.debug(TAG, sb.toString());
        // Every call also logs the text at debug level.
        return sb.toString();
    }

}
