/*
 * Builds a map from chapter id to ChapterChargeInfo out of the "songs" object, where each value
 * describes one chapter's play and download permissions. An absent or empty "songs" object still
 * counts as success (code 200) but leaves the data null, so callers must check the data, not only
 * the code.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.online.ChapterChargeInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ChapterChargeInfoParser implements ResponseParser<Map<Long, ChapterChargeInfo>> {
    @Override
    public Response<Map<Long, ChapterChargeInfo>> parse(byte[] data) {
        Response<Map<Long, ChapterChargeInfo>> response = new Response<>();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("ChapterChargeInfoParser", "data: " + s);
            JSONObject jsonObject = new JSONObject(s);
            JSONObject songsObj = jsonObject.optJSONObject("songs");
            if(songsObj != null && songsObj.length() > 0){
                // The keys of "songs" are used only to reach each entry. The map key is the
                // entry's own "id" field, so two entries with the same id keep whichever is
                // iterated last.
                Iterator iterator = songsObj.keys();
                Map<Long, ChapterChargeInfo> map = new HashMap<>();
                while (iterator.hasNext()){
                    JSONObject chapObj = songsObj.optJSONObject((String)iterator.next());
                    // Entries that are not objects, or that lack an "info" object, are skipped
                    // without failing the response.
                    if(chapObj != null){
                        JSONObject infoObj = chapObj.optJSONObject("info");
                        if(infoObj != null){
                            // A missing "id" reads as 0, so all such entries collapse under key 0.
                            long id = chapObj.optLong("id");
                            int playable = infoObj.optInt("playable");
                            int downable = infoObj.optInt("downable");
                            int playright = infoObj.optInt("playright");
                            int downright = infoObj.optInt("downright");
                            int policytype = infoObj.optInt("policytype");
                            ChapterChargeInfo info = new ChapterChargeInfo();
                            info.setChapterId(id);
                            info.setDownable(downable);
                            info.setDownRight(downright);
                            info.setPlayable(playable);
                            info.setPlayRight(playright);
                            map.put(id, info);
                        }
                    }
                }
                response.setCode(200);
                response.setMessage("成功");
                response.setData(map);
            } else {
                response.setCode(200);
                response.setMessage("数据为空");
                LogManager.info("ChapterChargeInfoParser", "songs 为空");
            }
        } catch (Exception e) {
            LogManager.error("ChapterChargeInfoParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }
}
