/*
 * Parses the ranking list reply; each object in the top-level data array becomes a RankBean with
 * its id, name, remark, share title and optional tags. The top-level code and msg are never read.
 * Code 200 and the success message are set before the array is read, so a missing or empty data
 * array still returns 200, but with no data set. Any exception while decoding or walking the JSON
 * replaces them with 20003.
 */
package app.parse;

import app.log.LogManager;
import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.RankBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取排行榜数据解析
 */
public class RankParser implements ResponseParser<List<RankBean>> {

    @Override
    public Response<List<RankBean>> parse(byte[] data) {
        Response<List<RankBean>> response = new Response<>();
        try {
            String json = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("RankParser", "data:" + json);
            JSONObject jsonObject = new JSONObject(json);
            response.setMessage("成功");
            response.setCode(200);
            // data must be an array; an object or a missing value gives null here and takes the
            // empty branch.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (null != jsonArray && jsonArray.length() > 0) {
                List<RankBean> rankBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not an object makes rankJson null, and the next line
                    // throws, so the whole parse ends as 20003 with no data.
                    JSONObject rankJson = jsonArray.optJSONObject(i);
                    RankBean rankBean = new RankBean();
                    rankBean.setId(rankJson.optInt("id"));
                    rankBean.setName(rankJson.optString("name"));
                    rankBean.setRemark(rankJson.optString("remark"));
                    rankBean.setShareTitle(rankJson.optString("shareTitle"));
                    JSONArray tagsArray = rankJson.optJSONArray("tags");
                    // Tags are attached only when the array is present and non-empty; otherwise
                    // setTags is never called for this bean.
                    if (null != tagsArray && tagsArray.length() > 0) {
                        List<RankBean.Tag> tagList = new ArrayList<>();
                        for (int j = 0; j < tagsArray.length(); j++) {
                            RankBean.Tag tag = new RankBean.Tag();
                            tag.id = tagsArray.optJSONObject(j).optInt("id");
                            tag.name = tagsArray.optJSONObject(j).optString("name");
                            tagList.add(tag);
                        }
                        rankBean.setTags(tagList);
                    }
                    rankBeans.add(rankBean);
                }
                // These repeat the values already set before the loop, then attach the built list.
                response.setMessage("成功");
                response.setCode(200);
                response.setData(rankBeans);
            } else {
                LogManager.warn("RankParser", "data is empty");
            }
        } catch (Exception e) {
            LogManager.info("RankParser", "e: " + e);
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e：" + e);
        }
        return response;
    }

}
