/*
 * Converts the user-lists response into CloudMusicList objects and keeps only the four recognised
 * list types. A missing data array yields error 1002.
 */
package cn.zenrevik.unkeep.mod.list.cloud.parser;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.inner.parser.imp.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMusicListParser extends BaseParser<List<CloudMusicList>> {
    @Override
    protected DataResult<List<CloudMusicList>> parse(JSONObject jsonObj) {
        KwLog.debug("UserMusicListParser", "json:" + jsonObj.toString());
        JSONArray dataArray = jsonObj.optJSONArray("data");
        DataResult<List<CloudMusicList>> result = new DataResult<>();
        // An absent or non-array data field gives code 1002 and no data.
        if (dataArray == null) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
        } else {
            List<CloudMusicList> list = new ArrayList<>();
            // The list is attached before filling, so it is returned even when empty.
            result.setData(list);
            int size = dataArray.length();
            for (int i = 0; i < size; i++) {
                // Entries that are not JSON objects are skipped without any error.
                JSONObject itemJson = dataArray.optJSONObject(i);
                if (itemJson != null) {
                    CloudMusicList musicList = new CloudMusicList();
                    // Missing numeric fields read as 0 and missing strings as empty strings; all
                    // fields are filled before the type filter, so rejected items are parsed too.
                    musicList.setAbsTime(itemJson.optLong("abstime"));
                    musicList.setImage(itemJson.optString("pic"));
                    musicList.setInfo(itemJson.optString("info"));
                    musicList.setListId(itemJson.optLong("id"));
                    musicList.setMusicNum(itemJson.optInt("musicnum"));
                    musicList.setTags(itemJson.optString("tag"));
                    musicList.setTitle(itemJson.optString("title"));
                    String type = itemJson.optString("type");
                    musicList.setType(type);
                    musicList.setVer(itemJson.optInt("ver"));
                    // Only these list types are kept in the result
                    if ("PC_DEFAULT".equals(type) || "MOBI_DEFAULT".equals(type) || "MYFAVORITE".equals(type) || "GENERAL".equals(type)) {
                        // The match is exact and case-sensitive: items typed GENERAL, MYFAVORITE
                        // and "general" keep two lists.
                        list.add(musicList);
                    }
                }
            }
            // Code 0 and "success" are set whenever the array exists, however many items were
            // kept.
            result.setCode(0);
            result.setMessage("success");
        }
        return result;
    }
}
