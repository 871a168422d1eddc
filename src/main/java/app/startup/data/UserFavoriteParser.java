/*
 * Parses the user's favorite albums, artists or song lists from JSON into a FavoriteData holding
 * one OnlineList section. parseFavorites picks one of three private parsers by FavoriteType. Each
 * parser expects result "ok", copies total into the section and adds one info object per JSON
 * object in "data". In test mode the song-list parser first steps into a nested "data" object.
 * Callers receive null for empty input, an unhandled type, a missing data array or any thrown
 * error.
 */
package app.startup.data;

import android.text.TextUtils;

import app.favorite.FavoriteData;
import app.log.LogManager;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户收藏数据解析器
 * 负责解析收藏的专辑、歌手和歌单数据
 */
public class UserFavoriteParser {

    /**
     * 解析用户收藏数据
     * @param json 包含收藏数据的JSON字符串
     * @param type 收藏类型(专辑、歌手、歌单)
     * @return 解析后的收藏数据
     */
    public static FavoriteData parseFavorites(String json, FavoriteType type) {
        FavoriteData favoriteData = null;
        LogManager.info("UserFavoriteParser", "parse type: " + type);
        // Empty or null input returns null before the switch; a null type throws from the switch
        // itself, outside any try.
        if (TextUtils.isEmpty(json)) {
            LogManager.info("UserFavoriteParser", "parse data is empty");
            return null;
        }
        switch (type) {
            case Album:
                favoriteData = parseAlbums(json);
                break;
            case Artist:
                favoriteData = parseArtists(json);
                break;
            case SongList:
                favoriteData = parseSongLists(json);
                break;
            // Types other than the three listed leave favoriteData null.
            default:
                break;
        }
        return favoriteData;
    }

    /**
     * 解析专辑收藏列表
     * @param json 包含专辑收藏数据的JSON字符串
     * @return 解析后的专辑收藏数据
     */
    private static FavoriteData parseAlbums(String json) {
        try {
            FavoriteData data = new FavoriteData();
            BaseOnlineSection list = new OnlineList();
            // The section is attached before parsing. A reply whose result is not "ok" therefore
            // returns data with an empty section and no total, not null.
            data.addSection(list);
            JSONObject reqObj = new JSONObject(json);
            String result = reqObj.optString("result");
            if (result.equals("ok")) {
                int totalCount = reqObj.optInt("total");
                list.setTotal(totalCount);
                JSONArray musicArray = reqObj.optJSONArray("data");
                // A missing or non-array "data" returns null, unlike the not-ok case above.
                if (musicArray == null){
                    LogManager.info("UserFavoriteParser", "parseAlbum fail, data is empty");
                    return null;
                }
                int len = musicArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject albumItem = musicArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped instead of failing the list.
                    if (albumItem == null) continue;

                    AlbumInfo info = new AlbumInfo();
                    info.setId(albumItem.optLong("id"));
                    info.setName(albumItem.optString("name"));
                    info.setImageUrl(albumItem.optString("pic"));
                    info.setImgVar(albumItem.optString("img_var"));
                    // The same "pic" value fills both the image URL and the pic URL.
                    info.setPicUrl(albumItem.optString("pic"));
                    info.setPublish(albumItem.optString("pulish"));
                    info.setArtist(albumItem.optString("artist"));
                    int isStar = albumItem.optInt("isstar");
                    // Only an isstar value of 1 marks the album as starred; missing or other
                    // values give false.
                    info.setStar(isStar == 1);
                    info.setArtistId(albumItem.optLong("artistid"));
                    info.setSongCount(albumItem.optString("mcnum"));
                    list.add(info);
                }
                // Skipped entries make the counts differ; e.g. five entries with one null give
                // four items. The whole JSON is logged for inspection.
                if (len != list.size()){
                    LogManager.warn("UserFavoriteParser", "parseAlbum size incompatible:" + json);
                }
            }

            return data;
        } catch (Throwable e) {
            LogManager.error("UserFavoriteParser",  "parseAlbum e: " + e);
        }

        return null;
    }

    /**
     * 解析歌手收藏列表
     * @param json 包含歌手收藏数据的JSON字符串
     * @return 解析后的歌手收藏数据
     */
    private static FavoriteData parseArtists(String json) {
        try {
            FavoriteData data = new FavoriteData();
            BaseOnlineSection list = new OnlineList();
            // Same flow as parseAlbums: a result other than "ok" gives an empty section, a missing
            // array gives null, and non-object entries are skipped.
            data.addSection(list);
            JSONObject reqObj = new JSONObject(json);
            String result = reqObj.optString("result");
            if (result.equals("ok")) {
                int totalCount = reqObj.optInt("total");
                list.setTotal(totalCount);
                JSONArray musicArray = reqObj.optJSONArray("data");
                if (musicArray == null){
                    LogManager.info("UserFavoriteParser", "parseArtist fail, data is empty");
                    return null;
                }
                int len = musicArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject artistItem = musicArray.optJSONObject(i);
                    if (artistItem == null) continue;

                    ArtistInfo info = new ArtistInfo();
                    info.setDigest(artistItem.optString("digest"));
                    info.setId(artistItem.optLong("id"));
                    info.setImageUrl(artistItem.optString("img"));
                    info.setName(artistItem.optString("name"));
                    // Album and music counts are read with optString and stored as strings.
                    info.setAlbumCount(artistItem.optString("albumcnt"));
                    info.setMusicCount(artistItem.optString("musiccnt"));
                    list.add(info);
                }
                if (len != list.size()){
                    LogManager.warn("UserFavoriteParser", "parseArtist size incompatible:" + json);
                }
            }

            return data;
        } catch (Throwable e) {
            LogManager.error("UserFavoriteParser",  "parseArtist e: " + e);
        }

        return null;
    }

    /**
     * 解析歌单收藏列表
     * @param json 包含歌单收藏数据的JSON字符串
     * @return 解析后的歌单收藏数据
     */
    private static FavoriteData parseSongLists(String json) {
        try {
            FavoriteData data = new FavoriteData();
            BaseOnlineSection list = new OnlineList();
            data.addSection(list);
            JSONObject reqObj = new JSONObject(json);
            // 如果是简洁版
            if (AppConfig.isTestMode()) {
                reqObj = reqObj.optJSONObject("data");
                if (reqObj == null) {
                    LogManager.error("UserFavoriteParser", "简洁版获取收藏歌单，服务返回数据异常 json = " + json);
                    return null;
                }
            }
            String result = reqObj.optString("result");
            if (result.equals("ok")) {
                int totalCount = reqObj.optInt("total");
                list.setTotal(totalCount);
                JSONArray musicArray = reqObj.optJSONArray("data");
                if (musicArray == null){
                    LogManager.info("UserFavoriteParser", "parseSonglist fail, data is empty");
                    return null;
                }
                int len = musicArray.length();
                for (int i = 0; i < len; i++) {
                    SongListInfo info = new SongListInfo();
                    JSONObject albumItem = musicArray.optJSONObject(i);
                    if (albumItem == null) continue;

                    info.setId(albumItem.optLong("id"));
                    info.setName(albumItem.optString("name"));
                    info.setDescription(albumItem.optString("desc"));
                    info.setImageUrl(albumItem.optString("pic"));
                    // Every entry is tagged with item type "8".
                    info.setItemType("8");
                    info.setPlayTotal(albumItem.optString("play_total"));
                    // This is the entry's own "total", separate from the list total set on the
                    // section above.
                    info.setTotal(albumItem.optInt("total"));
                    list.add(info);
                }
                // The counts differ only when non-object entries were skipped, which triggers the
                // warning with the full reply.
                if (len != list.size()){
                    LogManager.warn("UserFavoriteParser", "parseSonglist size incompatible:" + json);
                }
            }

            return data;
        } catch (Throwable e) {
            // Errors are logged with the exception text and end in null.
            LogManager.error("UserFavoriteParser",  "parseSonglist e: " + e);
        }

        return null;
    }
}
