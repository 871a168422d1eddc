/*
 * Parses the similar-songs JSON into up to two sections of one FavoriteData: a titled playlist
 * section of SongListInfo built from the playlist array, and a song section of MusicInfo built
 * from the music array. Empty input gives null. A missing or empty array just leaves its section
 * out, and any exception gives null for the whole response.
 */
package app.brivotia;

import android.text.TextUtils;

import app.log.LogManager;
import app.startup.data.MusicExtraInfoParser;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;

import app.favorite.FavoriteData;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongParser {
    /**
     * Every array entry must be a JSON object. optJSONObject returns null for anything else, the
     * next getter call throws, and the catch turns the whole response into null.
     */
    public static FavoriteData parseSimilarSongs(String data) {
        LogManager.info("SimilarSongParser","parseJson jsonData: " + data);
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        FavoriteData onlineData = new FavoriteData();

        try {
            JSONObject jsonObject = new JSONObject(data);
            String zone = jsonObject.optString("zone");
            JSONArray playListJson = jsonObject.optJSONArray("playlist");
            if (playListJson != null && playListJson.length() > 0) {
                // The playlist section is added before the song section, so when both exist they
                // keep that order in the FavoriteData.
                BaseOnlineSection onlineSection = new OnlineList();
                onlineSection.setTitle("相似歌单");
                for (int i = 0; i < playListJson.length(); i++) {
                    JSONObject playListDataJson = playListJson.optJSONObject(i);
                    SongListInfo playListInfo = new SongListInfo();
                    playListInfo.setId(playListDataJson.optLong("sourceid"));
                    playListInfo.setName(playListDataJson.optString("name"));
                    playListInfo.setImageUrl(playListDataJson.optString("pic"));
                    playListInfo.setDescription(playListDataJson.optString("disname"));
                    playListInfo.setInfo(playListDataJson.optString("info"));
                    playListInfo.setDigest(playListDataJson.optString("digest"));
                    playListInfo.setExtend(playListDataJson.optString("extend"));
                    playListInfo.setIsNew(playListDataJson.optString("isnew"));
                    onlineSection.add(playListInfo);
                }
                onlineData.addOnlineSection(onlineSection);
            }

            JSONArray musicJson = jsonObject.optJSONArray("music");// 歌曲
            if (musicJson != null && musicJson.length() > 0) {
                BaseOnlineSection onlineSection = new OnlineMusic();
                for (int i = 0; i < musicJson.length(); i++) {
                    JSONObject musicDataJson = musicJson.optJSONObject(i);
                    MusicInfo music = new MusicInfo();
                    music.setRid(musicDataJson.optLong("musicrid"));
                    music.setName(musicDataJson.optString("name"));
                    music.setArtist(musicDataJson.optString("artist"));
                    music.setAlbum(musicDataJson.optString("album"));
                    music.setKmark(musicDataJson.optString("kmark"));
                    // A song is disabled unless online equals 1, so a missing online key disables
                    // it.
                    music.setDisable(musicDataJson.optInt("online") != 1 ? "true" : "false");
                    music.setDuration(musicDataJson.optInt("duration"));// 时长
                    music.setFormats(musicDataJson.optString("formats"));
                    music.setHasMv(String.valueOf(musicDataJson.optInt("hasmv")));
                    // 音质
                    String minfoArray = musicDataJson.optString("n_minfo");

                    // The quality info prefers n_minfo and falls back to minfo only when n_minfo
                    // is missing or empty.
                    if(TextUtils.isEmpty(minfoArray)) {
                        // compatible old field
                        minfoArray = musicDataJson.optString("minfo");
                    }
                    music.setMinfo(minfoArray);
                    music.setOverseasPay(musicDataJson.optInt("overseas_pay"));
                    music.setOverseasCopyright(musicDataJson.optString("overseas_copyright"));
                    // tpay defaults to 0. pay is set only when the key is present, so an absent
                    // pay leaves the MusicInfo's own value.
                    music.setTpay(musicDataJson.optInt("tpay", 0));
                    if(musicDataJson.has("pay")) {
                        int pay = musicDataJson.optInt("pay",0);
                        music.setPay(pay);
                    }
                    music.setFeeType(0);
                    // traceid is read from the top-level object, so every song in the response
                    // gets the same trace id.
                    music.setTraceId(jsonObject.optString("traceid"));
                    // The payInfo text is passed with the MusicInfo to MusicExtraInfoParser after
                    // all other fields are set.
                    MusicExtraInfoParser.parseMusicInfo(music, musicDataJson.optString("payInfo"));
                    onlineSection.add(music);
                }
                onlineData.addOnlineSection(onlineSection);
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable("SimilarSongParser", "parseJson", e);
            return null;
        }
        return onlineData;
    }
}
