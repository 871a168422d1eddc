/*
 * Carries the startup settings: kid mode flag, splash picture URL, priority, holiday skin and two
 * nested configs. Defaults apply before any setter runs: kid mode off, priority -1, skin "NONE"
 * and a fresh RecordConfig, while splashUrl and zpgaConfig stay null.
 */
package cn.zenrevik.base.bean.quku;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 启动配置信息
 */

public class StartUpConfig implements Serializable {

    /**
     * 童锁模式
     */
    private boolean kidModeOpen = false;
    /**
     * 启动闪屏图片的URL地址
     */
    private String splashUrl;
    /**
     * 优先级
     */
    private int priority = -1;
    /**
     * 节日皮肤，默认“NONE”：无皮肤
     */
    private String holidaySkin = "NONE";
    /**
     * zpga配置信息
     */
    private ZpgaConfig zpgaConfig;
    /**
     * 备案配置信息
     */
    private RecordConfig recordConfig = new RecordConfig();

    /**
     * Never null, because it is created with the object and no setter replaces it.
     */
    public RecordConfig getRecordConfig() {
        return recordConfig;
    }


    public String getHolidaySkin() {
        return holidaySkin;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public int getPriority() {
        return priority;
    }

    public ZpgaConfig getZpgaConfig() {
        return zpgaConfig;
    }

    public boolean isKidModeOpen() {
        return kidModeOpen;
    }

    public void setHolidaySkin(String holidaySkin) {
        this.holidaySkin = holidaySkin;
    }

    public void setKidModeOpen(boolean kidModeOpen) {
        this.kidModeOpen = kidModeOpen;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setZpgaConfig(ZpgaConfig zpgaConfig) {
        this.zpgaConfig = zpgaConfig;
    }

    @Override
    @NonNull
    public String toString() {
        // Covers only kid mode, skin and zpgaConfig; a fresh instance prints {kidModeOpen
        // false,holidaySkinConfigNONE,zpgaConfig:null}.
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("kidModeOpen ").append(kidModeOpen);
        sb.append(",holidaySkinConfig").append(holidaySkin);
        sb.append(",zpgaConfig:").append(zpgaConfig);
        sb.append("}");
        return sb.toString();
    }
}
