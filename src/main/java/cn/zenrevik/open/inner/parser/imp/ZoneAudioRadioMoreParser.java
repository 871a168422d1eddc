/*
 * Parses a zone's extra audio albums: the "object" field holds JSON text whose "album" array
 * getAlbumInfo maps, element by element, to AlbumInfo. On success the result carries the full list
 * and code 0. getAlbumInfo reads only opt* values, so a missing key never throws there.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.util.Log;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.inner.param.ZoneAudioRadioMoreParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneAudioRadioMoreParser extends BaseZoneParser<List<AlbumInfo>> {


    /**
     * The param is not stored.
     */
    public ZoneAudioRadioMoreParser(ZoneAudioRadioMoreParam param) {
    }

    /**
     * Missing keys become empty strings, and artistid defaults to 0. The auditions flag is true
     * only when "isstar" is exactly 1, so 0, 2 or absence gives false.
     */
    static protected AlbumInfo getAlbumInfo(JSONObject jsonObject) {
        AlbumInfo info = new AlbumInfo();
        info.setItemId(jsonObject.optString("id"));
        info.setName(jsonObject.optString("name"));
        info.setArtist(jsonObject.optString("artist"));
        info.setCompany(jsonObject.optString("company"));
        info.setPublish(jsonObject.optString("publish"));
        info.setHot(jsonObject.optString("hot"));
        info.setImageUrl(jsonObject.optString("img"));
        info.setSmallImageUrl(jsonObject.optString("small_img"));
        info.setDigest(jsonObject.optString("digest"));
        info.setExtend(jsonObject.optString("extend"));
        info.setIsNew(jsonObject.optString("isnew"));
        info.setUpdateTime(jsonObject.optString("update_time"));
        info.setArtistID(jsonObject.optLong("artistid", 0));
        info.setDescription(jsonObject.optString("desc"));
        info.setAuditions(jsonObject.optInt("isstar", 0) == 1);

        return info;
    }

    @Override
    protected DataResult<List<AlbumInfo>> parse(JSONObject json) {
        {
            // Logs the whole response at debug level before parsing.
            Log.d("ZoneMusicRadioParser", "parse: " + json.toString());
            // A missing "object" field also ends in the 3004 branch, because its text cannot be
            // parsed as an object.
            String object1 = json.optString("object");
            DataResult<List<AlbumInfo>> dataResult = new DataResult<>();
            List<AlbumInfo> zoneInfo = new ArrayList<>();
            try {
                // Only JSONException is handled. Bad "object" text or an element that is not an
                // object gives code 3004 and no data. A missing "album" array gives code 3004
                // as well.
                JSONObject dataJson = new JSONObject(object1);
                JSONArray array = dataJson.getJSONArray("album");
                for (int ii = 0; ii < array.length(); ++ii) {
                    JSONObject jsonObject = array.getJSONObject(ii);

                    AlbumInfo info = getAlbumInfo(jsonObject);
                    zoneInfo.add(info);
                }
                dataResult.setData(zoneInfo);
                // Code 0 is set only after every album is added, so a partial list is never
                // returned.
                dataResult.setCode(0);
            } catch (JSONException e) {
                e.printStackTrace();
                dataResult.setCode(3004);
                dataResult.setMessage("解码数据失败");
                return dataResult;
            }
            return dataResult;
        }
    }
}
