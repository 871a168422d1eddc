package cn.zenrevik.kwmusiccar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.ui.JumpUtils;

class KwCarPlay$CarPlayBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            String mkey = intent.getStringExtra("kuwo_key");
            if (action.equals("cn.zenrevik.kwmusicauto.action.EXITAPP") && App.hasRightKey(mkey)) {
                LogMgr.info("KwCarPlay", "auto sdk to exit App");
                App.getInstance().exitApp();
            } else if (action.equals("cn.zenrevik.kwmusicauto.action.OPEN_DESKLYRIC") && App.hasRightKey(mkey)) {
                ConfMgr.setBoolean("", "desk_lrc_enable", true, true);
            } else if (action.equals("cn.zenrevik.kwmusicauto.action.CLOSE_DESKLYRIC") && App.hasRightKey(mkey)) {
                ConfMgr.setBoolean("", "desk_lrc_enable", false, true);
            } else if (action.equals("cn.zenrevik.kwmusicauto.action.CLOSE_TOAST")) {
                ConfMgr.setBoolean("", "key_pref_toast_show", false, true);
            } else if (action.equals("cn.zenrevik.kwmusicauto.action.OPEN_TOAST")) {
                ConfMgr.setBoolean("", "key_pref_toast_show", true, true);
            } else if (action.equals("cn.zenrevik.kwmusicauto.action.SET_FULL_SCREEN")) {
                boolean fullScreen = intent.getBooleanExtra("key_full_screen", true);
                ConfMgr.setBoolean("", "key_set_full_screen", fullScreen, true);
            } else if (action.equals("android.intent.action.LOCALE_CHANGED")) {
                // Only this channel quits the app on a locale change
                if ("yika_dongfengxiaokangF507S".equals(DeviceUtils.UMENG_CHANNEL)) {
                    App.getInstance().exitApp();
                }
            } else if (action.equals("cn.zenrevik.kwmusicauto.action.KWPLAY_SETTING")) {
                String strKey = intent.getStringExtra("setting_strKey");
                int nValue = intent.getIntExtra("setting_value", -1);
                if (nValue != -1 && !TextUtils.isEmpty(strKey)) {
                    switch (strKey) {
                        case "key_sound_effect":
                            ConfMgr.setInt("appconfig", strKey, nValue, true);
                            return;
                        case "music_quality_when_play":
                        case "new_music_quality_when_download":
                            ConfMgr.setInt("", strKey, nValue, true);
                            return;
                        case "download_when_play_setting_enable":
                            ConfMgr.setBoolean("", strKey, nValue == 1, true);
                            return;
                        default:
                            return;
                    }
                }
            } else if (action.equals("cn.zenrevik.kwmusicauto.action.COLLECT_MUSIC")) {
                KwCarPlay.collectMusic(intent.getBooleanExtra("COLLECT", false));
            } else if (action.equals("cn.zenrevik.kwmusicauto.action.OPEN_LYRICS") || action.equals("cn.zenrevik.kwmusicauto.action.OPEN_PLAYING_LIST")) {
                KwCarPlay.openLyrics(intent.getBooleanExtra("OPEN", false));
            } else if (action.equals("cn.zenrevik.tingshucar.action.STARTAPP")) {
                DeviceUtils.IXROVIK_RUNNING = true;
            } else if (action.equals("cn.zenrevik.tingshucar.action.EXITAPP")) {
                DeviceUtils.IXROVIK_RUNNING = false;
            } else if (action.equals("kuwo.tingshucar.alive")) {
                LogMgr.info("KwCarPlay", "TestActivity");
                if (1 != intent.getIntExtra("alive", -1)) {
                    JumpUtils.jumpOtherAppActivity(context, "cn.zenrevik.tingshucar", "cn.zenrevik.tingshucar.TestActivity");
                }
            }
        }
    }
}
