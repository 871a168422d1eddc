/*
 * Copies pay and permission fields from server JSON onto Music and MusicInfo objects. parsePayInfo
 * does the field reading. parseExtraInfo applies it to a nested "payInfo" object and also picks
 * the minfo string. parseMusicInfo and parseEncodedMusicInfo parse a plain or Base64 JSON string
 * into a scratch Music and copy its pay fields onto the MusicInfo. Parse failures are swallowed
 * and leave the target unchanged.
 */
package app.startup.data;

import android.text.TextUtils;

import app.crypt.Base64Util;
import app.log.LogManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.util.AppConfig;

import org.json.JSONObject;

/**
 * 歌曲扩展信息解析器
 * 负责解析歌曲的付费信息、权限信息等扩展数据
 */
public class MusicExtraInfoParser {

    /**
     * 解析歌曲的扩展信息
     * @param music 歌曲对象
     * @param musicObj 包含扩展信息的JSON对象
     */
    public static void parseExtraInfo(Music music, JSONObject musicObj){
        if (musicObj == null){
            return;
        }
        // A missing "payInfo" object makes parsePayInfo return false and set nothing, while minfo
        // is still read below.
        JSONObject payInfo = musicObj.optJSONObject("payInfo");
        parsePayInfo(music, payInfo);

        String minfo = musicObj.optString("minfo");
        String n_minfo = musicObj.optString("n_minfo");
        LogManager.info("MusicExtraInfoParser", "parse minfo: " + musicObj.has("minfo") + " n_minfo: " + musicObj.has("n_minfo"));
        // With favorites enabled, the newer n_minfo is preferred and minfo is the fallback when it
        // is absent or empty; otherwise minfo is always used. optString yields "" for missing
        // keys, so either value may be empty.
        if (AppConfig.isFavoriteEnabled()) {
            if (TextUtils.isEmpty(n_minfo)) {
                LogManager.warn("MusicExtraInfoParser", "不包含 n_mininfo" );
                music.setMinfo(minfo);
            } else {
                music.setMinfo(n_minfo);
            }
        } else {
            music.setMinfo(minfo);
        }
    }

    /**
     * 解析歌曲信息字符串
     * @param musicInfo 音乐信息对象
     * @param info 包含歌曲信息的JSON字符串
     */
    public static void parseMusicInfo(MusicInfo musicInfo, String info){
        Music music = new Music();
        JSONObject musicObj = null;
        try {
            // A malformed string leaves musicObj null, so parsePayInfo returns false and musicInfo
            // is not touched.
            musicObj = new JSONObject(info);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        boolean isSuccess = parsePayInfo(music, musicObj);
        if (isSuccess) {
            // The scratch Music only converts the raw strings; these six fields are the ones
            // copied across.
            musicInfo.setPayTagIndex(music.getPayTagIndex());
            musicInfo.setNplay(music.nplay);
            musicInfo.setNdown(music.ndown);
            musicInfo.setOverseasNplay(music.overseasNplay);
            musicInfo.setOverseasNdown(music.overseasNdown);
            musicInfo.setFeeType(music.getFeeType());
        }
    }

    /**
     * 解析Base64编码的歌曲信息
     * @param musicInfo 音乐信息对象
     * @param info Base64编码的JSON字符串
     */
    public static void parseEncodedMusicInfo(MusicInfo musicInfo, String info){
        String decodeString = null;
        JSONObject musicObj = null;

        try {
            decodeString = Base64Util.decode(info, "utf-8");
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // A Base64 failure ends here. A decoded but malformed JSON text falls through with
        // musicObj null and copies nothing.
        if (decodeString == null){
            return;
        }

        try {
            musicObj = new JSONObject(decodeString);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        Music music = new Music();
        boolean isSuccess = parsePayInfo(music, musicObj);
        if (isSuccess) {
            musicInfo.setPayTagIndex(music.getPayTagIndex());
            musicInfo.setNplay(music.nplay);
            musicInfo.setNdown(music.ndown);
            musicInfo.setOverseasNplay(music.overseasNplay);
            musicInfo.setOverseasNdown(music.overseasNdown);
            musicInfo.setFeeType(music.getFeeType());
        }
    }

    /**
     * 解析支付信息
     * @param music 歌曲对象
     * @param musicObj 包含支付信息的JSON对象
     * @return 是否解析成功
     */
    public static boolean parsePayInfo(Music music, JSONObject musicObj){
        // Returns true whenever an object is given, even if it has none of these keys; missing
        // keys arrive as empty strings.
        if (musicObj != null){
            String nplay = musicObj.optString("nplay");
            String ndown = musicObj.optString("ndown");
            String overseasNplay = musicObj.optString("overseas_nplay");
            String overseasNdown = musicObj.optString("overseas_ndown");
            String paytagindex = musicObj.optString("paytagindex");
            music.setPayInfo(nplay, overseasNplay, ndown, overseasNdown, paytagindex);
            String feeType = musicObj.optString("feeType");
            music.setFeeType(feeType);
            return true;
        }
        return false;
    }
}
