/*
 * Keeps one user's VIP privileges, where each privilege group arrives as a comma-joined string
 * that its setter splits into a String array. Expiry times are kept both in expireTime and in a
 * map keyed by tier name. Getters hand back those arrays and map values directly.
 */
package app.bean;

import java.util.HashMap;
import java.util.Map;

public class VipPrivileges {
    private String userId;

    /**
     * Each array is null until its setter runs, and its getter then returns the array itself, not
     * a copy, so callers can change the stored entries.
     */
    private String[] vipPrivileges;

    private String[] listenPrivileges;

    private String[] downloadPrivileges;

    private String[] lyricPrivileges;

    private String[] cloudPrivileges;

    private String[] offlinePrivileges;

    private String[] skinPrivileges;

    private String[] ringPrivileges;

    private String[] themePrivileges;

    private String[] fontPrivileges;

    private String[] adPrivileges;

    private String[] widgetPrivileges;

    private String[] iconPrivileges;

    private String[] effectPrivileges;

    private String[] badgePrivileges;

    private String[] avatarPrivileges;

    private String[] bannerPrivileges;

    private String[] vehiclePrivileges;

    private String[] luxuryPrivileges;

    private String[] ticketPrivileges;

    /**
     * This field is separate from expireMap: setExpireTime and getExpireTime never touch the map,
     * and the map setters never touch this field.
     */
    private long expireTime;

    /**
     * The map is filled only by the four tier setters below, under the keys "free", "svipExpire",
     * "vipLuxuryExpire" and "vipVehicleExpire", and a later call for the same tier replaces the
     * earlier value.
     */
    private Map<String, Long> expireMap = new HashMap();

    public String[] getVipPrivileges() {
        return this.vipPrivileges;
    }

    public String[] getDownloadPrivileges() {
        return this.downloadPrivileges;
    }

    public void setCloudPrivileges(String cloudPrivileges) {
        // split needs a non-null argument, so null throws NullPointerException; "a,,b" gives three
        // entries with an empty middle one, while trailing empties are dropped, so "a,b," gives
        // two.
        this.cloudPrivileges = cloudPrivileges.split(",");
    }

    public String[] getOfflinePrivileges() {
        return this.offlinePrivileges;
    }

    public String[] getLyricPrivileges() {
        return this.lyricPrivileges;
    }

    public String[] getCloudPrivileges() {
        return this.cloudPrivileges;
    }

    public String[] getListenPrivileges() {
        return this.listenPrivileges;
    }

    public void setAdPrivileges(String adPrivileges) {
        this.adPrivileges = adPrivileges.split(",");
    }

    public String[] getRingPrivileges() {
        return this.ringPrivileges;
    }

    public void setIconPrivileges(String iconPrivileges) {
        this.iconPrivileges = iconPrivileges.split(",");
    }

    public void setThemePrivileges(String themePrivileges) {
        this.themePrivileges = themePrivileges.split(",");
    }

    public void setVipPrivileges(String vipPrivileges) {
        // Every privilege setter splits the same way: "x,y" becomes the two-entry array [x, y],
        // which replaces any earlier array.
        this.vipPrivileges = vipPrivileges.split(",");
    }

    public void setWidgetPrivileges(String widgetPrivileges) {
        this.widgetPrivileges = widgetPrivileges.split(",");
    }

    public void setFontPrivileges(String fontPrivileges) {
        this.fontPrivileges = fontPrivileges.split(",");
    }

    public String[] getThemePrivileges() {
        return this.themePrivileges;
    }

    public void setRingPrivileges(String ringPrivileges) {
        this.ringPrivileges = ringPrivileges.split(",");
    }

    public void setSkinPrivileges(String skinPrivileges) {
        this.skinPrivileges = skinPrivileges.split(",");
    }

    public String[] getAdPrivileges() {
        return this.adPrivileges;
    }

    public String[] getIconPrivileges() {
        return this.iconPrivileges;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDownloadPrivileges(String downloadPrivileges) {
        this.downloadPrivileges = downloadPrivileges.split(",");
    }

    public String[] getEffectPrivileges() {
        return this.effectPrivileges;
    }

    public void setAvatarPrivileges(String avatarPrivileges) {
        this.avatarPrivileges = avatarPrivileges.split(",");
    }

    public void setLyricPrivileges(String lyricPrivileges) {
        this.lyricPrivileges = lyricPrivileges.split(",");
    }

    public void setBadgePrivileges(String badgePrivileges) {
        this.badgePrivileges = badgePrivileges.split(",");
    }

    public void setListenPrivileges(String listenPrivileges) {
        this.listenPrivileges = listenPrivileges.split(",");
    }

    public void setEffectPrivileges(String effectPrivileges) {
        this.effectPrivileges = effectPrivileges.split(",");
    }

    public void setOfflinePrivileges(String offlinePrivileges) {
        this.offlinePrivileges = offlinePrivileges.split(",");
    }

    public void setFreeExpire(long freeExpire) {
        // The key here is "free", not a name ending in Expire like the other tiers, so getExpire
        // must be asked for "free".
        this.expireMap.put("free", Long.valueOf(freeExpire));
    }

    public void setSvipExpire(long svipExpire) {
        // The value is stored under "svipExpire", the exact string getExpire needs to read it
        // back.
        this.expireMap.put("svipExpire", Long.valueOf(svipExpire));
    }

    public void setVipLuxuryExpire(long vipLuxuryExpire) {
        this.expireMap.put("vipLuxuryExpire", Long.valueOf(vipLuxuryExpire));
    }

    public void setVipVehicleExpire(long vipVehicleExpire) {
        this.expireMap.put("vipVehicleExpire", Long.valueOf(vipVehicleExpire));
    }

    public String[] getBannerPrivileges() {
        return this.bannerPrivileges;
    }

    public void setBannerPrivileges(String bannerPrivileges) {
        this.bannerPrivileges = bannerPrivileges.split(",");
    }

    public String[] getAvatarPrivileges() {
        return this.avatarPrivileges;
    }

    public String[] getFontPrivileges() {
        return this.fontPrivileges;
    }

    public String[] getSkinPrivileges() {
        return this.skinPrivileges;
    }

    public String[] getWidgetPrivileges() {
        return this.widgetPrivileges;
    }

    public String[] getBadgePrivileges() {
        return this.badgePrivileges;
    }

    public void setExpireTime(long expire) {
        this.expireTime = expire;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public long getExpire(String type) {
        // The map value is unboxed directly, so a type never set gives no default and throws
        // NullPointerException; pass one of the four keys, after its setter has run.
        return ((Long) this.expireMap.get(type)).longValue();
    }

    public void setVehiclePrivileges(String vehiclePrivileges) {
        // The vehicle and luxury groups match the vipVehicleExpire and vipLuxuryExpire map entries
        // by name only, and nothing here links them.
        this.vehiclePrivileges = vehiclePrivileges.split(",");
    }

    public String[] getVehiclePrivileges() {
        return this.vehiclePrivileges;
    }

    public void setLuxuryPrivileges(String luxuryPrivileges) {
        this.luxuryPrivileges = luxuryPrivileges.split(",");
    }

    public String[] getLuxuryPrivileges() {
        return this.luxuryPrivileges;
    }

    public void setTicketPrivileges(String ticketPrivileges) {
        this.ticketPrivileges = ticketPrivileges.split(",");
    }
}
