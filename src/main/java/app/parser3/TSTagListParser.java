/*
 * Parses raw UTF-8 bytes into AlbumInfo items, one per element of the user array. Each element's
 * info field is JSON text that is parsed a second time. It implements ResponseParser directly
 * instead of going through CryptJsonParser.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.ResponseParser;

/**
 * 标签列表解析
 */
public class TSTagListParser implements ResponseParser<List<AlbumInfo>> {
    private final String logTag = "TSTagListParser";

    public TSTagListParser(BaseRequest source) {
    }

    @Override
    public GenericResult<List<AlbumInfo>> parse(byte[] bytes) {
        List<AlbumInfo> result = new ArrayList<>();

        String resp = StringUtils.bytesToUtf8String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(resp);

            JSONArray array = json.optJSONArray("user");

            if (array != null) {

                for (int i = 0; i < array.length(); i++) {
                    AlbumInfo info = new AlbumInfo();
                    JSONObject jo = array.optJSONObject(i);

                    // A non-object entry throws here, and so does info text that is not valid
                    // JSON.
                    JSONObject jsonInfo = new JSONObject(jo.optString("info"));

                    info.setPic(jsonInfo.optString("pic"));
                    info.setId(jsonInfo.optLong("id"));
                    info.setName(jsonInfo.optString("name"));

                    // The artist value is stored as the album id.
                    info.setAlbumId(jsonInfo.optString("artist"));

                    result.add(info);
                }
            }
        } catch (Exception e) {
            // Any failure returns code 3102 together with the items already parsed, so the caller
            // receives partial data and an error at once.
            LogManager.info(logTag, "e: " + e.getMessage());
            GenericResult<List<AlbumInfo>> genericResult = new GenericResult<>();
            genericResult.setCode(3102);
            genericResult.setMessage("解析异常");
            genericResult.setData(result);
            return genericResult;
        }


        GenericResult<List<AlbumInfo>> genericResult = new GenericResult<>();
        genericResult.setData(result);

        return genericResult;
    }
}
