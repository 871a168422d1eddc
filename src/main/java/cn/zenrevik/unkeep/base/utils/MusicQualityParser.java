/*
 * Merges a batch reply of per-song quality info into the caller's Music list in place and returns
 * that same list. Entries are first matched by position. Any entry whose id differs from the song
 * at that index is kept by id and matched by rid in a second pass.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicQualityParser {
    public static DataResult<List<Music>> parseMusicQuality(byte[] data, List<Music> musicList) {
        String json = StringUtils.decodeUtf8(data);
        DataResult<List<Music>> result = new DataResult<>();

        if (!TextUtils.isEmpty(json)) {
            Map<Long, String> minfoMap = new HashMap<Long, String>();
            try {
                JSONObject rootData = new JSONObject(json);
                JSONArray musicListJsonArray = rootData.optJSONArray("musiclist");
                if (musicListJsonArray != null && musicListJsonArray.length() > 0) {
                    for (int i = 0; i < musicListJsonArray.length(); i++) {
                        JSONObject object = musicListJsonArray.optJSONObject(i);
                        // 批量码率查询接口，可能会出现乱顺序现象
                        int id = object.optInt("id");
                        String minfo = object.optString("minfo");
                        // Assumes musicList holds at least as many songs as the reply. A longer
                        // reply makes get(i) throw, which ends in code 3002 with no data.
                        Music music = musicList.get(i);
                        if (music.rid == id) {
                            music.parseResourceStringFromQuku(minfo);
                        } else {
                            // Example: songs with rid 1 and 2 and reply ids 2 then 1. Both miss at
                            // their index, the map holds both, and the loop below applies each
                            // entry to its song.
                            minfoMap.put((long) id, minfo);
                        }
                    }

                    if (!minfoMap.isEmpty()) {
                        for (Music music : musicList) {
                            String minfo = minfoMap.get(music.rid);
                            if (minfo != null) {
                                music.parseResourceStringFromQuku(minfo);
                            }
                        }
                    }

                    result.setData(musicList);
                } else {
                    result.setCode(1002);
                    result.setMessage("服务器返回数据为空");
                }
            } catch (Exception e) {
                result.setCode(3002);
                result.setMessage("解析异常");
                result.setExtra(e.getMessage());
            }
        } else {
            // Empty text gives 3001, while a reply with no musiclist entries gives 1002.
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra("json数据为空");
        }
        return result;
    }

}
