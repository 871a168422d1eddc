/*
 * Describes an available app update and moves it to and from a named preference section. load
 * reads the version, source address, hint text and cancel count. save writes back only the
 * version, source and hint, not the cancel count or the update and force flags. isInvalid and
 * createInstallerName derive their results from the current version and address fields.
 */
package cn.zenrevik.bean;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import prefs.Prefs;

public class UpdateInfo extends ExtraBean {

    private String newVersion;

    private String downUrl;

    private String tips;

    private boolean update;

    private boolean force;

    private int cancleTimes;

    public int getCancleTimes() {
        return cancleTimes;
    }

    public String getDownUrl() {
        return downUrl;
    }
    
    public String getNewVersion() {
        return newVersion;
    }

    public String getTips() {
        return tips;
    }

    public boolean isForce() {
        return force;
    }
    
    /**
     * Invalid when either the version or the download address is null or empty. For example, after
     * load from a section with no "version" key the version is "", so the info is invalid.
     */
    public boolean isInvalid(){
    	return TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(downUrl);
    }

    public boolean isUpdate() {
        return update;
    }

    public void setCancleTimes(int cancleTimes) {
        this.cancleTimes = cancleTimes;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * The version prefix is removed before it is added again, so a version that already carries
     * the prefix does not get it twice.
     */
    public String createInstallerName(){
    	// For example, newVersion "KuwoIxroVik_ar_1.2" gives "KuwoIxroVik_ar_1.2.apk", and a null
    	// version gives "KuwoIxroVik_ar_.apk".
    	return "KuwoIxroVik_" + "ar_" + (newVersion != null ? (newVersion.replace("KuwoIxroVik_ar_", "")) : "")  + ".apk";
    }

    /**
     * load in update info from config
     */
    public boolean load(String confSecName) {
    	// An empty section name returns false and leaves all fields unchanged.
    	if (TextUtils.isEmpty(confSecName)) {
    		return false;
		}
        newVersion = Prefs.getString(confSecName, "version", "");
        downUrl = Prefs.getString(confSecName, "source", "");
        cancleTimes = Prefs.getInt(confSecName, "upgrade_cancle_click_times", 0);
        tips = Prefs.getString(confSecName, "hint", "");
        // Turns each two-character sequence of backslash and n in the stored hint into a real line
        // break.
        tips = tips.replace("\\n", "\n");
        return true;
    }
    
    /**
     * save update info to config
     */
    public boolean save(String confSecName) {
    	if (TextUtils.isEmpty(confSecName)) {
    		return false;
    	}
    	LogMgr.log("kwTest", "save confSecName: " + confSecName + " newVersion:" + newVersion + " downUrl:" + downUrl + " tips:" + tips);
		// && stops at the first failed write. If writing version fails, nothing more is written;
		// if writing source fails, the version has already been written, so the section can be
		// left partly updated.
		boolean result = Prefs.putString(confSecName, "version", newVersion, false)
                		&& Prefs.putString(confSecName, "source", downUrl, false)
                		&& Prefs.putString(confSecName, "hint", tips, false);
        return result;
    }


    @Override
    public String toString() {
        return    "  version=" + (newVersion == null ? "" : newVersion)
                + ", url=" + (downUrl == null ? "" : downUrl)
                + ", hint=" + (tips == null ? "" : tips);
    }
}
