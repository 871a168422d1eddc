/*
 * Parses the full list of audiobook tags, each with its child tags, into a list of TSTagInfo. The
 * data value is read as text and parsed again. Each entry of data.list then becomes a TSTagInfo,
 * whose tagList entries become TSChildTagListInfo objects. The success path sets only the data. An
 * exception sets 3102, but the list is still attached, so callers may receive the tags completed
 * before the failure.
 */
package app.parse;

import app.log.LogManager;
import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取所有有声书子标签列表解析
 */
public class TagInfoListParser implements ResponseParser<List<TSTagInfo>> {

    private final String logTag = "TSTagListParser";


    @Override
    public Response<List<TSTagInfo>> parse(byte[] data) {
        // Created before the try, so tags added before an exception still reach the response.
        List<TSTagInfo> tsTagInfos = new ArrayList<>();
        Response<List<TSTagInfo>>  response = new Response<>();
        try {
            String jsonStr = StringUtils.bytesToUtf8String(data);
            LogManager.info(logTag, "jsonStr: " + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            String datas = jsonObject.optString("data");
            // A missing data key gives text that cannot be parsed, which goes straight to the
            // catch and leaves an empty list.
            JSONObject dataJson = new JSONObject(datas);
            JSONArray tagArray = dataJson.optJSONArray("list");
            if (null != tagArray) {
                for (int i = 0; i < tagArray.length(); i++) {
                    TSTagInfo tsTagInfo = new TSTagInfo();
                    // Each tag gets a child list, left empty when tagList is absent, so the child
                    // list is always set on every tag this parser adds.
                    List<TSChildTagListInfo> tsChildTagListInfos = new ArrayList<>();
                    JSONObject tagJson = tagArray.optJSONObject(i);
                    tsTagInfo.setName(tagJson.optString("name"));
                    // digest, id and isShow are read as ints and default to 0 when missing.
                    tsTagInfo.setDigest(tagJson.optInt("digest"));
                    tsTagInfo.setId(tagJson.optInt("id"));
                    tsTagInfo.setType(tagJson.optString("type"));
                    tsTagInfo.setIsShow(tagJson.optInt("isShow"));
                    JSONArray childTagArray = tagJson.optJSONArray("tagList");
                    if (null != childTagArray) {
                        for (int j = 0; j < childTagArray.length(); j++) {
                            // A non-object child entry gives null here, and the next read throws,
                            // so the tag being built is not added and the parse stops.
                            JSONObject childTagJson = childTagArray.optJSONObject(j);
                            TSChildTagListInfo tsChildTagListInfo = new TSChildTagListInfo();
                            tsChildTagListInfo.setId(childTagJson.optInt("id"));
                            tsChildTagListInfo.setName(childTagJson.optString("name"));
                            tsChildTagListInfo.setIsShow(childTagJson.optInt("isShow"));
                            tsChildTagListInfos.add(tsChildTagListInfo);
                        }
                    }
                    tsTagInfo.setChildTagListInfos(tsChildTagListInfos);
                    // A tag is added only after all its children have parsed.
                    tsTagInfos.add(tsTagInfo);
                }
            }
        } catch (Exception e) {
            LogManager.info(logTag, "e: " + e.getMessage());
            response.setCode(3102);
            response.setMessage("解析异常");
            response.setExtra("e: " + e.getMessage());
        }
        response.setData(tsTagInfos);
        return response;
    }

}
