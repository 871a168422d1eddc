/*
 * Parses JSON replies from music search, billboard, pay-token and song-list services into beans
 * wrapped in DataResult. The song parsers first replace a fixed set of HTML entities in the raw
 * text through unescapeHtml. They then map each abslist entry onto a Music, so parseMusicInfo and
 * parseMusicList share one field mapping. Failure is reported through DataResult codes rather than
 * by throwing: 1002 when the expected node is absent, 1003 for a rejected pay token, and 3001 or
 * 3002 when parsing throws. Most of these failure paths keep the exception message in extra.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.BillboardColumsInfo;
import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PayTokenInfo;
import cn.zenrevik.base.bean.SongListMoreInfo;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ValidUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicInfoParser {

    /**
     * No pattern holds a regex metacharacter, so each replaceAll acts as a plain text replacement,
     * applied in order. Because &amp; goes first, &amp;nbsp; becomes &nbsp; and then a space.
     * &#39;, &rsquo; and &apos; all become the same right single quote.
     */
    public static String unescapeHtml(String s) {
        return s.replaceAll("&amp;", "&").replaceAll("&ldquo;", "“")
                .replaceAll("&rdquo;", "”").replaceAll("&nbsp;", " ")
                .replaceAll("&#39;", "’").replaceAll("&rsquo;", "’")
                .replaceAll("&mdash;", "—").replaceAll("&apos;", "’");
    }

    public static DataResult<Music> parseMusicInfo(String json) {
        DataResult<Music> result = new DataResult<>();

        try {
            // Entities are replaced in the whole reply before JSON parsing, so every string field
            // arrives already unescaped.
            json = unescapeHtml(json);
            JSONObject rootData = new JSONObject(json);
            JSONArray abslistArray = rootData.optJSONArray("abslist");
            if (abslistArray != null && abslistArray.length() > 0) {
                // Only the first entry is used. A non-object entry yields null here, and the
                // resulting NullPointerException lands in the 3001 branch.
                JSONObject data = abslistArray.optJSONObject(0);
                String musicName = data.optString("SONGNAME");
                String artist = data.optString("ARTIST");
                String album = data.optString("ALBUM");
                int duration = data.optInt("DURATION");
                int pay = data.optInt("PAY");
                String rid = data.optString("MUSICRID");
                rid = rid.replace("MUSIC_", "");
                String overseas_copyright = data.optString("overseas_copyright");
                int overseas_pay = data.optInt("overseas_pay");

                // A MUSICRID such as MUSIC_12345 becomes 12345. A missing or non-numeric id makes
                // Long.parseLong throw, which ends in code 3001.
                long rid_long = Long.parseLong(rid);
                String minfo = data.optString("minfo");
                int tpay = data.optInt("tpay");
                Music music = new Music();
                music.payVersion = tpay;
                music.rid = rid_long;
                music.name = musicName;
                music.artist = artist;
                music.album = album;
                music.duration = duration;
                // ext is the MD5 of a fixed prefix followed by the digits of PAY, so songs with
                // equal PAY values get equal ext strings.
                music.setExt(MD5.encode("EXT_SALT_PLACEHOLDER" + pay));
                music.setChargeType(pay);

                music.oversea_copyright = overseas_copyright;
                music.oversea_pay = overseas_pay;

                music.parseResourceStringFromQuku(minfo);

                result.setData(music);
            } else {
                result.setCode(1002);
                result.setMessage("服务器返回数据为空");
            }
        } catch (Exception e) {
            LogMgr.log("MusicInfoParser", "parse exception = " + e);
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra(e.getMessage());
        }

        return result;
    }

    public static DataResult<LinkedHashMap<String, List<BillboardColumsInfo>>>
    parseBillboardInfo(String data) {
        DataResult<LinkedHashMap<String, List<BillboardColumsInfo>>> result = new DataResult<>();
        KwLog.info("MusicInfoParser", "parseBillboardInfo data ：" + data);

        try {
            JSONObject bang_data = new JSONObject(data);
            JSONObject bang_data2 = bang_data.optJSONObject("bang_data");
            // bang_data is required: when it is missing, optJSONObject returns null, this call
            // throws and the result gets 3002.
            String rank_pic = bang_data2.optString("rank_pic");

            // fq.volume is text that parses to an object, and each of that object's values is text
            // that parses to an array of columns. Each level therefore needs its own JSONObject or
            // JSONArray parse.
            if (bang_data.has("fq")) {
                JSONObject fu = bang_data.optJSONObject("fq");
                JSONObject jdata = new JSONObject(fu.optString("volume"));
                Iterator keys = jdata.keys();
                LinkedHashMap<String, List<BillboardColumsInfo>> stringListLinkedHashMap = new LinkedHashMap<>();
                String select_text = null;
                // Each key becomes one map entry holding its column list, in the order keys()
                // yields them.
                while (keys.hasNext()) {
                    String next = (String) keys.next();
                    String volume = jdata.optString(next);
                    if (select_text == null) {
                        select_text = next;
                    }
                    JSONArray jsonArray = new JSONArray(volume);
                    int length = jsonArray.length();
                    List<BillboardColumsInfo> billboardColumsInfos = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        // getJSONObject throws on a non-object element, which drops the whole map
                        // and returns code 3002.
                        JSONObject data1 = jsonArray.getJSONObject(i);
                        BillboardColumsInfo billboardColumsInfo = new BillboardColumsInfo();
                        billboardColumsInfo.setBangId(data1.optInt("third_id"));
                        billboardColumsInfo.setBillboardId(data1.optInt("second_id"));
                        billboardColumsInfo.setColum(data1.optString("name"));
                        // Every column in the reply shares the single rank_pic read from
                        // bang_data.
                        billboardColumsInfo.setRankUrl(rank_pic);
                        billboardColumsInfos.add(billboardColumsInfo);
                    }

                    stringListLinkedHashMap.put(next, billboardColumsInfos);
                }
                result.setData(stringListLinkedHashMap);
            } else {
                result.setCode(1002);
                result.setMessage("服务器返回数据为空");
            }
        } catch (Exception e) {
            KwLog.d("MusicInfoParser", "parseBillboardInfo e ：" + e);
            result.setCode(3002);
            result.setMessage("解析异常");
            result.setExtra(e.getMessage());
        }
        return result;
    }

    public static DataResult<List<Music>> parseMusicList(String json) {
        DataResult<List<Music>> result = new DataResult<>();
        try {
            json = unescapeHtml(json);
            JSONObject rootData = new JSONObject(json);
            JSONArray abslistArray = rootData.optJSONArray("abslist");
            if (abslistArray != null && abslistArray.length() > 0) {
                List<Music> musicList = new ArrayList<>();
                // Entries go through the same mapping as in parseMusicInfo. One bad MUSICRID
                // throws and discards the whole list with 3001, not just that entry.
                for (int i = 0; i < abslistArray.length(); i++) {
                    JSONObject data = abslistArray.optJSONObject(i);
                    String musicName = data.optString("SONGNAME");
                    String artist = data.optString("ARTIST");
                    String album = data.optString("ALBUM");
                    int duration = data.optInt("DURATION");
                    int pay = data.optInt("PAY");
                    String rid = data.optString("MUSICRID");
                    rid = rid.replace("MUSIC_", "");
                    String minfo = data.optString("minfo");

                    String overseas_copyright = data.optString("overseas_copyright");
                    int overseas_pay = data.optInt("overseas_pay");

                    long rid_long = Long.parseLong(rid);
                    int tpay = data.optInt("tpay");
                    Music music = new Music();
                    music.payVersion = tpay;
                    music.rid = rid_long;
                    music.name = musicName;
                    music.artist = artist;
                    music.album = album;
                    music.duration = duration;
                    music.setExt(MD5.encode("EXT_SALT_PLACEHOLDER" + pay));
                    music.setChargeType(pay);

                    music.oversea_copyright = overseas_copyright;
                    music.oversea_pay = overseas_pay;

                    music.parseResourceStringFromQuku(minfo);
                    // Songs that fail ValidUtils.canPlay are dropped without notice, so the list
                    // can be empty while the result still reports success.
                    if (ValidUtils.canPlay(music)) {
                        musicList.add(music);
                    }

                }
                result.setData(musicList);
            } else {
                result.setCode(1002);
                result.setMessage("服务器返回数据为空");
            }
        } catch (Exception e) {
            KwLog.info("MusicInfoParser", e.getMessage());
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra(e.getMessage());
        }
        return result;
    }

    public static DataResult<PayTokenInfo> parsePayToken(String data) {
        DataResult result = new DataResult<>();
        KwLog.info("MusicInfoParser", "parseSongListInfo data ：" + data);

        try {
            JSONObject bang_data = new JSONObject(data);
            PayTokenInfo payTokenInfo = new PayTokenInfo();
            // A missing code reads as 0, which is not 200 and so takes the error branch.
            int code = bang_data.optInt("code");
            payTokenInfo.setCode(code);
            code = bang_data.optInt("code");
            payTokenInfo.setCode(code);
            // Only code 200 fills the token. Other codes set 1003 with extra such as "code: 500"
            // but still return the PayTokenInfo, so the server's msg and curTime stay visible.
            if (code == 200) {
                JSONObject jsonObject = bang_data.optJSONObject("data");
                // An empty data object still passes this check, because its text is "{}";
                // optString then gives an empty token.
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                    payTokenInfo.setToken(jsonObject.optString("token"));
                }
            } else {
                result.setCode(1003);
                result.setMessage("服务器返回数据异常");
                result.setExtra("code: " + code);
            }
            payTokenInfo.setCurTime(bang_data.optLong("curTime"));
            payTokenInfo.setMsg(bang_data.optString("msg"));

            result.setData(payTokenInfo);
        } catch (Exception e) {
            // Unlike most of the other parsers, this failure path keeps no exception text in extra
            // and sets no data.
            KwLog.d("MusicInfoParser", "parseSongListInfo e ：" + e);
            result.setCode(3002);
            result.setMessage("解析异常");
        }
        return result;
    }

    public static DataResult<SongListMoreInfo> parseSongListInfo(String data) {
        KwLog.info("MusicInfoParser", "parseSongListInfo Result data ：" + data);
        DataResult<SongListMoreInfo> result = new DataResult<>();
        try {
            JSONObject bang_data = new JSONObject(data);
            JSONObject sl_data = null;
            // sl_data must be present and must be an object; otherwise the result is 1002.
            if (bang_data.has("sl_data")) {
                sl_data = bang_data.optJSONObject("sl_data");
            }

            // toString of an empty object is "{}", never empty, so a present but empty sl_data
            // still yields a bean with blank fields.
            if (sl_data != null && !TextUtils.isEmpty(sl_data.toString())) {
                SongListMoreInfo songListMoreInfo = new SongListMoreInfo();
                // Every field is copied as a string, so numeric values such as total or play_num
                // keep their text form, and missing keys become empty strings.
                songListMoreInfo.setBig_pic(sl_data.optString("big_pic"));
                songListMoreInfo.setPic(sl_data.optString("pic"));
                songListMoreInfo.setDesc(sl_data.optString("desc"));
                songListMoreInfo.setTotal(sl_data.optString("total"));
                songListMoreInfo.setUname(sl_data.optString("uname"));
                songListMoreInfo.setPlay_num(sl_data.optString("play_num"));
                songListMoreInfo.setShare_num(sl_data.optString("share_num"));
                songListMoreInfo.setCtime(sl_data.optString("ctime"));
                songListMoreInfo.setTag(sl_data.optString("tag"));
                songListMoreInfo.setUpic(sl_data.optString("upic"));
                result.setData(songListMoreInfo);
            } else {
                result.setCode(1002);
                result.setMessage("服务器返回数据为空");
            }
        } catch (Exception e) {
            // Parse failures report 3001 with the exception text in extra.
            result.setCode(3001);
            result.setMessage("服务器返回数据为空");
            result.setExtra(e.getMessage());
            KwLog.d("MusicInfoParser", "parseSongListInfo e ：" + e);
        }

        return result;
    }

}
