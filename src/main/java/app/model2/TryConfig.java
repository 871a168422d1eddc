/*
 * Trial settings for one try type: a duration, a limit, a status, a tip and a title. Five key
 * constants name trial kinds. The constants are public static but not final, so any code can
 * reassign them, and the change then applies everywhere.
 */
package app.model2;

public class TryConfig {
    public static String alQualityTryKey = "AL_QUALITY_TRY";
    public static String hrQualityTryKey = "HR_QUALITY_TRY";
    public static String superQualityTryKey = "SUPER_QUALITY_TRY";
    public static String vinylMusicTryKey = "VINYL_MUSIC_TRY";
    public static String vipMusicTryKey = "VIP_MUSIC_TRY";
    /**
     * maxTryCount, tryIndex and tryTitle are write-only here; no getter exposes them.
     */
    private int maxTryCount;
    private int tryDuration;
    private int tryIndex;
    /**
     * Kept apart from maxTryCount, and this class sets no relation between the two; both default
     * to 0.
     */
    private int tryLimit;
    private int tryStatus;
    private String tryTip;
    private String tryTitle;
    /**
     * Free-form string; nothing here compares it with the key constants above.
     */
    private String tryType;

    public int getTryDuration() {
        return this.tryDuration;
    }

    public String getTryType() {
        return this.tryType;
    }

    public int getTryStatus() {
        return this.tryStatus;
    }

    public int getTryLimit() {
        return this.tryLimit;
    }

    public String getTryTip() {
        return this.tryTip;
    }

    public void setMaxTryCount(int maxTryCount) {
        this.maxTryCount = maxTryCount;
    }

    public void setTryIndex(int tryIndex) {
        this.tryIndex = tryIndex;
    }

    public void setTryDuration(int tryDuration) {
        this.tryDuration = tryDuration;
    }

    public void setTryTitle(String tryTitle) {
        this.tryTitle = tryTitle;
    }

    public void setTryType(String tryType) {
        this.tryType = tryType;
    }

    public void setTryStatus(int tryStatus) {
        this.tryStatus = tryStatus;
    }

    public void setTryLimit(int tryLimit) {
        this.tryLimit = tryLimit;
    }

    public void setTryTip(String tryTip) {
        this.tryTip = tryTip;
    }
}
