/*
 * Holds a user's level and status strings, set separately; nothing in it reads them back.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

public class VipUserStatusInfo {
    private String vipLevel;
    private String vipStatus;

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }
}
