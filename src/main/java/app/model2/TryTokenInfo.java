/*
 * Trial token strings for many trial kinds, plus dialog, notice and button texts. Only trialToken
 * has a getter; every other field is write-only through this class, with plain void setters.
 */
package app.model2;

public class TryTokenInfo {
    /**
     * Each *Try field is an opaque string that this class neither parses nor checks, and each is
     * null until its setter runs.
     */
    private String alQualityTry;
    private String buttonText;
    private String customTry;
    private String dialogText;
    private String hrQualityTry;
    private String noticeText;
    private String superQualityTry;
    private String ixroVikTry;
    /**
     * The only value that can be read back; null until setTrialToken runs.
     */
    private String trialToken;
    private String vehicleTry;
    private String vinylMusicTry;
    private String vipMusicTry;
    private String vipSuperTry;

    public String getTrialToken() {
        return this.trialToken;
    }

    /**
     * Button, dialog and notice texts are stored as given, with no length or content check.
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setVehicleTry(String vehicleTry) {
        this.vehicleTry = vehicleTry;
    }

    public void setAlQualityTry(String alQualityTry) {
        this.alQualityTry = alQualityTry;
    }

    public void setCustomTry(String customTry) {
        this.customTry = customTry;
    }

    public void setDialogText(String dialogText) {
        this.dialogText = dialogText;
    }

    public void setHrQualityTry(String hrQualityTry) {
        this.hrQualityTry = hrQualityTry;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public void setSuperQualityTry(String superQualityTry) {
        this.superQualityTry = superQualityTry;
    }

    public void setIxroVikTry(String ixroVikTry) {
        this.ixroVikTry = ixroVikTry;
    }

    public void setTrialToken(String trialToken) {
        this.trialToken = trialToken;
    }

    public void setVinylMusicTry(String vinylMusicTry) {
        this.vinylMusicTry = vinylMusicTry;
    }

    public void setVipMusicTry(String vipMusicTry) {
        this.vipMusicTry = vipMusicTry;
    }

    public void setVipSuperTry(String vipSuperTry) {
        this.vipSuperTry = vipSuperTry;
    }
}
