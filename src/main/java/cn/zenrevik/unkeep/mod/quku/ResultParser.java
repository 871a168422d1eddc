/*
 * Turns response bodies into OnlineRootInfo trees of OnlineList sections holding AlbumInfo or
 * SongListInfo items. parseByType is the dispatcher OnlineTask calls; it routes by OnlineType to
 * the search, similar-song, holiday, VIP, lossless, artist-tag or generic XML parser and turns any
 * exception into null. parseAlbumList and parseSongList return null on a non-200 status or any
 * exception, and a root with no section when the list is missing or empty. parseKidsSongList
 * returns a DataResult carrying a numeric code and message instead.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.crypt.DES;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.utils.ArtistTagParser;
import cn.zenrevik.unkeep.search.SearchParse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {

    /**
     * Needs root.code to parse to 200, then parses data and data.object again as JSON. Because
     * optString returns a nested object's text, this works whether those levels are objects or
     * strings. A missing code yields an empty string, which throws in parseInt and gives null.
     */
    public static OnlineRootInfo parseAlbumList(String json) {
        OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
        try {
            JSONObject rootObject = new JSONObject(json);
            int code = Integer.parseInt(rootObject.optString("code"));
            if (code == 200) {
                String data = rootObject.optString("data");
                JSONObject object = new JSONObject(data);
                String obj = object.optString("object");
                JSONObject objectObject = new JSONObject(obj);
                JSONArray array = objectObject.optJSONArray("album");
                if (array != null && array.length() > 0) {
                    BaseOnlineSection onlineList = new OnlineList();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject arrayObject = array.optJSONObject(i);
                        AlbumInfo info = new AlbumInfo();
                        info.setId(arrayObject.optLong("id"));
                        info.setImageUrl(arrayObject.optString("img"));
                        info.setName(arrayObject.optString("name"));
                        info.setDigest(arrayObject.optString("digest"));
                        info.setArtist(arrayObject.optString("artist"));
                        // Only an isstar value of exactly 1 marks the album as auditions.
                        info.setAuditions(arrayObject.optInt("isstar") == 1);
                        // A missing or non-numeric artistid throws here, and the whole result
                        // becomes null, not just this item.
                        info.setArtistID(Long.parseLong(arrayObject.optString("artistid")));
                        info.setMusicCount(arrayObject.optString("musiccnt"));
                        onlineList.add(info);
                    }
                    onlineRootInfo.add(onlineList);
                }
            } else {
                onlineRootInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onlineRootInfo = null;
        }
        return onlineRootInfo;
    }

    /**
     * Same shape as parseAlbumList, but the status is under resultCode, the items under data.list,
     * and data.total is stored on the section.
     */
    public static OnlineRootInfo parseSongList(String json) {
        OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
        try {
            JSONObject rootObject = new JSONObject(json);

            int resultCode = Integer.parseInt(rootObject.optString("resultCode"));
            if (resultCode == 200) {
                String data = rootObject.optString("data");
                JSONObject dataObject = new JSONObject(data);
                int total = dataObject.optInt("total");
                JSONArray array = dataObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    BaseOnlineSection onlineList = new OnlineList();
                    onlineList.setTotal(total);

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject arrayObject = array.optJSONObject(i);
                        SongListInfo info = new SongListInfo();
                        info.setId(arrayObject.optLong("sid"));
                        info.setName(arrayObject.optString("title"));
                        // The digest is fixed to "8" for every song list built in this class.
                        info.setDigest("8");
                        info.setImageUrl(arrayObject.optString("pic"));
                        info.setDescript(arrayObject.optString("tag"));

                        onlineList.add(info);
                    }
                    onlineRootInfo.add(onlineList);
                }
            } else {
                onlineRootInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onlineRootInfo = null;
        }
        return onlineRootInfo;
    }

    /**
     * The input is encoded ciphertext. It is decoded with DES.decode and decrypted with
     * DES.decrypt under a fixed key. If decryption throws, the text stays null and null is
     * returned. Both the raw and the decrypted text are printed to standard output.
     */
    public static OnlineRootInfo parseHolidayJson(OnlineType onlineType, String originalString) {
        System.out.println("parser json:"+originalString);
        String jsonData = null;
        try {
            jsonData=new String(DES.decrypt(DES.decode(originalString), "YOUR_DES_KEY".getBytes()));
            System.out.println("des3:"+jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        KwLog.info("ResultParser", "parseJson jsonData: " + jsonData);
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        OnlineRootInfo onlineRootInfo = new OnlineRootInfo();

        try {
            JSONObject rootObject = new JSONObject(jsonData);

            // Only HOLIDAY_LIST builds a section; any other type gets back an empty root.
            if (onlineType == OnlineType.HOLIDAY_LIST) {
                JSONObject dataObject = rootObject.optJSONObject("data");
                if (dataObject != null) {
                    final String sceneName = dataObject.optString("sceneName"); //场景名称
                    final String scenePicHor = dataObject.optString("scenePicHor"); //横图
                    final String scenePicVer = dataObject.optString("scenePicVer"); //竖图
                    JSONArray array = dataObject.optJSONArray("list");
                    if (array.length() > 0) {
                        BaseOnlineSection onlineList = new OnlineList();
                        onlineList.setName(sceneName != null ? sceneName : "节日歌单");
                        onlineList.setScenPicHor(scenePicHor);
                        onlineList.setScenPicVer(scenePicVer);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject arrayObject = array.optJSONObject(i);
                            // Null entries in the list are skipped rather than failing the whole
                            // parse.
                            if (arrayObject != null) {
                                SongListInfo info = new SongListInfo();
                                info.setId(arrayObject.optLong("playlistid"));
                                info.setName(arrayObject.optString("name"));
                                info.setDigest("8");
                                info.setImageUrl(arrayObject.optString("pic"));
                                info.setDescript(arrayObject.optString("intro"));

                                onlineList.add(info);
                            }
                        }
                        onlineRootInfo.add(onlineList);
                    }
                } else {
                    KwLog.info("ResultParser", " data is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineRootInfo;
    }

    /**
     * Search types receive the raw bytes. Every other type has its bytes turned into a String with
     * the platform default charset. FREE_LOSSLESS_LIST also passes its own ordinal as the source.
     * A null value or any parser exception yields null.
     */
    public static OnlineRootInfo parseByType(OnlineType type, byte[] value) {

        OnlineRootInfo result = null;
        try {
            KwLog.info("ResultParser", String.format("parser onlineType:%s ", type));

            if (type == OnlineType.SEARCH_ALL
                    || type == OnlineType.SEARCH_ARTIST
                    || type == OnlineType.SEARCH_ALBUM
                    || type == OnlineType.SEARCH_PLAYLIST
                    || type == OnlineType.SEARCH_MV) {
                result = SearchParse.parseSearchResultBytes(value, type);
            } else if (type == OnlineType.SIMILAR_SONG) {
                result = SimilarSongParser.parse(new String(value));

            } else if (type == OnlineType.HOLIDAY_LIST) {
                result = parseHolidayJson(type, new String(value));
            } else if (type == OnlineType.VIP_SONGLIST) {
                result = parseSongList(new String(value));
            } else if (type == OnlineType.VIP_ALBUM) {
                result = parseAlbumList(new String(value));
            } else if(type == OnlineType.FREE_LOSSLESS_LIST){
                result = OnlineParser.parseXmlWithSource(new String(value),OnlineType.FREE_LOSSLESS_LIST.ordinal());
			} else if(type == OnlineType.TAG_ARTIST){
                result = ArtistTagParser.parseArtistTags(new String(value));
            } else {
                result = OnlineParser.parseXml(new String(value));
            }

        } catch (Exception e) {
            KwLog.e("ResultParser", "parser", e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 儿童歌单
     */
    public static DataResult<OnlineRootInfo> parseKidsSongList(String value) {
        DataResult<OnlineRootInfo> dataResult = new DataResult<>();
        OnlineRootInfo result = new OnlineRootInfo();

        if (TextUtils.isEmpty(value)) {
            dataResult.setCode(1002);
            dataResult.setMessage("服务器返回数据为空");
            return dataResult;
        }

        try {
            JSONObject rootObject = new JSONObject(value);
            String data = rootObject.optString("data");
            if (TextUtils.isEmpty(data)) {
                // With no data field, the presence of extend decides between the server-reported
                // error with its msg and reqId and a protocol error.
                JSONObject extendObject = rootObject.optJSONObject("extend");
                if (extendObject != null) {
                    String msg = rootObject.optString("msg");
                    String reqId = rootObject.optString("reqId");
                    dataResult.setCode(1003);
                    dataResult.setMessage(msg);
                    dataResult.setExtra("reqId: " + reqId);
                } else {
                    dataResult.setCode(3001);//服务器未按约定返回数据
                    dataResult.setMessage("解析错误");
                    dataResult.setExtra("没有data字段和extend");
                }
                return dataResult;
            }

            // data is read as a string and parsed again, so it may be sent either as an object or
            // as JSON text.
            JSONObject dataObject = new JSONObject(data);
            int total = dataObject.optInt("total");
            JSONArray array = dataObject.optJSONArray("list");
            if (array != null && array.length() > 0) {
                BaseOnlineSection onlineList = new OnlineList();
                onlineList.setName("儿童歌单");
                onlineList.setTotal(total);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject arrayObject = array.optJSONObject(i);
                    SongListInfo info = new SongListInfo();
                    info.setId(arrayObject.optLong("id"));
                    info.setName(arrayObject.optString("title"));
                    info.setDigest("8");
                    info.setFavorCnt(arrayObject.optInt("favorcnt"));
                    info.setUname(arrayObject.optString("uname"));
                    info.setImageUrl(arrayObject.optString("pic"));
                    info.setDescript(arrayObject.optString("info"));
                    onlineList.add(info);
                }
                result.add(onlineList);
                dataResult.setData(result);
            } else {
                dataResult.setCode(1002);
                dataResult.setMessage("服务器返回数据为空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataResult.setCode(3002);//服务器返回数据解析异常
            dataResult.setMessage("解析异常");
            dataResult.setExtra(e.getMessage());
        }
        return dataResult;
    }
}
