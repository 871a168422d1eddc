/*
 * Gson target for wecarflow_cfg.json, whose settings sit in one nested musicStatusConfig object.
 * The outer bean carries only that object plus the inherited version and from fields.
 * MusicConfigManager extracts the nested bean and builds a default one when the JSON lacks it. The
 * getter here can therefore return null, but callers of the manager never see that.
 */
package com.tencent.configcenter.bean;

import com.google.gson.annotations.SerializedName;

public class WeCarFlowConfigBean extends BaseConfigBean {
    /**
     * Mapped from the JSON key musicStatusConfig, the field name, because it has no
     * SerializedName. It stays null if that key is missing.
     */
    MusicStatusConfigBean musicStatusConfig;

    public MusicStatusConfigBean getMusicStatusConfig() {
        return musicStatusConfig;
    }


    /**
     * Static, with an implicit no-argument constructor that Gson uses, so every initializer below
     * remains the value for keys the JSON leaves out. For example, a config holding only
     * {"tts_engine":"x"} still reports playSuiXiTingTingAuto as true and both upload intervals as
     * 10000.
     */
    public static class MusicStatusConfigBean {
        @SerializedName("tts_engine")
        String ttsEngine = "cn.zenrevik.kwmusiccar.channel.tts.DefaultTTSEngine";
        @SerializedName("channel_manager")
        String channelManager = "cn.zenrevik.kwmusiccar.channel.channelmanager.DefaultChannelManager";
        @SerializedName("android_mediaplayer")
        boolean androidMediaplayer = false;
        @SerializedName("secondary_display")
        boolean secondaryDisplay = false;
        @SerializedName("force_play_when_init")
        boolean forcePlayWhenInit = false;
        @SerializedName("play_suixitingting_auto")
        boolean playSuiXiTingTingAuto = true;
        @SerializedName("pause_when_play_tts")
        boolean pauseWhenPlayTTS = false;
        @SerializedName("enable_radio_sort")
        boolean enableRadioSort = false;
        @SerializedName("disenable_exit_dialog")
        boolean disenableExitDialog = false;
        @SerializedName("deprecate_dingdang")
        boolean deprecateDingdang = false;
        @SerializedName("enable_driver_distraction")
        boolean enableDriverDistraction = false;
        @SerializedName("platform_name")
        String platformName = "";
        @SerializedName("is_upload_history")
        boolean isUploadHistory = true;
        @SerializedName("upload_book_history_interval")
        int uploadBookHistoryInterval = 10000;
        @SerializedName("upload_radio_history_interval")
        int uploadRadioHistoryInterval = 10000;

        /**
         * These two have no SerializedName, so they read the JSON keys enableUpgrade and
         * isLanguageChinese verbatim.
         */
        boolean enableUpgrade = true;
        boolean isLanguageChinese = false;

        public boolean isPlaySuiXiTingTingAuto() {
            return playSuiXiTingTingAuto;
        }

        public String getTtsEngine() {
            return ttsEngine;
        }

        public String getPlatformName() {
            return platformName;
        }

        public String getChannelManager() {
            return channelManager;
        }

        public boolean isEnableRadioSort() {
            return enableRadioSort;
        }

        public boolean isEnableDriverDistraction() {
            return enableDriverDistraction;
        }

        public boolean isUploadHistory() {
            return isUploadHistory;
        }

        public int getUploadBookHistoryInterval() {
            return uploadBookHistoryInterval;
        }

        public int getUploadRadioHistoryInterval() {
            return uploadRadioHistoryInterval;
        }

        public boolean isDeprecateDingdang() {
            return deprecateDingdang;
        }

        public boolean isPauseWhenPlayTTS() {
            return pauseWhenPlayTTS;
        }

        public boolean isForcePlayWhenInit() {
            return forcePlayWhenInit;
        }

        public boolean isLanguageChinese() {
            return isLanguageChinese;
        }

        public boolean isDisenableExitDialog() {
            return disenableExitDialog;
        }

        public boolean isAndroidMediaplayer() {
            return androidMediaplayer;
        }

        public boolean isSecondaryDisplay() {
            return secondaryDisplay;
        }

        public boolean isEnableUpgrade() {
            return enableUpgrade;
        }
    }
}
