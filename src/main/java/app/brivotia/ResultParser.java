/*
 * Turns a response body into FavoriteData according to its OnlineType. parse is the dispatcher.
 * Search types go to SearchParser with the raw bytes. Other types are decoded to a String with the
 * platform charset and handed to the matching JSON parser here, in SimilarSongParser,
 * ArtistTagParser or OnlineParser. The parsers here build OnlineList sections of AlbumInfo or
 * SongListInfo items and add them to one FavoriteData.
 */
package app.brivotia;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.mod.quku.OnlineType;

import app.log.LogManager;
import app.crypt.Des3Cipher;
import app.startup.data.ArtistTagParser;
import online.ralmeno.SearchParser;
import app.favorite.FavoriteData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultParser {
    /**
     * Expects a top-level code of 200, parsed from its string form; any other code, or any
     * exception, returns null. Albums sit at data.object.album. data and object are re-parsed from
     * optString, which accepts them either as nested objects or as JSON text. A 200 response with
     * no albums yields a FavoriteData with no sections.
     */
    public static FavoriteData parseVipAlbums(String jsonData) {
        FavoriteData data = new FavoriteData();
        try {
            JSONObject json = new JSONObject(jsonData);
            int code = StringUtils.parseInt(json.optString("code"));
            if (code == 200) {
                JSONObject dataJson = new JSONObject(json.optString("data"));
                JSONObject objJson = new JSONObject(dataJson.optString("object"));
                JSONArray albumArray = objJson.optJSONArray("album");
                if (albumArray != null && albumArray.length() > 0) {
                    BaseOnlineSection section = new OnlineList();
                    for (int i = 0; i < albumArray.length(); ++i) {
                        JSONObject albumJson = albumArray.optJSONObject(i);
                        AlbumInfo info = new AlbumInfo();
                        info.setId(albumJson.optLong("id"));
                        info.setImageUrl(albumJson.optString("img"));
                        info.setName(albumJson.optString("name"));
                        info.setAlbumDigest(albumJson.optString("digest"));
                        info.setArtist(albumJson.optString("artist"));
                        // Starred only when isstar equals 1; a missing key reads as 0.
                        info.setStar(albumJson.optInt("isstar")==1);
                        // artistid is read as a string and converted by StringUtils.parseLong.
                        info.setArtistId(StringUtils.parseLong(albumJson.optString("artistid")));
                        info.setMusicCount(albumJson.optString("musiccnt"));
                        section.add(info);
                    }
                    data.addOnlineSection(section);
                }
            }
            else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return data;
    }

    /**
     * Same shape as parseVipAlbums, but it checks resultCode, reads entries from data.list and
     * stores data.total on the section. Each entry becomes a SongListInfo with a fixed digest of
     * 8.
     */
    public static FavoriteData parseVipSongLists(String jsonData) {
        FavoriteData data = new FavoriteData();
        try {
            JSONObject json = new JSONObject(jsonData);
            int code = StringUtils.parseInt(json.optString("resultCode"));
            if (code == 200) {
                JSONObject objJson = new JSONObject(json.optString("data"));
                int total = objJson.optInt("total");
                JSONArray songArray = objJson.optJSONArray("list");
                if (songArray != null && songArray.length() > 0) {
                    BaseOnlineSection section = new OnlineList();
                    section.setTotal(total);
                    for (int i = 0; i < songArray.length(); ++i) {
                        JSONObject albumJson = songArray.optJSONObject(i);
                        SongListInfo info = new SongListInfo();
                        info.setId(albumJson.optLong("sid"));
                        info.setName(albumJson.optString("title"));
                        info.setDigest("8");
                        info.setImageUrl(albumJson.optString("pic"));
                        info.setDescription(albumJson.optString("tag"));
                        section.add(info);
                    }
                    data.addOnlineSection(section);
                }
            }
            else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return data;
    }

    public static FavoriteData parseHolidayList(OnlineType oType, String jsonData) {
        String json = null;
        try {
            // The body is decoded and decrypted with Des3Cipher before it is parsed as JSON; a
            // failure is only printed and leaves json null.
            json = new String(Des3Cipher.decrypt(Des3Cipher.decode(jsonData), "REPLACE_WITH_KEY".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogManager.info("ResultParser","parseJson jsonData: " + json);
        // The emptiness check is on the encrypted input, so an empty body returns null, while a
        // failed decryption goes on to the parse below.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        FavoriteData onlineData = new FavoriteData();



        // Exceptions from here on are printed and swallowed, so past the empty check this method
        // returns a FavoriteData, possibly without sections, instead of null.
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONObject data;
            // Only HOLIDAY_LIST is handled; any other type returns an empty FavoriteData.
            if(oType == OnlineType.HOLIDAY_LIST) {
                data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String sceneName = data.optString("sceneName");
                    String scenePicHor = data.optString("scenePicHor");
                    String scenePicVer = data.optString("scenePicVer");
                    JSONArray listJson = data.optJSONArray("list");

                    // The scene name and pictures from data are copied onto one section, which is
                    // added only when data.list has entries.
                    if (listJson.length() > 0) {
                        BaseOnlineSection onlineSection = new OnlineList();
                        onlineSection.setSceneName(sceneName != null?sceneName:"节日歌单");
                        onlineSection.setScenePicHor(scenePicHor);
                        onlineSection.setScenePicVer(scenePicVer);

                        for (int i = 0; i < listJson.length(); i++) {
                            // data is reused for each list entry; entries that are not objects are
                            // skipped.
                            data = listJson.optJSONObject(i);
                            if (data != null) {
                                SongListInfo songList = new SongListInfo();
                                songList.setId(data.optLong("playlistid"));
                                songList.setName(data.optString("name"));
                                songList.setDigest("8");
                                songList.setImageUrl(data.optString("pic"));
                                songList.setDescription(data.optString("intro"));
                                onlineSection.add(songList);
                            }
                        }
                        onlineData.addOnlineSection(onlineSection);
                    }
                } else {
                    LogManager.info("ResultParser"," data is null");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineData;
    }

    /**
     * Any exception thrown by a parser is logged and mapped to null, so callers see null both for
     * a failure and for a parser that itself returned null.
     */
    public static FavoriteData parse(OnlineType oType, byte[] data) {
        FavoriteData result = null;
        try {
            LogManager.info("ResultParser", StringUtils.format("parser onlineType:%s ",oType));
            if(oType == OnlineType.SEARCH_ALL|| oType == OnlineType.SEARCH_ARTIST ||oType == OnlineType.SEARCH_ALBUM
                    ||oType == OnlineType.SEARCH_PLAYLIST|| oType == OnlineType.SEARCH_MV){

                // Search types are the only ones given the raw bytes instead of a String.
                result = SearchParser.parseSearchBytes(data,oType);

            }else  if (oType==OnlineType.SIMILAR_SONG){

                result = SimilarSongParser.parseSimilarSongs(new String(data));

            }else if(oType == OnlineType.HOLIDAY_LIST) {
                result = parseHolidayList(OnlineType.HOLIDAY_LIST,new String(data));
            }
            else if(oType == OnlineType.VIP_SONGLIST) {
                result = parseVipSongLists(new String(data));
            }
            else if(oType == OnlineType.VIP_ALBUM) {
                result = parseVipAlbums(new String(data));
            }
            else if (oType == OnlineType.FREE_LOSSLESS_LIST){
                // FREE_LOSSLESS_LIST passes its own enum ordinal as the type argument.
                result = OnlineParser.parseOnlineWithType(new String(data),OnlineType.FREE_LOSSLESS_LIST.ordinal());
            }
            else if (oType == OnlineType.TAG_ARTIST){
                result = ArtistTagParser.parseArtistTags(new String(data));
            }
            else if (oType == OnlineType.RADIO_LIST) {
                // RADIO_LIST uses the same OnlineParser.parseOnline call as every unlisted type.
                result = OnlineParser.parseOnline(new String(data));
            }
            else {
                result = OnlineParser.parseOnline(new String(data));
            }
        } catch (Exception e) {
            result = null;
            LogManager.errorWithThrowable("ResultParser","parser", e);
        }
        return result;
    }
}
