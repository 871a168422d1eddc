/*
 * Turns a JSON response string into an OnlineRootInfo with up to two sections: song lists built
 * from the "playlist" array and songs built from the "music" array. Each array element is copied
 * field by field into a SongListInfo or MusicInfo bean. A section is added only when its array is
 * non-empty, with playlists before songs. Empty input, or any exception during parsing, yields
 * null instead of a partial result.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongParser {
    public static OnlineRootInfo parse(String jsonData) {

        KwLog.debug("SimilarSongParser", "parseJson jsonData: " + jsonData);

        // TextUtils.isEmpty treats both null and "" as empty, so neither input reaches the JSON
        // parser.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        try {
            OnlineRootInfo rootInfo = new OnlineRootInfo();
            JSONObject rootObj = new JSONObject(jsonData);

            rootObj.optString("zone");

            // getJSONArray throws when "playlist" is missing or is not an array; the catch below
            // then returns null, and the "music" array is never read.
            JSONArray music_array = rootObj.getJSONArray("playlist");
            if (music_array.length() > 0)
            {
                BaseOnlineSection section = new OnlineList();
                section.setLabel("相似歌单");
                for (int i = 0; i < music_array.length(); i++)
                {
                    JSONObject musicObj = music_array.getJSONObject(i);

                    SongListInfo musicInfo = new SongListInfo();

                    // optString returns an empty string for a missing key, so absent fields become
                    // "" on the bean rather than null.
                    musicInfo.setId(musicObj.optString("sourceid"));
                    musicInfo.setName(musicObj.optString("name"));
                    musicInfo.setImageUrl(musicObj.optString("pic"));
                    musicInfo.setDescript(musicObj.optString("disname"));
                    musicInfo.setInfo(musicObj.optString("info"));
                    musicInfo.setDigest(musicObj.optString("digest"));
                    musicInfo.setExtend(musicObj.optString("extend"));
                    musicInfo.setIsNew(musicObj.optString("isnew"));

                    section.add(musicInfo);
                }

                rootInfo.add(section);
            }

            JSONArray musicArry = rootObj.getJSONArray("music");
            if (musicArry.length() > 0) {
                BaseOnlineSection section = new OnlineMusic();
                for (int i = 0; i < musicArry.length(); i++) {
                    JSONObject musicObj = musicArry.getJSONObject(i);

                    MusicInfo musicInfo = new MusicInfo();

                    musicInfo.setRid(musicObj.optLong("musicrid"));
                    musicInfo.setName(musicObj.optString("name"));
                    musicInfo.setArtist(musicObj.optString("artist"));
                    musicInfo.setAlbum(musicObj.optString("album"));
                    musicInfo.setKmark(musicObj.optString("kmark"));
                    // Only an "online" value of exactly 1 gives "false"; any other value,
                    // including a missing key (read as 0), marks the song disabled with the string
                    // "true".
                    musicInfo.setDisable(musicObj.optInt("online") != 1 ? "true"
                            : "false");
                    musicInfo.setDuration(musicObj.optInt("duration"));
                    musicInfo.setFormat(musicObj.optString("formats"));

                    // The integer is stored as text, so hasmv 1 becomes "1" and a missing key
                    // becomes "0".
                    musicInfo.setHasMv(String.valueOf(musicObj.optInt("hasmv")));
                    musicInfo.setMinfo(musicObj.optString("minfo"));
                    musicInfo.setOversea_pay(musicObj.optInt("overseas_pay"));
                    musicInfo.setOversea_copyright(musicObj.optString("overseas_copyright"));
                    musicInfo.setPayVersion(musicObj.optInt("tpay", 0));
                    // The charge type is set only when the key exists, so otherwise the bean keeps
                    // its own default; the pay version above is always set, with 0 as its default.
                    if(musicObj.has("pay"))
                        musicInfo.setChargeType(musicObj.optInt("pay", 0));

                    musicInfo.setMusicType(0);
                    // The trace id is read from the root object, so every song in the response
                    // gets the same value.
                    musicInfo.setTraceid(rootObj.optString("traceid"));

                    section.add(musicInfo);
                }

                rootInfo.add(section);
            }

            return rootInfo;
        } catch (Exception e) {
            // Logged, then the method falls through to return null.
            KwLog.error("SimilarSongParser", "parseJson", e);
        }

        return null;
    }
}
