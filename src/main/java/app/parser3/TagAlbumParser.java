/*
 * Parses a tag album response directly from bytes, without the decryption and code checks of
 * CryptJsonParser. The top-level "data" field is itself a JSON string, and its own "data" array
 * lists the albums. Each album's "route" is another JSON string holding a "params" JSON string,
 * from which the album id and star flag are read. The data is set to the list whether or not
 * parsing completes.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.ResponseParser;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagAlbumParser implements ResponseParser<List<AlbumInfo>> {
    private final String tag = "TSTagListParser";

    public TagAlbumParser(BaseRequest request) {
    }

    @Override
    public GenericResult<List<AlbumInfo>> parse(byte[] response) {
        List<AlbumInfo> list = new ArrayList<>();
        String jsonText = StringUtils.bytesToUtf8String(response);
        GenericResult<List<AlbumInfo>> result = new GenericResult<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            String dataValue = jsonObject.optString("data");
            JSONObject dataObject = new JSONObject(dataValue);
            JSONArray albumListArray = dataObject.optJSONArray("data");
            AlbumInfo albumInfo;
            if (null != albumListArray) {
                for (int i = 0; i < albumListArray.length(); i++) {
                    albumInfo = new AlbumInfo();
                    JSONObject albumObject = albumListArray.optJSONObject(i);

                    // A route or params value that is missing or is not valid JSON throws here and
                    // ends the loop. The catch keeps the albums parsed before it and sets code
                    // 3102.
                    JSONObject routeObject = new JSONObject(albumObject.optString("route"));
                    JSONObject paramsObject = new JSONObject(routeObject.optString("params"));

                    albumInfo.setName(albumObject.optString("name"));               //专题名
                    albumInfo.setImageUrl(albumObject.optString( "imgUrl"));          //专题封面
                    albumInfo.setSongCount(albumObject.optInt("songNum"));            //专辑 歌曲数
                    albumInfo.setDescription(albumObject.optString("subtitle"));          //专辑 简介

                    albumInfo.setName(albumObject.optString("name"));             //专辑名
                    albumInfo.setId(paramsObject.optLong("albumId"));        //专辑 id
                    albumInfo.setPlayCount(albumObject.optLong("playCnt"));

                    // Only an isstar of exactly 1 marks a star album. A value of 0, a missing key
                    // or any other number gives false.
                    int isStar = paramsObject.optInt("isstar", 0);
                    boolean isStarBoolean = false;
                    if (isStar == 1) {
                        isStarBoolean = true;
                    }

                    albumInfo.setStar(isStarBoolean);
                    list.add(albumInfo);
                }
            }
        } catch (Exception e) {
            LogManager.info(tag, "e: " + e.getMessage());
            result.setCode(3102);
            result.setMessage("解析异常");
        }
        result.setData(list);
        return result;
    }

}
