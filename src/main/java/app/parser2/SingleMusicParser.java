package app.parser2;

import android.text.TextUtils;

import app.startup.data.MusicExtraInfoParser;

import app.crypt.HashUtil;

import app.bean.StringPair;

import app.log.LogManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleMusicParser {

    /**
     * 解析高级信息
     */
    private static void parseAdvancedInfo(JSONObject obj, Music music) {
        try {
            // The advancedInfo array holds names of other keys in this same object, and each named
            // key's value is copied into the Music's advanced info. A missing array adds nothing.
            // For example, {"advancedInfo":["k1","k2"],"k1":"x","k2":null} stores k1 as "x" and,
            // after logging, k2 as "".
            JSONArray jsonArray = obj.optJSONArray("advancedInfo");
            if (jsonArray == null) {
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                String fieldName = jsonArray.optString(i);

                // Skips blank names and the literal text "null", which is what a JSON null element
                // turns into through optString.
                if (TextUtils.isEmpty(fieldName) || "null".equals(fieldName)) {
                    continue;
                }

                // A named key that is absent yields an empty string here, so it is still stored,
                // with an empty value.
                String fieldValue = obj.optString(fieldName);
                // A JSON null value reads back as the text "null". It is stored as an empty string
                // so callers never see that literal.
                if ("null".equals(fieldValue)) {
                    LogManager.error("SingleMusicParserUtils", "parseAdvancedInfo fieldName=" + fieldName + ", fieldValue=" + fieldValue);
                    fieldValue = "";
                }
                music.putAdvancedInfo(fieldName, fieldValue);
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable("SingleMusicParserUtils", "m:parseAdvancedInfo", e);
        }
    }

    /**
     * 解析接口返回的Music对象
     */
    public static Music parseMusicForApi(JSONObject obj) throws JSONException {
        // Every exception below is caught and logged, so the caller gets the Music as filled up to
        // the failing step instead of an exception.
        Music music = new Music();

        try {
            // 显示信息
            music.releaseDate = obj.optString("releaseDate");

            // 品质信息
            List<StringPair> qualityList = new ArrayList<StringPair>();
            // Each musicSize entry becomes a pair, with size as the primary value and format as
            // the secondary value.
            JSONArray jsonArray = obj.optJSONArray("musicSize");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    StringPair pair = new StringPair();
                    pair.setPrimary(jsonObject.optString("size"));
                    pair.setSecondary(jsonObject.optString("format"));
                    qualityList.add(pair);
                }
            }

            // 试听信息
            JSONArray musicFormatArray = obj.optJSONArray("noVipFormat");
            List<String> musicFormatList = new ArrayList<String>();
            // Entries are stored in their string form, so a numeric item such as 128 becomes the
            // text "128".
            if ((musicFormatArray != null) && (musicFormatArray.length() > 0)) {
                for (int i = 0; i < musicFormatArray.length(); i++) {
                    musicFormatList.add(String.valueOf(musicFormatArray.get(i)));
                }
            }

            // 格式信息
            JSONArray downloadFormatArray = obj.optJSONArray("format");
            List<String> downloadFormatList = new ArrayList<String>();
            if ((downloadFormatArray != null) && (downloadFormatArray.length() > 0)) {
                for (int i = 0; i < downloadFormatArray.length(); i++) {
                    downloadFormatList.add(String.valueOf(downloadFormatArray.get(i)));
                }
            }

            // 完善Music相关字段
            // 专辑ID
            music.albumId = obj.optInt("albumId");
            // 专辑名
            music.album = obj.optString("album");
            // 歌手ID
            music.artistId = obj.optLong("artistId");
            // 歌手名
            music.artist = obj.optString("artist");
            // 歌手头像
            music.artistImageUrl = obj.optString("artistPic");
            // 发布时间
            music.releaseDate = obj.optString("releaseDate");
            // 专辑图片
            music.imageUrl = obj.optString("pic");
            // 没有pic时使用pic300
            if (TextUtils.isEmpty(music.imageUrl)) {
            	  music.imageUrl = obj.optString("pic300");
            }
            // 时长
            music.duration = obj.optInt("duration");
            // 歌曲名
            music.name = obj.optString("name");
            // songName is used only when name is missing or empty.
            if (TextUtils.isEmpty(music.name)) {
                music.name = obj.optString("songName");
            }
            // 文件信息
            music.setMinfo(obj.optString("minfo"));
            // 歌曲id
            music.rid = obj.optLong("id");
            // 可售卖标志
            music.overseasPay = obj.optInt("overseasPay");
            // 版权控制信息
            music.overseasCopyright = obj.optString("overseasCopyright");
            // mv标识
            music.hasMv = "1".equals(obj.optString("mvFlag"));
            // 解析advanceInfo
            parseAdvancedInfo(obj, music);
        } catch (Exception e) {
            LogManager.errorWithThrowable("SingleMusicParserUtils", "m:parseMusicForApi", e);
        }
        return music;
    }

    /**
     * 解析单个Music
     */
    public static Music parseSingleMusic(JSONObject obj, boolean isLocal) {
        // All values are read into locals first and copied into music only afterwards, so an
        // exception while reading leaves the returned Music at its defaults. Exceptions are
        // printed, not rethrown.
        Music music = new Music();

        try {
            String musicname = obj.optString("name");
            if (TextUtils.isEmpty(musicname)) {
                // The same fallback as in parseMusicForApi: songName is used only when name is
                // missing or empty.
                musicname = obj.optString("songName");
            }
            String artist = obj.optString("artist");
            String album = obj.optString("album");
            int time = obj.optInt("duration");

            int musicpay = obj.optInt("pay");
            int tpay = obj.optInt("tpay");
            long musicid = obj.optLong("id");
            int bitSwitch = obj.optInt("bitSwitch");
            long albumId = obj.optLong("albumId");
            int copyright = obj.optInt("copyright");
            long artistId = obj.optLong("artistId");
            String n_minfo = obj.optString("n_minfo"); // 新的文件信息
            // This only logs a warning. Processing continues, and minfo is used further down when
            // n_minfo is empty.
            if (AppConfig.isFavoriteEnabled() && TextUtils.isEmpty(n_minfo)) {
                LogManager.warn("SingleMusicParserUtils", "n_minfo is null");
            }
            // The token is read only for limited-free songs. Otherwise token and limitedFree keep
            // their defaults.
            if (obj.optBoolean("isLimitedExemption")) {
                music.limitedFree = true;// 限时免费
                music.token = obj.optString("token");
            }
            String minfo = obj.optString("minfo");
            int doCopyright = obj.optInt("overseasPay");//可售卖标志
            String copyrightInfo = obj.optString("overseasCopyright");//版权控制信息


            music.tpay = tpay;
            // Any nonzero tpay, negative values included, turns tpayEnabled on. Zero leaves it at
            // its default.
            if (tpay != 0) {
                music.tpayEnabled = true;
            }
            music.rid = musicid;
            music.bitSwitch = bitSwitch;
            music.name = musicname;
            music.artistId = artistId;
            music.artist = artist;

            music.albumId = albumId;

            music.album = album;
            music.duration = time;

            music.overseasCopyright = copyrightInfo;
            music.overseasPay = doCopyright;
            // Ext is a hash of a fixed prefix joined with the pay value; for example, pay 3 hashes
            // the prefix followed by "3". The same pay value also sets the charge type below.
            music.setExt(HashUtil.hash("kuwo" + musicpay));

            music.setChargeType(musicpay);

            // The newer n_minfo takes precedence. The older minfo is used only when n_minfo is
            // missing or empty.
            if (!TextUtils.isEmpty(n_minfo)) {
                music.setMinfo(n_minfo);
            } else {
                music.setMinfo(minfo);
            }

            music.imageUrl = obj.optString("pic");
            music.artistImageUrl = obj.optString("artistPic");

            music.releaseDate = obj.optString("releaseDate");
            music.hasMv = "1".equals(obj.optString("mvFlag"));
            music.isStar = obj.optInt("isstar");
            // Only an isRedSong value of exactly 1 marks a red song. Any other value, or a missing
            // key, gives false.
            music.redSong = (obj.optInt("isRedSong") == 1);

            // optJSONObject gives null when payInfo is absent or is not an object, and that null
            // is passed on unchanged.
            MusicExtraInfoParser.parsePayInfo(music, obj.optJSONObject("payInfo"));

            if (!isLocal) {
                if (copyright == 0) {
                    music.ext1 = false;
                } else {
                    music.ext1 = true;
                }
            }
            music.setTraceId(obj.optString("traceid"));

            // Runs last, so advanced info is added after all the main fields are set.
            parseAdvancedInfo(obj, music);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return music;
    }

    /**
     * 解析Music，同时处理版权标志
     */
    public static Music parseMusic(JSONObject obj) {
        return parseSingleMusic(obj, false);
    }
}
