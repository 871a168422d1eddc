/*
 * Bag of integer pay switches plus a status code and a VIP state string, each written through its
 * own setter. Seven switches have getters; every other value is write-only here and surfaces only
 * in toString. toString in turn leaves out the five switches from payBar to payTrial, so no single
 * output of this class shows every field.
 */
package app.model2;

public class PaySwitchInfo {
    /**
     * Switches are ints rather than booleans, so each one defaults to 0 when unset, and the shown
     * code gives no meaning to any particular value.
     */
    private int contentSwitch;
    private int payAudioSwitch;
    private int payBarSwitch;
    private int payContent501Switch;
    private int payContentDigestAlbumSwitch;
    private int payContentIxroVikSwitch;
    private int payContentVinylSwitch;
    /**
     * No getter or setter in this class touches this field, yet toString prints it, so with only
     * the shown methods it always prints 0.
     */
    private int payContentVipSwitch;
    private int payDownloadSwitch;
    private int payMusicSwitch;
    private int payTrialSwitch;
    private int payVipCustomSwitch;
    private int payVipSuperSwitch;
    private int payVipVehicleSwitch;
    /**
     * Written by setStatus and shown in toString, with no getter; it defaults to 0.
     */
    private int status;
    /**
     * Free-form string with no validation; null until setVipState runs.
     */
    private String vipState;

    /**
     * This getter and the next four return switches that toString leaves out, so a logged instance
     * never shows their values.
     */
    public int getPayBarSwitch() {
        return this.payBarSwitch;
    }

    public int getPayDownloadSwitch() {
        return this.payDownloadSwitch;
    }

    public int getPayMusicSwitch() {
        return this.payMusicSwitch;
    }

    public int getPayAudioSwitch() {
        return this.payAudioSwitch;
    }

    public int getPayTrialSwitch() {
        return this.payTrialSwitch;
    }

    /**
     * One of only two switches that both have a getter and appear in toString.
     */
    public int getPayContentDigestAlbumSwitch() {
        return this.payContentDigestAlbumSwitch;
    }

    public int getPayVipSuperSwitch() {
        return this.payVipSuperSwitch;
    }

    public void setPayBarSwitch(int payBarSwitch) {
        this.payBarSwitch = payBarSwitch;
    }

    public void setContentSwitch(int contentSwitch) {
        this.contentSwitch = contentSwitch;
    }

    public void setPayDownloadSwitch(int payDownloadSwitch) {
        this.payDownloadSwitch = payDownloadSwitch;
    }

    public void setPayMusicSwitch(int payMusicSwitch) {
        this.payMusicSwitch = payMusicSwitch;
    }

    public void setPayAudioSwitch(int payAudioSwitch) {
        this.payAudioSwitch = payAudioSwitch;
    }

    public void setPayTrialSwitch(int payTrialSwitch) {
        this.payTrialSwitch = payTrialSwitch;
    }

    public void setPayContent501Switch(int payContent501Switch) {
        this.payContent501Switch = payContent501Switch;
    }

    public void setPayContentDigestAlbumSwitch(int payContentDigestAlbumSwitch) {
        this.payContentDigestAlbumSwitch = payContentDigestAlbumSwitch;
    }

    public void setPayContentIxroVikSwitch(int payContentIxroVikSwitch) {
        this.payContentIxroVikSwitch = payContentIxroVikSwitch;
    }

    public void setPayContentVinylSwitch(int payContentVinylSwitch) {
        this.payContentVinylSwitch = payContentVinylSwitch;
    }

    public void setPayVipCustomSwitch(int payVipCustomSwitch) {
        this.payVipCustomSwitch = payVipCustomSwitch;
    }

    public void setPayVipSuperSwitch(int payVipSuperSwitch) {
        this.payVipSuperSwitch = payVipSuperSwitch;
    }

    public void setPayVipVehicleSwitch(int payVipVehicleSwitch) {
        this.payVipVehicleSwitch = payVipVehicleSwitch;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stored as given; a null value is allowed, and toString then renders it as vipState='null'.
     */
    public void setVipState(String vipState) {
        this.vipState = vipState;
    }

    /**
     * Prints switches in its own fixed order starting with payVipSuperSwitch. String concatenation
     * turns a null vipState into the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "PaySwitchInfo{payVipSuperSwitch=" + this.payVipSuperSwitch + ", payContentDigestAlbumSwitch=" + this.payContentDigestAlbumSwitch + ", payContentIxroVikSwitch=" + this.payContentIxroVikSwitch + ", payContentVipSwitch=" + this.payContentVipSwitch + ", payContentVinylSwitch=" + this.payContentVinylSwitch + ", payContent501Switch=" + this.payContent501Switch + ", contentSwitch=" + this.contentSwitch + ", payVipVehicleSwitch=" + this.payVipVehicleSwitch + ", payVipCustomSwitch=" + this.payVipCustomSwitch + ", status=" + this.status + ", vipState='" + this.vipState + '\'' + '}';
    }
}
