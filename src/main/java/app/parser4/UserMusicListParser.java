/*
 * Turns a decrypted reply whose data field is an array of list objects into a List of
 * CloudMusicList. It copies each object's fields and keeps only the recognised types. The raw JSON
 * is logged only in kids mode. Success gives code 0 with the message success, and a missing array
 * gives code 1002.
 */
package app.parser4;

import app.bean.GenericResult;
import app.log.LogManager;
import app.parser3.CryptJsonParser;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析我的歌单
 */
public class UserMusicListParser extends CryptJsonParser<List<CloudMusicList>> {

    @Override
    protected GenericResult<List<CloudMusicList>> parseData(JSONObject root) {

        if (AppConfig.isKidsMode()) {
            LogManager.debug(LOG_TAG, "json:" + root.toString());
        }
        JSONArray array = root.optJSONArray("data");
        GenericResult<List<CloudMusicList>> result = new GenericResult<>();
        if (array == null) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
            return result;
        }
        List<CloudMusicList> lists = new ArrayList<>();
        // The list is attached before the loop, so the result holds the same instance that the
        // loop fills. An empty array yields code 0 with an empty list.
        result.setData(lists);
        for (int i = 0, size = array.length(); i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped instead of failing the whole parse.
            if (object == null) continue;
            CloudMusicList list = new CloudMusicList();
            list.setAbsTime(object.optLong("abstime"));
            list.setPic(object.optString("pic"));
            list.setInfo(object.optString("info"));
            list.setId(object.optLong("id"));
            list.setMusicNum(object.optInt("musicnum"));
            list.setTag(object.optString("tag"));
            list.setTitle(object.optString("title"));
            list.setTurn(object.optInt("turn"));
            String type = object.optString("type");
            list.setType(type);
            list.setVer(object.optInt("ver"));

            // 过滤掉 type不对的歌单
            if ("PC_DEFAULT".equals(type) || "MOBI_DEFAULT".equals(type) || "MYFAVORITE".equals(type) || "GENERAL".equals(type)) {
                // Each list is fully built before the type check. An entry of any other type is
                // parsed and then dropped.
                lists.add(list);
            }
        }
        result.setCode(0);
        result.setMessage("success");
        return result;
    }

    private static final String LOG_TAG = "UserMusicListParser";
}
