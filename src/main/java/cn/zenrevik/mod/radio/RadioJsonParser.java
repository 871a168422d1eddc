/*
 * Turns a radio music-list JSON response into Music or MusicInfo objects and saves the server's
 * paging offset for the channel. parse and parseInfo share one flow: decode UTF-8, require state
 * to equal "success" ignoring case, store offset under "quku" and "radio"+fid, then map each entry
 * of lists. RadioAccessorImpl appends that saved offset to the next music request for the fid.
 * Exceptions are swallowed, so callers may get null, a partial list, or a list holding null
 * entries.
 */
package cn.zenrevik.mod.radio;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析电台接口返回的JSON数据，并将数据封装进Music
 */
public class RadioJsonParser {

    private static String TAG = "RadioJsonParser";

    /**
     * 获取Music
     */
    protected static Music getMusic(JSONObject result) {
        if (result == null) {
            LogMgr.warn(TAG, "[getMusicInfo] empty param");
            return null;
        }
        Music musicinfo = new Music();
        try {
            //此处不使用optLong方法，否则不能判定是否解析成功
            musicinfo.rid = Long.parseLong(result.optString("id"));
        }catch(Exception e){
            LogMgr.debug(TAG, "[getMusicInfo] rid invalid: " + result.optString("id"));
            return null;
        }
        musicinfo.artist = result.optString("artist");
        musicinfo.name = result.optString("songname");
        musicinfo.artistId = result.optInt("artistid");
        musicinfo.extraJson = result.optJSONObject("token");
        try {
            // All pay fields share one try block, so a bad paytag skips ext, tpay and
            // fpay, and a bad tpay skips fpay.
            int chargeType = Integer.valueOf(result.optString("paytag"));
            musicinfo.setChargeType(chargeType);
            // ext is the MD5 of a fixed prefix joined with the charge type, so it varies only with
            // paytag.
            musicinfo.setExt(MD5.getMD5("example" + chargeType));
            musicinfo.tpay = Integer.valueOf(result.optString("tpay"));
            // fpay is true only when the value is the integer 1; a missing or other value gives
            // false.
            musicinfo.fpay = result.optInt("fpay", 0) == 1;
        }catch (Exception e){}
        musicinfo.overseasCopyright = result.optString("overseas_copyright");
        musicinfo.duration = result.optInt("duration");
        musicinfo.album = result.optString("album");
        musicinfo.traceId = result.optString("traceid");
        return musicinfo;
    }

    /**
     * 获取MusicInfo
     */
    protected static MusicInfo getMusicInfo(JSONObject result) {
        if (result == null) {
            LogMgr.warn(TAG, "[getMusicInfo] empty param");
            return null;
        }
        MusicInfo musicinfo = new MusicInfo();
        try {
            //此处不使用optLong方法，否则不能判定是否解析成功
            musicinfo.setRid(Long.parseLong(result.optString("id")));
        }catch(Exception e){
            LogMgr.debug(TAG, "[getMusicInfo] rid invalid: " + result.optString("id"));
            return null;
        }
        musicinfo.setArtist(result.optString("artist"));
        musicinfo.setName(result.optString("songname"));
        // A bad paytag skips the tpay and fpay setters, and a bad tpay skips fpay.
        try{
            musicinfo.setChargeType(Integer.valueOf(result.optString("paytag")));
            musicinfo.setPayVersion(Integer.valueOf(result.optString("tpay")));
            musicinfo.setIsNew(result.optString("fpay"));
        }catch (Exception e){
        }
        musicinfo.setOversea_copyright(result.optString("overseas_copyright"));
        musicinfo.setDuration(result.optInt("duration"));
        musicinfo.setAlbum(result.optString("album"));
        return musicinfo;
    }

    /**
     * 解析获取的音乐列表
     *
     * @return 返回解析后的歌曲列表
     */
    public static Collection<Music> parse(byte result[], int fid, String psrc) {
        List<Music> data = null;
        try {
            String response = new String(result, "utf-8");
            JSONObject json = new JSONObject(response);
            // A missing state reads as "" and fails this check, so the result is null rather than
            // an empty list.
            if (!"success".equalsIgnoreCase(json.optString("state"))) {
                return data;
            }

            //解析offset。保存
            int offset = json.optInt("offset");
            ConfMgr.setIntValue("quku", "radio" + fid, offset, false);
            LogMgr.info("RadioOffset","set fid = " + fid + "offset = " + offset);

            JSONArray datas = json.optJSONArray("lists");
            data = new ArrayList<Music>();
            // A successful response with no lists array returns an empty list, unlike a failed
            // state.
            if (datas == null || datas.length() <= 0) {
                return data;
            }
            for (int i = 0; i < datas.length(); ++i) {
                JSONObject musicbean = datas.optJSONObject(i);
                // Entries that are not objects or have a bad id come back null and are still
                // added, so the list has one slot per array element.
                Music tmp = getMusic(musicbean);
                if (tmp != null) {
                    tmp.playSrc = psrc;
                    tmp.lsrc = psrc;
                }
                data.add(tmp);
            }
        } catch (Exception e) {
        }
        // After an exception, data is null if the failure came before the list was created, and
        // otherwise holds the entries added so far.
        return data;
    }

    /**
     * 解析获取的音乐列表，这里比parse方法缺失psrc、lsrc，traceid字段
     */
    public static List<MusicInfo> parseInfo(byte result[], int fid) {
        List<MusicInfo> data = null;
        try {
            String response = new String(result, "utf-8");
            JSONObject json = new JSONObject(response);
            if (!"success".equalsIgnoreCase(json.optString("state"))) {
                return data;
            }

            //解析offset。保存
            int offset = json.optInt("offset");
            ConfMgr.setIntValue("quku", "radio" + fid, offset, false);
            LogMgr.info("RadioOffset","set fid = " + fid + "offset = " + offset);

            JSONArray datas = json.optJSONArray("lists");
            data = new ArrayList<MusicInfo>();
            if (datas == null || datas.length() <= 0) {
                return data;
            }
            for (int i = 0; i < datas.length(); ++i) {
                JSONObject musicbean = datas.optJSONObject(i);
                // Null results from getMusicInfo are added as well, as in parse.
                data.add(getMusicInfo(musicbean));
            }
        } catch (Exception e) {
        }
        return data;
    }

}
