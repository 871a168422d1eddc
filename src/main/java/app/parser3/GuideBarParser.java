/*
 * Maps each object in the "data" array to a TrackMeta, reusing its fields for guide bar content:
 * target role as level, icon path as url, prompt as name, button text as artist, popup image as
 * album and redirect URL as lyric. Status goes through the result code: 1003 for a null input or a
 * missing array, 3102 for a parse exception, and 0 once an element is read.
 */
package app.parser3;

import app.bean.GenericResult;
import app.bean.TrackMeta;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 引导条数据解析
 */
public class GuideBarParser extends CryptJsonParser<List<TrackMeta>> {

    @Override
    protected GenericResult<List<TrackMeta>> parseData(JSONObject json) {
        GenericResult<List<TrackMeta>> result = new GenericResult<>();
        if (json == null) {
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            result.setExtra("json is null");
            LogManager.warn("GuideBarParser", "json is null");
        } else {
            List<TrackMeta> trackMetaList = new ArrayList<>();
            try {
                // -1 marks a missing "code"; the value is used only in the log and extra text.
                long resultCode = json.optLong("code", -1);
                String reqId;
                JSONArray jsonArray = json.optJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TrackMeta trackMeta = new TrackMeta();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        // Non-object elements are skipped without changing the result code.
                        if (jsonObject != null) {
                            // An absent role falls back to TrackMeta.DEFAULT_LEVEL, and absent
                            // strings fall back to "".
                            trackMeta.setLevel(jsonObject.optInt("targetUserRole", TrackMeta.DEFAULT_LEVEL));
                            trackMeta.setUrl(jsonObject.optString("iconFilepath", ""));
                            trackMeta.setName(jsonObject.optString("promptMessage", ""));
                            trackMeta.setArtist(jsonObject.optString("buttonText", ""));
                            trackMeta.setAlbum(jsonObject.optString("popupImagePath", ""));
                            trackMeta.setLyric(jsonObject.optString("redirectUrl", ""));
                            trackMetaList.add(trackMeta);
                            // Success is recorded per element, so an array containing no objects
                            // leaves the code as the new result set it.
                            result.setCode(0);
                            result.setMessage("success");
                            result.setExtra("parse success, json = " + json);
                        }
                    }
                } else {
                    // reqId is read only here, to identify the failed request in logs.
                    reqId = json.optString("reqId", "");
                    result.setCode(1003);
                    result.setMessage("服务器返回数据异常");
                    result.setExtra("JSONArray is null, resultCode: " + resultCode + ", reqId: " + reqId);
                    LogManager.error("GuideBarParser", "JSONArray is null, resultCode: " + resultCode + ", reqId: " + reqId + "\r\n " + "json = " + json);
                }
            } catch (Exception e) {
                result.setCode(3102);
                result.setMessage("解析异常");
                result.setExtra("json parse error, json = " + json);
                LogManager.errorWithThrowable("GuideBarParser", "json parse error, json = " + json + "\r\n " + "stackTrace : ", e);
            }
            // Set after both the error and success paths of this branch, so a non-null input
            // always yields a list; after an exception it holds the entries read before it.
            result.setData(trackMetaList);
        }
        return result;
    }
}
