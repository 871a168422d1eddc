/*
 * Turns search-response JSON into FavoriteData for the UI. parseSearch parses the text once and
 * picks one list parser by OnlineType. Each list parser reads a hit count, walks the "abslist"
 * array (albums may use "albumlist"), builds one item per entry with a per-type item parser, and
 * copies the OnlineType's display fields onto each item when one is given. A section is added only
 * after the whole array has been walked. Image URLs come from the hts_ fields when AppConfig
 * reports HTTPS, and otherwise from a base path joined with a relative picture field. List parsers
 * catch their own exceptions, so a failure inside one yields a FavoriteData without that section
 * rather than an exception.
 */
package online.ralmeno;

import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;
import app.startup.data.MusicExtraInfoParser;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.base.bean.online.OnlineMv;
import cn.zenrevik.unkeep.mod.quku.OnlineType;

import app.favorite.FavoriteData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser {
    private static final String TAG = "SearchParse";

    public static FavoriteData parseSearch(String content, OnlineType onlineType) {
        FavoriteData fav = null;

        // Null or empty content returns null, and an OnlineType that matches no branch also
        // returns null through fav's initial value, so callers see null in both cases.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            // Malformed JSON throws here; the catch logs it and null is returned, whereas a
            // failure inside a list parser still returns a FavoriteData.
            JSONObject allObject = new JSONObject(content);
            if (onlineType == OnlineType.SEARCH_ALL) {
                fav = parseMusicList(allObject, onlineType);
            } else if (onlineType == OnlineType.SEARCH_ARTIST) {
                fav = parseArtistList(allObject, onlineType);
            } else if (onlineType == OnlineType.SEARCH_ALBUM) {
                fav = parseAlbumList(allObject, onlineType);
            } else if (onlineType == OnlineType.SEARCH_MV) {
                fav = parseMvList(allObject, onlineType);
            } else if (onlineType == OnlineType.SEARCH_PLAYLIST) {
                fav = parseSongLists(allObject, onlineType);
            }
        } catch (Exception ex) {
            LogManager.errorWithThrowable(TAG, " m:analysis ", ex);
        }

        return fav;
    }

    public static FavoriteData parseSearchBytes(byte[] data, OnlineType onlineType) {
        // Decodes with the platform default charset, which is UTF-8 on Android; null data throws
        // NullPointerException before any parsing.
        String content = new String(data);
        LogUtil.logInfo(TAG, "json: " + content);
        return parseSearch(content, onlineType);
    }

    private static BaseQukuItem parseAlbum(JSONObject albObj, String imgPath) throws JSONException {
        AlbumInfo albumInfo = new AlbumInfo();
        // optLong yields 0 when "albumid" is missing or not numeric, so an album without an id is
        // still built.
        albumInfo.setId(albObj.optLong("albumid"));

        try {
            // The artist id arrives as a string and is parsed separately. A NumberFormatException
            // is logged, leaves the album artist id unset, and the rest of the album still parses.
            long artistid = StringUtils.parseLongOrZero(albObj.optString("artistid"));
            albumInfo.setAlbumArtistId(artistid);
        } catch (NumberFormatException nfe) {
            LogManager.error(TAG, " m:parseAblum " + nfe.getMessage());
        }
        albumInfo.setName(albObj.optString("name"));
        albumInfo.setArtist(albObj.optString("artist"));

        String hts_img = albObj.optString("hts_img");
        // With HTTPS on, hts_img is the full URL and is also kept separately. Otherwise the URL is
        // imgPath plus "pic": for example, base "img/" and pic "120/7.jpg" give "img/120/7.jpg".
        if (AppConfig.isHttpsEnabled()) {
            albumInfo.setImageUrl(hts_img);
            albumInfo.setHtsImg(hts_img);
        } else {
            albumInfo.setImageUrl(imgPath + albObj.optString("pic"));
        }

        albumInfo.setScore(albObj.optString("score"));
        albumInfo.setNewFlag(albObj.optString("new"));
        albumInfo.setPublishDate(albObj.optString("pub"));// 发布时间

        albumInfo.setMusicCount(albObj.optString("musiccnt"));
        albumInfo.setCompany(albObj.optString("company"));

        // Only isstar == 1 marks the album starred, and a missing field reads as 0.
        albumInfo.setStar(albObj.optInt("isstar") == 1);
        try {
            albumInfo.pay = albObj.optInt("PAY");
        } catch (NumberFormatException nfe) {
            LogManager.errorWithThrowable(TAG, " m:parseMVList ", nfe);
        }

        // Never returns null, so the caller's null check always passes.
        return albumInfo;
    }


    private static FavoriteData parseAlbumList(JSONObject allObject, OnlineType onlineType) {
        FavoriteData favoriteData = new FavoriteData();
        BaseOnlineSection allAlbum = new OnlineList();
        allAlbum.setTitle("");

        try {
            // The album response keeps its count in lowercase "total", unlike the "HIT" read by
            // the other list parsers. A total of zero or less returns a FavoriteData with no
            // section.
            int total = allObject.optInt("total");
            String basePic = allObject.optString("BASEPICPATH");
            allAlbum.setTotal(total);
            if (total > 0) {
                JSONArray abslist = null;
                // Prefers "albumlist" and falls back to "abslist". If total is positive but
                // neither array exists, abslist is null, length() throws, and the catch returns
                // favoriteData without a section.
                if (allObject.has("albumlist")) {
                    abslist = allObject.optJSONArray("albumlist");
                } else {
                    abslist = allObject.optJSONArray("abslist");
                }

                for (int i = 0; i < abslist.length(); i++) {
                    JSONObject object = abslist.optJSONObject(i);
                    BaseQukuItem albumInfo = parseAlbum(object, basePic);
                    if (albumInfo != null) {
                        // A null onlineType leaves each item's display fields at their defaults.
                        if (onlineType != null) {
                            albumInfo.setShowType(onlineType.getShowType());
                            albumInfo.setCurtype(onlineType.getCurtype());
                            albumInfo.setFrompage(onlineType.getFrompage());
                            albumInfo.setCurOchildType(onlineType.getCurOchildType());
                        }
                        allAlbum.add(albumInfo);
                    }
                }
                // Reached only after every entry has parsed; an exception partway through discards
                // the partial section.
                favoriteData.add(allAlbum);
            }
        } catch (Exception ex) {
            LogManager.error(TAG, " m:parseAlbumList " + ex.getMessage());
        }

        return favoriteData;
    }

    /**
     * 解析歌手.
     */
    public static BaseQukuItem parseArtist(JSONObject artObj, String imgPath)
            throws JSONException {
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(artObj.optLong("ARTISTID"));
        artistInfo.setName(artObj.optString("ARTIST"));

        // Uses the same image rule as parseAlbum: hts_PICPATH as the full HTTPS URL, or imgPath
        // plus PICPATH.
        String hts_pic = artObj.optString("hts_PICPATH");
        if (AppConfig.isHttpsEnabled()) {
            artistInfo.setImageUrl(hts_pic);
            artistInfo.setHtsPicPath(hts_pic);
        } else {
            artistInfo.setImageUrl(imgPath + artObj.optString("PICPATH"));
        }
        // Song, album and MV counts are stored as the raw strings, unparsed.
        artistInfo.setSongNum(artObj.optString("SONGNUM"));

        artistInfo.setAlbumNum(artObj.optString("ALBUMNUM"));
        artistInfo.setMvNum(artObj.optString("MVNUM"));
        artistInfo.setRadioId(artObj.optString("RADIO_ID"));

        return artistInfo;
    }


    private static FavoriteData parseArtistList(JSONObject allObject, OnlineType onlineType) {
        FavoriteData favoriteData = new FavoriteData();

        BaseOnlineSection allArtist = new OnlineList();
        allArtist.setTitle("");

        allArtist.setDesc("artist");
        try {
            // The hit count comes from "HIT"; a missing or non-numeric value reads as 0 and yields
            // no section.
            int total = allObject.optInt("HIT");
            allArtist.setTotal(total);
            String basePic = allObject.optString("BASEPICPATH");
            if (total > 0) {
                JSONArray absList = allObject.optJSONArray("abslist");
                for (int i = 0; i < absList.length(); i++) {
                    JSONObject artObj = absList.optJSONObject(i);
                    BaseQukuItem artist = parseArtist(artObj, basePic);
                    if (artist != null) {
                        if (onlineType != null) {
                            artist.setShowType(onlineType.getShowType());
                            artist.setCurtype(onlineType.getCurtype());
                            artist.setFrompage(onlineType.getFrompage());
                            artist.setCurOchildType(onlineType.getCurOchildType());
                        }
                        allArtist.add(artist);
                    }
                }
                favoriteData.add(allArtist);
            }
        } catch (Exception ex) {
            LogManager.error(TAG, " m:parseArtist " + ex.getMessage());
        }

        return favoriteData;
    }

    /**
     * 解析MV.
     */
    private static BaseQukuItem parseMv(JSONObject mvObj, String imgPath) throws JSONException {
        MvInfo mvInfo = new MvInfo();
        String musicrid = mvObj.optString("MUSICRID");
        // Keeps the text after the first underscore, so "MUSIC_4711" becomes "4711"; with no
        // underscore, indexOf gives -1 and the whole string is kept. The rid is set only when the
        // remainder is numeric, and otherwise it stays at MvInfo's default.
        musicrid = musicrid.substring(musicrid.indexOf("_") + 1);
        if (StringUtils.isNumeric(musicrid)) {
            mvInfo.setRid(StringUtils.parseLongOrZero(musicrid));
        }
        mvInfo.setMvFlag("1");// 是否有MV
        mvInfo.setName(mvObj.optString("SONGNAME"));
        mvInfo.setArtistName(mvObj.optString("ARTIST"));

        String hts_mvPic = mvObj.optString("hts_MVPIC");
        if (AppConfig.isHttpsEnabled()) {
            mvInfo.setImageUrl(hts_mvPic);
            mvInfo.setHtsPic(hts_mvPic);
        } else {
            mvInfo.setImageUrl(imgPath + mvObj.optString("MVPIC"));
        }

        mvInfo.setMvQuality(mvObj.optString("MVQUALITY"));
        mvInfo.setAlbum(mvObj.optString("ALBUM"));

        try {
            // DURATION arrives as text and is parsed; any exception is logged and leaves the
            // duration unset.
            int duration = StringUtils.parseIntOrZero(mvObj.optString("DURATION"));
            mvInfo.setDuration(duration);
        } catch (Exception ex) {
            LogManager.error(TAG, " m:parseMV " + ex.getMessage());
        }

        return mvInfo;
    }


    private static FavoriteData parseMvList(JSONObject allObject, OnlineType onlineType) {
        FavoriteData favoriteData = new FavoriteData();
        // MV results go into an OnlineMv section instead of OnlineList; otherwise the flow matches
        // parseArtistList.
        BaseOnlineSection allMvs = new OnlineMv();
        allMvs.setTitle("");

        try {
            int total = allObject.optInt("HIT");
            allMvs.setTotal(total);
            String basePic = allObject.optString("BASEPICPATH");
            if (total > 0) {
                JSONArray absList = allObject.optJSONArray("abslist");
                for (int i = 0; i < absList.length(); i++) {
                    JSONObject mvObj = absList.optJSONObject(i);
                    BaseQukuItem music = parseMv(mvObj, basePic);
                    if (music != null) {
                        if (onlineType != null) {
                            music.setShowType(onlineType.getShowType());
                            music.setCurtype(onlineType.getCurtype());
                            music.setFrompage(onlineType.getFrompage());
                            music.setCurOchildType(onlineType.getCurOchildType());
                        }

                        allMvs.add(music);
                    }
                }
                favoriteData.add(allMvs);
            }
        } catch (Exception ex) {
            LogManager.errorWithThrowable(TAG, " m:parseMVList ", ex);
        }

        return favoriteData;
    }


    private static FavoriteData parseMusicList(JSONObject allObject, OnlineType onlineType) {
        FavoriteData favoriteData = new FavoriteData();

        int total = 0;
        try {
            // HIT is read as a string and parsed. If parsing throws, total stays 0 and the method
            // returns an empty FavoriteData below.
            total = StringUtils.parseIntOrZero(allObject.optString("HIT"));
        } catch (NumberFormatException nfe) {
            LogManager.errorWithThrowable(TAG, " m:parseMusic ", nfe);
        } catch (Exception ex) {
            LogManager.errorWithThrowable(TAG, " m:parseMusic ", ex);
        }

        try {
            if (total == 0) {
                return favoriteData;
            }
            String searchGroup = allObject.optString("searchgroup");
            JSONArray absList = allObject.optJSONArray("abslist");
            // A missing abslist is logged and no section is added, even when HIT is positive.
            if (absList != null) {
                BaseOnlineSection dayNew = new OnlineMusic();
                dayNew.setDesc("music");
                // count is the number of entries in this response page and total is the overall
                // hit count: HIT "230" with 30 entries gives count 30 and total 230. count also
                // includes entries dropped below.
                dayNew.setCount(absList.length());
                dayNew.setTotal(total);

                for (int i = 0; i < absList.length(); i++) {
                    JSONObject musicObj = absList.optJSONObject(i);
                    // parseMusic may throw; an exception on any entry jumps to the catch, and the
                    // whole section, including entries already parsed, is not added.
                    MusicInfo musicInfo = parseMusic(musicObj);
                    // An entry is kept only when parseMusic returned a result and
                    // FeatureGate.shouldHide returns true for its music; entries with an unusable
                    // MUSICRID have already become null.
                    if (musicInfo != null && FeatureGate.shouldHide(musicInfo.getMusic())) {
                        // The search group and the "Search" list label are set only together with
                        // the OnlineType fields, so a null onlineType leaves all of them unset.
                        if (onlineType != null) {
                            (musicInfo).setSearchGroup(searchGroup);
                            musicInfo.setShowType(onlineType.getShowType());
                            musicInfo.setCurtype(onlineType.getCurtype());
                            musicInfo.setFrompage(onlineType.getFrompage());
                            musicInfo.setCurOchildType(onlineType.getCurOchildType());
                            musicInfo.setListInfo("Search");
                        }
                        dayNew.add(musicInfo);
                    }
                }
                favoriteData.add(dayNew);
            } else {
                LogManager.error(TAG, "parseMusic absList is null");
            }
        } catch (Exception ex) {
            LogManager.errorWithThrowable(TAG, " m:parseMusic ", ex);
        }

        return favoriteData;
    }


    private static long parseMusicId(String rec) {
        if (TextUtils.isEmpty(rec)) {
            // Empty input gives -1, the same sentinel parseMusic uses to drop an entry.
            return -1;
        }

        // The prefix is only checked for presence, but the id is always read from index 6 onward,
        // so the prefix must sit at the start: "MUSIC_12345" gives 12345. The tail goes to
        // parseLongOrDefault with -1 as the fallback.
        if (rec.indexOf("MUSIC_") < 0) {
            return -1;
        }
        return StringUtils.parseLongOrDefault(rec.substring(6, rec.length()), -1);
    }

    private static MusicInfo parseMusic(JSONObject rec) throws Exception {
        if (rec == null) {
            return null;
        }
        MusicInfo musicInfo = new MusicInfo();

        String temp = rec.optString("MUSICRID");
        long musicid = parseMusicId(temp);
        musicInfo.setRid(musicid);
        // A -1 from parseMusicId drops the entry: the caller receives null and skips it.
        if (musicInfo.getRid() == -1) {
            return null;
        }
        // Only &quot; and &nbsp; are unescaped, and replaceAll treats the pattern as a regex.
        musicInfo.setName(rec.optString("SONGNAME").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        musicInfo.setArtistName(rec.optString("ARTIST").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        musicInfo.setAlbum(rec.optString("ALBUM").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        // FORMAT, TAG and MVQUALITY unescape only &quot;, not &nbsp;.
        musicInfo.setFormat(rec.optString("FORMAT").replaceAll("&quot;", "\""));
        // An empty DURATION becomes 0 through stringToInt.
        musicInfo.setDuration(stringToInt(rec.optString("DURATION")));
        musicInfo.setTag(rec.optString("TAG").replaceAll("&quot;", "\""));
        musicInfo.setMvFlag(rec.optString("MVFLAG"));
        musicInfo.setMvQuality(rec.optString("MVQUALITY").replaceAll("&quot;", "\""));
        musicInfo.setArtistId(rec.optLong("ARTISTID"));
        musicInfo.setOverseasPay(rec.optInt("overseas_pay"));
        musicInfo.setOverseasCopyright(rec.optString("overseas_copyright"));
        musicInfo.setFlag(0);
        musicInfo.setIsStar(rec.optInt("isstar", 0));// 是否红心收藏

        musicInfo.setTpay(rec.optInt("tpay", 0));

        if (rec.has("PAY")) {
            // PAY is read as text and narrowed from long to int, so a value beyond int range keeps
            // only its low 32 bits.
            int pay = (int) stringToLong(rec.optString("PAY"));
            musicInfo.setPay(pay);
        }

        if (rec.has("UPLOADER")) {
            String uploader = rec.optString("UPLOADER");
            uploader = uploader == null ? "" : uploader.replace("&quot;", "\"");
            musicInfo.setUploader(uploader);
        }

        if (rec.has("UPTIME")) {
            String uptime = rec.optString("UPTIME");
            uptime = uptime == null ? "" : uptime.replace("&quot;", "\"");
            musicInfo.setUploadTime(uptime);
        }


        // pay_flag is applied after PAY through the same setter, so when both keys exist, pay_flag
        // wins.
        if (rec.has("pay_flag")) {
            int payFlag = (int) stringToLong(rec.optString("pay_flag"));
            musicInfo.setPay(payFlag);
        }

        // N_MINFO is preferred; MINFO is read only when N_MINFO is missing or empty.
        String minfo = rec.optString("N_MINFO");
        if (TextUtils.isEmpty(minfo)) {
            minfo = rec.optString("MINFO");
        }
        musicInfo.setMinfo(minfo);

        // Runs after all the fields above are set, receiving "payInfo" as text, which is "" when
        // the key is absent.
        MusicExtraInfoParser.parseMusicInfo(musicInfo, rec.optString("payInfo"));

        LogManager.error("applog", " parse add name:" + musicInfo.getMusic().name + " isstar:" + musicInfo.getMusic().isStar + " " + musicInfo.getMusic().toLogString());

        return musicInfo;
    }


    private static SongListInfo parseSongList(JSONObject songListObj) throws JSONException {
        SongListInfo songListInfo = new SongListInfo();

        // The intro text fills both intro and description.
        songListInfo.setIntro(songListObj.optString("intro"));
        songListInfo.setDescription(songListObj.optString("intro"));
        songListInfo.setId(songListObj.optLong("playlistid"));
        songListInfo.setName(songListObj.optString("name"));

        String hts_pic = songListObj.optString("hts_pic");

        if (AppConfig.isHttpsEnabled()) {
            songListInfo.setImageUrl(hts_pic);
            songListInfo.setHtsPic(hts_pic);
        } else {
            // Unlike the other item parsers, the non-HTTPS picture URL is taken from "pic" as is,
            // with no base path prepended.
            songListInfo.setImageUrl(songListObj.optString("pic"));
        }
        // A failure in these three setters is logged, and the song list is still returned with
        // them partly set.
        try {
            songListInfo.setNickname(songListObj.optString("nickname"));
            songListInfo.setSongCount(songListObj.optInt("songnum"));
            songListInfo.setPlayCount(songListObj.optString("playcnt"));
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, " m:parseSongListInfo", e);
        }

        songListInfo.setTypeCode("8");
        return songListInfo;
    }

    private static FavoriteData parseSongLists(JSONObject allObject, OnlineType onlineType) {
        FavoriteData favoriteData = new FavoriteData();

        BaseOnlineSection allSongList = new OnlineList();
        allSongList.setTitle("");

        try {
            // Same flow as parseArtistList, but no base picture path is read.
            int total = allObject.optInt("HIT");
            allSongList.setTotal(total);
            if (total > 0) {
                JSONArray absList = allObject.optJSONArray("abslist");
                for (int i = 0; i < absList.length(); i++) {
                    JSONObject obj = absList.optJSONObject(i);
                    BaseQukuItem songList = parseSongList(obj);
                    if (songList != null) {
                        if (onlineType != null) {
                            songList.setShowType(onlineType.getShowType());
                            songList.setCurtype(onlineType.getCurtype());
                            songList.setFrompage(onlineType.getFrompage());
                            songList.setCurOchildType(onlineType.getCurOchildType());
                        }
                        allSongList.add(songList);
                    }
                }
                favoriteData.add(allSongList);
            }
        } catch (Exception ex) {
            LogManager.errorWithThrowable(TAG, " m:parseSongLists ", ex);
        }

        return favoriteData;
    }

    /**
     * Empty or null text gives 0, and a NumberFormatException from parsing is logged and also
     * leaves the result at 0.
     */
    public static int stringToInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int i = 0;
        try {
            i = StringUtils.parseIntOrZero(str);
        } catch (NumberFormatException nfe) {
            LogManager.errorWithThrowable(TAG, " m:stringToLong ", nfe);
        }
        return i;
    }

    /**
     * Empty or null text gives 0; otherwise the result is whatever parseLongOrZero returns, with
     * no exception handling here.
     */
    private static long stringToLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        long l = StringUtils.parseLongOrZero(str);
        return l;
    }
}
