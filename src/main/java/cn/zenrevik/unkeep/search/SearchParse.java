/*
 * Turns search response JSON into OnlineRootInfo trees. parseSearchResult chooses one list parser
 * by OnlineType. Each list parser reads a hit total and, if there are hits, walks the result
 * array, builds one item per element with a per-type item parser, and adds the filled section to
 * the root. Artist, album and MV pictures are prefixed with the response's BASEPICPATH. A JSON
 * error inside a list is caught and logged, and it leaves the root without that section, so
 * callers get an empty root rather than an exception.
 */
package cn.zenrevik.unkeep.search;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ValidUtils;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.base.bean.online.OnlineMv;
import cn.zenrevik.unkeep.mod.quku.OnlineType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线搜索MP3解析类
 * 
 */
public class SearchParse {
    /**
     * 解析在线歌曲搜索返回json内容
     * 
     * @param result
     *            String 在线返回json内容
     * @return OnlineRootInfo 在线搜索内容数据结构
     */
    public static OnlineRootInfo parseSearchResult(String result, OnlineType onlineType) {
        // Empty input, malformed JSON caught below, and any OnlineType not tested here all return
        // null.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (onlineType == OnlineType.SEARCH_ALL) {
                return parseMusicList(jsonObject);
            } else if (onlineType == OnlineType.SEARCH_ARTIST) {
                return parseArtistList(jsonObject);
            } else if (onlineType == OnlineType.SEARCH_ALBUM) {
                return parseAlbumList(jsonObject);
            } else if (onlineType == OnlineType.SEARCH_MV) {
                
                return parseMvList(jsonObject);
            } else if (onlineType == OnlineType.SEARCH_PLAYLIST){
            	return parseSongLists(jsonObject);
            }
        } catch (JSONException e) {
        	    KwLog.d("SearchParse", "analysis e: " + e);
        }
        return null;
    }
    
    /**
     * Decodes the bytes with the platform default charset and logs the full JSON before parsing
     * it.
     */
    public static OnlineRootInfo parseSearchResultBytes(byte[] datas, OnlineType onlineType){
    	String json = new String(datas);
    	LogMgr.log("SearchParse", "json: " + json);
    	return parseSearchResult(json, onlineType);
    }

    /**
     * Builds an AlbumInfo from one album entry with lowercase keys; absent keys give 0 or ""
     * through optLong, optString and optInt.
     */
    private static BaseQukuItem parseAlbum(JSONObject jsonObject, String url)
            throws JSONException {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(jsonObject.optLong("albumid"));
        try {
            // optString gives "" for a missing artistid, and Long.valueOf then throws, which
            // leaves the artist id unset instead of failing the album.
            albumInfo.setArtistID(Long.valueOf(jsonObject.optString("artistid")));
        }catch (NumberFormatException e) {
        }
        albumInfo.setName(jsonObject.optString("name"));
        albumInfo.setArtist(jsonObject.optString("artist"));
        String picPath = jsonObject.optString("pic");
        // The image URL is the base path followed by the relative pic, so base "P/" and pic
        // "a.jpg" give "P/a.jpg"; with no pic it is just the base path.
        albumInfo.setImageUrl(url + picPath);
        albumInfo.setHot(jsonObject.optString("score"));
        albumInfo.setIsNew(jsonObject.optString("new"));
        albumInfo.setPublish(jsonObject.optString("pub"));
        albumInfo.setMusicCount(jsonObject.optString("musiccnt"));
        albumInfo.setCompany(jsonObject.optString("company"));
        albumInfo.setHtsPic(jsonObject.optString("hts_img"));
        // Auditions is true only when isstar is exactly 1; a missing key reads as 0 and gives
        // false.
        albumInfo.setAuditions(jsonObject.optInt("isstar") == 1);
        try {
            albumInfo.chargeType = jsonObject.optInt("PAY");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return albumInfo;
    }

    /**
     * Reads its count from "total", while the artist, MV, song and playlist parsers read "HIT".
     * The total is stored on the section even when it is zero, but a zero or negative total
     * returns a root with no section.
     */
    private static OnlineRootInfo parseAlbumList(JSONObject jsonObject) {
        OnlineRootInfo info = new OnlineRootInfo();
        OnlineList albumList = new OnlineList();
        albumList.setLabel("");
        try {
            int hit = jsonObject.optInt("total");
            String url = jsonObject.optString("BASEPICPATH");
            albumList.setTotal(hit);
            if (hit > 0) {
                JSONArray array = null;
                // The album array may come under "albumlist" or "abslist"; with neither,
                // getJSONArray throws a JSONException, which the catch handles.
                if (jsonObject.has("albumlist")) {
                    array = jsonObject.optJSONArray("albumlist");
                } else {
                    // The albumlist key wins when both are present.
                    array = jsonObject.getJSONArray("abslist");
                }

                // An element that is not an object makes getJSONObject throw, which abandons the
                // whole list before info.add, so the root comes back empty.
                for (int index = 0; index < array.length(); index++) {
                    JSONObject albumObject = array.getJSONObject(index);

                    BaseQukuItem item = parseAlbum(albumObject, url);
                    if (item != null) {
                        albumList.add(item);
                    }
                }
                info.add(albumList);
            }
        } catch (JSONException e) {
            KwLog.d("SearchParse","parseAlbumList e: " + e);
        }
        return info;
    }

    /**
     * Follows the album list flow but reads "HIT", takes only "abslist" and tags the section type
     * as artist.
     */
    private static OnlineRootInfo parseArtistList(JSONObject jsonObject) {
        OnlineRootInfo info = new OnlineRootInfo();
        OnlineList artistList = new OnlineList();
        artistList.setLabel("");
        artistList.setType("artist");
        try {
            int hit = jsonObject.optInt("HIT");
            artistList.setTotal(hit);
            String url = jsonObject.optString("BASEPICPATH");
            if (hit > 0) {
                JSONArray array = jsonObject.optJSONArray("abslist");
                for (int index = 0; index < array.length(); index++) {
                    JSONObject artistObject = array.getJSONObject(index);

                    BaseQukuItem item = parseArtist(artistObject, url);
                    if (item != null) {
                        artistList.add(item);
                    }
                }
                info.add(artistList);
            }
        } catch (JSONException e) {
        	  KwLog.d("SearchParse","parseArtist e: " + e);
        }

        return info;
    }

    /**
     * Reads the uppercase artist keys; the song, album and MV counts and the radio id are stored
     * as the strings sent, and ARTISTID becomes 0 when absent.
     */
    public static BaseQukuItem parseArtist(JSONObject jsonObject, String url)
            throws JSONException {
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(jsonObject.optLong("ARTISTID"));
        artistInfo.setName(jsonObject.optString("ARTIST"));
        String picPath = jsonObject.optString("PICPATH");
        artistInfo.setImageUrl(url + picPath);
        artistInfo.setMusicCount(jsonObject.optString("SONGNUM"));
        artistInfo.setAlbumCount(jsonObject.optString("ALBUMNUM"));
        artistInfo.setMVCount(jsonObject.optString("MVNUM"));
        artistInfo.setRadioId(jsonObject.optString("RADIO_ID"));
        artistInfo.setHtsPic(jsonObject.optString("hts_PICPATH"));
        return artistInfo;

    }

    /**
     * Builds an MvInfo from one uppercase-keyed entry, prefixing MVPIC with the base path the same
     * way the album parser does.
     */
    private static BaseQukuItem parseMv(JSONObject jsonObject, String url)
            throws JSONException {
        MvInfo mvInfo = new MvInfo();

        // "_" 之后为rid
        String strRid = jsonObject.optString("MUSICRID");
        // Keeps what follows the first underscore, so "MV_123" gives "123". With no underscore,
        // indexOf gives -1 and the whole string is kept. A non-numeric remainder leaves the rid
        // unset.
        strRid = strRid.substring(strRid.indexOf("_") + 1);
        if (StringUtils.isNumeric(strRid)) {
            mvInfo.setRid(Long.valueOf(strRid));
        }
        // Each parsed entry is flagged "1" as having an MV, whatever the response says.
        mvInfo.setHasMv("1");
        mvInfo.setName(jsonObject.optString("SONGNAME"));
        mvInfo.setArtist(jsonObject.optString("ARTIST"));
        String imageUrl = jsonObject.optString("MVPIC");
        mvInfo.setImageUrl(url + imageUrl);
        mvInfo.setMvQuality(jsonObject.optString("MVQUALITY"));
        mvInfo.setAlbum(jsonObject.optString("ALBUM"));
        mvInfo.setHtsPic(jsonObject.optString("hts_MVPIC"));
        try {
            // A missing or non-numeric DURATION makes Integer.valueOf throw, and the exception is
            // ignored, so the duration is left unset.
            mvInfo.setDuration(Integer.valueOf(jsonObject.optString("DURATION")));
        } catch (Exception e) {
        }
        return mvInfo;
    }

    /**
     * Mirrors the artist list but collects into an OnlineMv section.
     */
    private static OnlineRootInfo parseMvList(JSONObject jsonObject) {
        OnlineRootInfo info = new OnlineRootInfo();
        OnlineMv mvList = new OnlineMv();
        mvList.setLabel("");
        try {
            int hit = jsonObject.optInt("HIT");
            mvList.setTotal(hit);
            String url = jsonObject.optString("BASEPICPATH");
            if (hit > 0) {
                JSONArray array = jsonObject.optJSONArray("abslist");
                for (int index = 0; index < array.length(); index++) {
                    JSONObject mvObject = array.getJSONObject(index);

                    BaseQukuItem item = parseMv(mvObject, url);
                    if (item != null) {
                        mvList.add(item);
                    }
                }
                info.add(mvList);
            }
        } catch (JSONException e) {
                  KwLog.d("SearchParse","parseMVList e: " + e);
        }
        return info;
    }

    // 获取音乐在线列表
    private static OnlineRootInfo parseMusicList(JSONObject jsonObject) {
        OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
        try {
            int count = 0;
            try {
                // HIT arrives as a string here; if it is missing or not numeric, count stays 0 and
                // the empty root is returned, the same as when there are no hits.
                count = Integer.parseInt(jsonObject.getString("HIT"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (count == 0) {
                return onlineRootInfo;
            }

            String group = jsonObject.optString("searchgroup");
            // Unlike the other lists, a missing abslist here throws, and the outer catch leaves
            // the root empty.
            JSONArray mMusics = jsonObject.getJSONArray("abslist");
            OnlineMusic onlineSection = new OnlineMusic();
            onlineSection.setType("music");
            // The count is the raw array length, while only entries with a valid rid that
            // ValidUtils.canPlay accepts are added, so fewer items than count may end up in the
            // section.
            onlineSection.setCount(mMusics.length());
            onlineSection.setTotal(count);
            for (int index = 0; index < mMusics.length(); index++) {
                JSONObject musicInfoJson = mMusics.getJSONObject(index);
                MusicInfo info = parseMusic(musicInfoJson);
                if (info != null && ValidUtils.canPlay(info.getMusic())) {
                    info.setSearchGroup(group);
                    // Each kept song carries the response's searchgroup plus the keyword and SNUM
                    // that SearchConvertLog holds at parse time.
                    info.setSearchKeyword(SearchConvertLog.getInstance().getSearchKeyword());
                    info.setSearchSNUM(SearchConvertLog.getInstance().getSearchSnum());
                    onlineSection.add(info);
                }
            }
            onlineRootInfo.add(onlineSection);
        } catch (Exception e) {
            KwLog.d("SearchParse","parseMusic e: " + e);
        }
        return onlineRootInfo;
    }

    /**
     * 解析音乐id 参数格式 MUSIC_1234567
     */
    private static long parseRid(String strRid) {
        // Returns -1 for empty text or text without "MUSIC_". Otherwise it parses everything after
        // the first six characters, so "MUSIC_1234567" gives 1234567. A non-numeric tail also
        // gives -1.
        if (TextUtils.isEmpty(strRid)) {
            return -1;
        }
        int index = strRid.indexOf("MUSIC_");
        if (index < 0) {
            return -1;
        }
        long rid = -1;
        try {
            rid = Long.parseLong(strRid.substring(6, strRid.length()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return rid;
    }

    private static MusicInfo parseMusic(JSONObject musicInfoJson) throws Exception {
        if (musicInfoJson == null) {
            return null;
        }
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setRid(parseRid(musicInfoJson.optString("MUSICRID")));

        // A rid of -1 marks the entry unusable; the null is skipped by parseMusicList.
        if (musicInfo.getRid() == -1) {
            return null;
        }

        // Only &quot; and &nbsp; entities are decoded; any others remain as literal text.
        musicInfo.setName(musicInfoJson.optString("SONGNAME")
                .replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        musicInfo.setArtist(musicInfoJson.optString("ARTIST")
                .replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        musicInfo.setAlbum(musicInfoJson.optString("ALBUM")
                .replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        // Format, tag and MV quality only get the &quot; replacement, so &nbsp; stays literal in
        // them.
        musicInfo.setFormat(musicInfoJson.optString("FORMAT")
                .replaceAll("&quot;", "\""));
        // A missing or non-numeric DURATION becomes 0.
        musicInfo.setDuration(parseIntOrZero(musicInfoJson.optString("DURATION")));
        musicInfo.setTag(musicInfoJson.optString("TAG")
                .replaceAll("&quot;", "\""));
        musicInfo.setHasMv(musicInfoJson.optString("MVFLAG"));
        musicInfo.setMvQuality(musicInfoJson.optString("MVQUALITY")
                .replaceAll("&quot;", "\""));
        musicInfo.setArtistId(musicInfoJson.optLong("ARTISTID"));
        musicInfo.setOversea_pay(musicInfoJson.optInt("overseas_pay"));
        musicInfo.setOversea_copyright(musicInfoJson.optString("overseas_copyright"));
        // Every song parsed here gets music type 0; isstar and tpay fall back to 0 when absent.
        musicInfo.setMusicType(0);
        musicInfo.setIsStar(musicInfoJson.optInt("isstar", 0));
        musicInfo.setPayVersion(musicInfoJson.optInt("tpay", 0));

        // When both PAY and pay_flag are present, pay_flag is applied second and wins. Each is
        // parsed as a long, bad text gives 0, and the int cast keeps only the low 32 bits of an
        // out-of-range value.
        if (musicInfoJson.has("PAY")) {
            musicInfo.setChargeType((int)parseLongOrZero(musicInfoJson.optString("PAY")));
        }
        // UPLOADER and UPTIME are only set when their key exists, so absent keys leave MusicInfo's
        // own values untouched.
        if (musicInfoJson.has("UPLOADER")) {
            String uploader = musicInfoJson.optString("UPLOADER");
            if (uploader == null) {
                musicInfo.setUploader("");
            } else {
                musicInfo.setUploader(uploader.replace("&quot;", "\""));
            }
        }
        if (musicInfoJson.has("UPTIME")) {
            String uptime = musicInfoJson.optString("UPTIME");
            if (uptime == null) {
                musicInfo.setUptime("");
            } else {
                musicInfo.setUptime(uptime.replace("&quot;", "\""));
            }
        }
        if (musicInfoJson.has("pay_flag")) {
            musicInfo.setChargeType((int)parseLongOrZero(musicInfoJson.optString("pay_flag")));
        }
        musicInfo.setMinfo(musicInfoJson.optString("MINFO"));
        return musicInfo;
    }

    // 歌单
    private static SongListInfo parseSongList(JSONObject json) throws JSONException {
        // Builds a playlist item from lowercase keys. The picture URL is used exactly as sent,
        // with no base path, and the intro text fills both info and description.
        SongListInfo songListInfo = new SongListInfo();
        String url = json.optString("pic");
        songListInfo.setImageUrl(url);
        String info = json.optString("intro");
        songListInfo.setInfo(info);
        songListInfo.setDescript(info);
        songListInfo.setId(json.optLong("playlistid"));
        songListInfo.setName(json.optString("name"));
        songListInfo.setHtsPic(json.optString("hts_pic"));
        try {
            songListInfo.setUname(json.optString("nickname"));
            songListInfo.setSongListCount(json.optInt("songnum"));
            songListInfo.setListenCnt(json.optString("playcnt"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each playlist item gets the fixed digest "8", whatever the response contains.
        songListInfo.setDigest("8");
        return songListInfo;
    }

    /**
     * Reads "HIT" and "abslist" like the artist list, but builds SongListInfo items that get no
     * BASEPICPATH prefix.
     */
    private static OnlineRootInfo parseSongLists(JSONObject jsonObject) {
        OnlineRootInfo info = new OnlineRootInfo();
        OnlineList musicList = new OnlineList();
        musicList.setLabel("");
        try {
            int hit = jsonObject.optInt("HIT");
            musicList.setTotal(hit);
            if (hit > 0) {
                JSONArray array = jsonObject.optJSONArray("abslist");
                for (int index = 0; index < array.length(); index++) {
                    JSONObject musicObject = array.getJSONObject(index);
                    BaseQukuItem item = parseSongList(musicObject);
                    if (item != null) {
                        musicList.add(item);
                    }
                }
                info.add(musicList);
            }
        } catch (JSONException e) {
            KwLog.d("SearchParse","parseSongLists e: " + e);
        }
        return info;
    }

	/**
	 * Returns 0 for null, empty, non-numeric or out-of-int-range text, printing the stack trace
	 * for the last two. So "12" gives 12, while "1.5" and "99999999999" give 0.
	 */
	public static int parseIntOrZero(String intStr) {
		int result = 0;
		
		if (TextUtils.isEmpty(intStr)) {
			return result;
		}
		try {
			result = Integer.parseInt(intStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Long version of parseIntOrZero, with the same 0 fallback for empty or unparsable text.
	 */
	private static long parseLongOrZero(String longStr) {
		long result = 0;
		if (TextUtils.isEmpty(longStr)) {
			return result;
		}
		try {
			result = Long.parseLong(longStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
}
