/*
 * Turns search-service JSON into OnlineRootInfo trees. parseOnlineResult, or parseOnlineBytes,
 * which decodes with the platform default charset, picks a list parser by OnlineType. Each list
 * parser reads a total from HIT or total, walks an entry array, and builds one item per entry with
 * a per-item parser. Bad JSON usually gives null or an empty root rather than an exception, and
 * the numeric helpers fall back to 0 or a caller default.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.base.bean.online.OnlineMv;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.quku.OnlineType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParse {

    /**
     * Returns 0 for null, empty or non-numeric text. For example, "42" gives 42, while "4a" logs
     * the exception and gives 0.
     */
    public static int parseIntOrZero(String str) {
        int result = 0;
        if (TextUtils.isEmpty(str))
            return result;
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as parseIntOrZero but falls back to def. For example, ("", 7) gives 7 and ("x", 7) also
     * gives 7.
     */
    public static int parseIntOrDefault(String str, int def) {
        int result = def;
        if (TextUtils.isEmpty(str))
            return result;
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for empty input, unparseable JSON, or any OnlineType not tested below.
     * SEARCH_ALL, SEARCH_SONGNAME, SEARCH_LRCCONTENT and SEARCH_THEME share the song-list format.
     */
    public static OnlineRootInfo parseOnlineResult(String rec, OnlineType type) {
        if (TextUtils.isEmpty(rec)) {
            return null;
        }
        try {
            JSONObject resultObject = new JSONObject(rec);
            if (type == OnlineType.SEARCH_ALL || type == OnlineType.SEARCH_SONGNAME ||
                    type == OnlineType.SEARCH_LRCCONTENT || type == OnlineType.SEARCH_THEME) {
                return parseMusicList(resultObject);
            }
            if (type == OnlineType.SEARCH_ARTIST) {
                return parseArtistList(resultObject);
            }
            if (type == OnlineType.SEARCH_ALBUM) {
                return parseAlbumList(resultObject);
            }
            if (type == OnlineType.SEARCH_MV) {
                return parseMvList(resultObject);
            }
            if (type == OnlineType.SEARCH_PLAYLIST) {
                return parsePlaylistList(resultObject);
            }
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * Returns null when HIT is missing, non-numeric or 0. If abslist is missing or not an array,
     * the catch-all returns the root already created, which has no song list.
     */
    private static OnlineRootInfo parseMusicList(JSONObject resultObject) {
        OnlineRootInfo rootInfo = null;
        try {
            int total = 0;
            try {
                total = Integer.parseInt(resultObject.getString("HIT"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A zero total means no hits, so no root is built and parseOnlineResult passes null on
            // to its caller.
            if (total == 0) {
                return null;
            }
            rootInfo = new OnlineRootInfo();

            JSONArray abslist = resultObject.getJSONArray("abslist");
            OnlineMusic musicInfo = new OnlineMusic();
            musicInfo.setType("music");
            musicInfo.setCount(abslist.length());
            musicInfo.setTotal(total);
            for (int i = 0; i < abslist.length(); i++) {
                MusicInfo music = parseMusic(abslist.getJSONObject(i));
                // Entries rejected by parseMusic are left out; count still includes them.
                if (music != null) {
                    musicInfo.add(music);
                }
            }
            rootInfo.add(musicInfo);
        } catch (Exception e) {
        }

        return rootInfo;
    }

    /**
     * Logs the whole decoded body at debug level before parsing it.
     */
    public static OnlineRootInfo parseOnlineBytes(byte[] bytes, OnlineType type) {
        String json = new String(bytes);
        LogMgr.debug("OnlineParserSearch", "json: " + json);
        return parseOnlineResult(json, type);
    }

    /**
     * Never returns null. Missing fields become empty strings through optString, and the image URL
     * is basePicpath with PICPATH appended.
     */
    public static BaseQukuItem parseArtist(JSONObject artistObject, String basePicpath) {
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(artistObject.optString("ARTISTID"));
        artistInfo.setName(artistObject.optString("ARTIST"));
        artistInfo.setImageUrl(basePicpath + artistObject.optString("PICPATH"));
        artistInfo.setSongCount(artistObject.optString("SONGNUM"));
        artistInfo.setAlbumCount(artistObject.optString("ALBUMNUM"));
        artistInfo.setMvCount(artistObject.optString("MVNUM"));
        artistInfo.setRadioId(artistObject.optString("RADIO_ID"));
        return artistInfo;
    }

    /**
     * Returns 0 for empty or non-numeric text. Callers cast the result to int for pay flags.
     */
    private static long parseLongOrZero(String songId_str) {
        long songId = 0;
        if (TextUtils.isEmpty(songId_str)) {
            return songId;
        }
        try {
            songId = Long.parseLong(songId_str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return songId;
    }

    /**
     * Album entries use lowercase keys, unlike song and artist entries. A missing or non-numeric
     * artistid skips setArtistId, and the rest of the album is still filled.
     */
    private static BaseQukuItem parseAlbum(JSONObject albumlistJSON, String basePicpath) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(albumlistJSON.optString("albumid"));
        try {
            long id = Long.valueOf(albumlistJSON.optString("artistid")).longValue();
            albumInfo.setArtistId(id);
        } catch (NumberFormatException e) {
        }
        albumInfo.setName(albumlistJSON.optString("name"));
        albumInfo.setArtist(albumlistJSON.optString("artist"));
        albumInfo.setImageUrl(basePicpath + albumlistJSON.optString("pic"));
        albumInfo.setScore(albumlistJSON.optString("score"));
        albumInfo.setNew(albumlistJSON.optString("new"));
        albumInfo.setPublishDate(albumlistJSON.optString("pub"));
        albumInfo.setSongCount(albumlistJSON.optString("musiccnt"));
        albumInfo.setCompany(albumlistJSON.optString("company"));
        // optInt yields 0 when PAY is absent or not numeric.
        try {
            albumInfo.payFlag = albumlistJSON.optInt("PAY");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return albumInfo;
    }

    /**
     * Returns null when the entry is null or MUSICRID holds no usable id, and the caller then
     * leaves that entry out of the song list.
     */
    private static MusicInfo parseMusic(JSONObject musicObject) {
        if (musicObject == null)
            return null;
        MusicInfo musicInfo = new MusicInfo();
        long rid = parseMusicRid(musicObject.optString("MUSICRID"));
        musicInfo.setRid(rid);

        // -1 is parseMusicRid's marker for a missing or malformed id.
        if (musicInfo.getRid() == -1) {
            return null;
        }
        // Name, artist and album decode &quot; and &nbsp;; format, tag and MV quality decode only
        // &quot;.
        musicInfo.setName(musicObject.optString("SONGNAME").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        musicInfo.setArtist(musicObject.optString("ARTIST").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        musicInfo.setAlbum(musicObject.optString("ALBUM").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        musicInfo.setFormat(musicObject.optString("FORMAT").replaceAll("&quot;", "\""));
        musicInfo.setDuration(parseIntOrZero(musicObject.optString("DURATION")));
        musicInfo.setTag(musicObject.optString("TAG").replaceAll("&quot;", "\""));
        musicInfo.setMvFlag(musicObject.optString("MVFLAG"));
        musicInfo.setMvQuality(musicObject.optString("MVQUALITY").replaceAll("&quot;", "\""));
        if (musicObject.has("PAY")) {
            String payString = musicObject.optString("PAY");
            musicInfo.setPayFlag((int) parseLongOrZero(payString));
        }
        musicInfo.setCarType(parseIntOrDefault(musicObject.optString("cartype"), 0));
        if (musicObject.has("UPLOADER")) {
            String uploader = musicObject.optString("UPLOADER");
            uploader = uploader == null ? "" : uploader.replace("&quot;", "\"");
            musicInfo.setUploader(uploader);
        }
        if (musicObject.has("UPTIME")) {
            String uptime = musicObject.optString("UPTIME");
            uptime = uptime == null ? "" : uptime.replace("&quot;", "\"");
            musicInfo.setUploadTime(uptime);

        }
        // pay_flag overrides any PAY value set above. For example, PAY "1" with pay_flag "3" ends
        // as 3.
        if (musicObject.has("pay_flag")) {
            String payFlag = musicObject.optString("pay_flag");
            musicInfo.setPayFlag((int) parseLongOrZero(payFlag));
        }
        musicInfo.setCarType(parseIntOrDefault(musicObject.optString("cartype"), 0));
        return musicInfo;
    }

    /**
     * Expects ids of the form MUSIC_<digits> and always reads the number from index 6. For
     * example, "MUSIC_12345" gives 12345, while a missing prefix or a non-numeric tail such as
     * "MUSIC_abc" gives -1.
     */
    private static long parseMusicRid(String str) {
        long result = -1;
        if (TextUtils.isEmpty(str)) {
            return result;
        }

        int ridIndex = str.indexOf("MUSIC_");
        if (ridIndex < 0) {
            return result;
        }
        try {
            result = Long.parseLong(str.substring(6, str.length()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty root, never null, when HIT is 0 or abslist is missing. The list is attached
     * only after the loop, so a JSON error partway through discards the artists parsed so far. No
     * total is stored on this list.
     */
    private static OnlineRootInfo parseArtistList(JSONObject resultObject) {
        OnlineRootInfo info = new OnlineRootInfo();
        OnlineList artistList = new OnlineList();
        artistList.setLabel("");
        artistList.setType("artist");
        try {
            int total = resultObject.optInt("HIT");
            String basePicPath = resultObject.optString("BASEPICPATH");
            if (total > 0) {
                JSONArray artistlist = resultObject.getJSONArray("abslist");
                for (int i = 0; i < artistlist.length(); i++) {
                    JSONObject artistObject = artistlist.getJSONObject(i);
                    BaseQukuItem artist = parseArtist(artistObject, basePicPath);
                    if (artist != null) {
                        artistList.add(artist);
                    }
                }
                info.add(artistList);
            }
        } catch (JSONException e) {

        }
        return info;
    }

    private static BaseQukuItem parseMv(JSONObject mvObject, String basePicpath) {
        MvInfo mvInfo = new MvInfo();
        String rid = mvObject.optString("MUSICRID");
        // Keeps the text after the first underscore; without one, the whole string is tested. For
        // example, "MV_678" gives 678, and a non-numeric remainder leaves the rid unset.
        rid = rid.substring(rid.indexOf("_") + 1);
        if (StringUtils.isNumeric(rid)) {
            mvInfo.setRid(Long.valueOf(rid).longValue());
        }
        // Every parsed MV item gets flag "1" whatever the input holds.
        mvInfo.setMvFlag("1");
        mvInfo.setName(mvObject.optString("SONGNAME"));
        mvInfo.setArtist(mvObject.optString("ARTIST"));
        mvInfo.setImageUrl(basePicpath + mvObject.optString("MVPIC"));
        mvInfo.setMvQuality(mvObject.optString("MVQUALITY"));
        mvInfo.setAlbum(mvObject.optString("ALBUM"));
        // A missing or non-numeric DURATION leaves the duration unset, because the broad catch
        // absorbs the parse error.
        try {
            mvInfo.setDuration(Integer.valueOf(mvObject.optString("DURATION")));
        } catch (Exception e) {
        }
        return mvInfo;
    }

    /**
     * Albums read the lowercase total and albumlist keys and, unlike artists, record the total on
     * the list.
     */
    private static OnlineRootInfo parseAlbumList(JSONObject resultObject) {
        OnlineRootInfo info = new OnlineRootInfo();
        OnlineList albumList = new OnlineList();
        albumList.setLabel("");
        try {
            int total = resultObject.optInt("total");
            String basePicPath = resultObject.optString("BASEPICPATH");
            if (total > 0) {
                albumList.setTotal(total);
                JSONArray albumlist = resultObject.getJSONArray("albumlist");
                for (int i = 0; i < albumlist.length(); i++) {
                    JSONObject albumlistJSON = albumlist.getJSONObject(i);
                    BaseQukuItem album = parseAlbum(albumlistJSON, basePicPath);
                    if (album != null) {
                        albumList.add(album);
                    }
                }
                info.add(albumList);
            }
        } catch (JSONException e) {
        }

        return info;
    }

    /**
     * When HIT is positive, abslist must be present: optJSONArray returns null for a missing key,
     * and the loop calls length() on the result directly.
     */
    private static OnlineRootInfo parseMvList(JSONObject json) {
        OnlineRootInfo info = new OnlineRootInfo();
        OnlineMv mvList = new OnlineMv();
        mvList.setLabel("");
        try {
            int total = json.optInt("HIT");
            String basePicPath = json.optString("BASEPICPATH");
            if (total > 0) {
                JSONArray artistlist = json.optJSONArray("abslist");
                for (int i = 0; i < artistlist.length(); i++) {
                    JSONObject object = artistlist.getJSONObject(i);
                    BaseQukuItem mvInfo = parseMv(object, basePicPath);
                    if (mvInfo != null) {
                        mvList.add(mvInfo);
                    }
                }
                info.add(mvList);
            }
        } catch (JSONException e) {
        }

        return info;
    }

    /**
     * Has the same abslist precondition as the MV list. No base picture path is read, and each pic
     * value is stored as the image URL unchanged.
     */
    private static OnlineRootInfo parsePlaylistList(JSONObject json) {
        OnlineRootInfo info = new OnlineRootInfo();
        OnlineList songListList = new OnlineList();
        songListList.setLabel("");
        try {
            int total = json.optInt("HIT");
            if (total > 0) {
                JSONArray artistlist = json.optJSONArray("abslist");
                for (int i = 0; i < artistlist.length(); i++) {
                    JSONObject object = artistlist.getJSONObject(i);
                    SongListInfo songListInfo = parseSongList(object);
                    if (songListInfo != null) {
                        songListList.add(songListInfo);
                    }
                }
                info.add(songListList);
            }
        } catch (JSONException e) {

        }

        return info;
    }

    /**
     * The intro value fills both intro and description, and the item type is the fixed string "8".
     */
    private static SongListInfo parseSongList(JSONObject songListObject) {
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setImageUrl(songListObject.optString("pic"));
        songListInfo.setIntro(songListObject.optString("intro"));
        songListInfo.setDescription(songListObject.optString("intro"));
        songListInfo.setId(songListObject.optString("playlistid"));
        songListInfo.setName(songListObject.optString("name"));
        songListInfo.setItemType("8");
        return songListInfo;
    }
}
