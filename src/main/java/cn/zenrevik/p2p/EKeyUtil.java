/*
 * Saves and reads per-track keys in the "sec_ekey" preference store, under a lowercase key built
 * from resource id, bitrate and format. saveEKey Base64-decodes and decrypts the value before
 * storing it. getEKey reads it back under the same key, or returns "" if absent. Both paths pass
 * through checkFormat, so they agree on the key.
 */
package cn.zenrevik.p2p;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicFormat;
import cn.zenrevik.base.util.DeviceUtils2;

import app.config2.PreferenceStore;
import app.log.LogManager;

import app.crypt.Base64Util;
import app.crypt.CipherDecryptor;

public class EKeyUtil {
    private static final String TAG = "EKeyUtil";

    /**
     * A format that MusicFormat.parse does not recognise is chosen from the bitrate: up to 96
     * gives AAC, up to 999 MP3, up to 20201 FLAC, and above that MFLAC. For example, bitrate 320
     * with an unknown format yields MP3's format string; a recognised format is returned
     * unchanged.
     */
    public static String checkFormat(int bitrate, String format) {
        if (MusicFormat.parse(format) == MusicFormat.NONE) {
            if (bitrate <= 96) {
                format = MusicFormat.AAC.getFormat();
            } else if (bitrate <= 999) {
                format = MusicFormat.MP3.getFormat();
            } else if (bitrate <= 20201) {
                format = MusicFormat.FLAC.getFormat();
            } else {
                format = MusicFormat.MFLAC.getFormat();
            }
        }
        return format;
    }

    public static String getEKey(long rid, int bitrate, String format) {
        String strKey = getStringKey(rid, bitrate, checkFormat(bitrate, format));
        return PreferenceStore.getString("sec_ekey", strKey, "");
    }

    public static String getEncryptFormat(int bitrate, String format) {
        format = checkFormat(bitrate, format);
        return (bitrate + "k" + format).toLowerCase();
    }

    private static String getStringKey(long rid, int bitrate, String format) {
        format = checkFormat(bitrate, format);
        // With rid 123 and bitrate 320 the key starts "123-320k" and ends with the lowercased
        // format.
        String strKey = (rid + "-" + bitrate + "k" + format).toLowerCase();
        return strKey;
    }

    public static void saveEKey(String eKey, long rid, int bit, String format, String gkey) {
        LogManager.info(TAG, gkey + " -> saveEKey rid" + rid + " bit" + bit + " format" + format);
        if (!TextUtils.isEmpty(eKey)) {
            String realEKey = "";
            try {
                byte[] bytes = Base64Util.decode(eKey);
                bytes = CipherDecryptor.decrypt(bytes, CipherDecryptor.KEY);
                realEKey = new String(bytes).trim();
            } catch (Exception e) {
                LogManager.errorWithThrowable(TAG, " m:saveEKey ", e);
            }
            LogManager.info(TAG, "playProcess -> saveEKey eKey empty: " + TextUtils.isEmpty(realEKey));

            String deviceID = DeviceUtils2.getUniqueId();
            if(!TextUtils.isEmpty(realEKey)) {
                String strKey = getStringKey(rid, bit, format);
                // Every occurrence of this device's unique id is removed from the decrypted key
                // before it is stored.
                realEKey=realEKey.replace(deviceID,"");
                LogManager.info(TAG, "playProcess -> saveEKey after strKey:"+strKey);
                PreferenceStore.putString("sec_ekey", strKey, realEKey, false);
            }
        }
    }

    /**
     * This overload builds "rid-format" without bitrate or checkFormat. It finds a value saved by
     * saveEKey only when format already has the bitrate prefix, as getEncryptFormat returns, e.g.
     * "320k" plus the format.
     */
    public static String getEKey(long rid, String format) {
        String strKey = (rid + "-" + format).toLowerCase();
        LogManager.error(TAG, "playProcess -> getEKey strKey:" + strKey);
        return PreferenceStore.getString("sec_ekey", strKey, "");
    }
}
