/*
 * Parses an album-list JSON object into VinylAlbumInfo entries, as the parseJson step after
 * BaseVinylParser.parse. Success needs code 200, a data object and a non-empty data.list. A
 * missing data object or list gives 1002, any other code gives 3003 with the code in extra, and
 * non-JSON text gives 3001.
 */
package vinyl.parser;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import app.log.LogManager;
import app.bean.GenericResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser extends BaseVinylParser<List<VinylAlbumInfo>> {

    private static final String TAG = "AlbumListParser";

    @Override
    protected GenericResult<List<VinylAlbumInfo>> parseJson(String jsonData) {

        // This one result carries the 1002 outcomes, the 3003 outcome and success; only the
        // non-JSON case builds a separate result.
        GenericResult<List<VinylAlbumInfo>> Result = new GenericResult<>();


        LogManager.debug(TAG, "[parse] " + jsonData);
        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(jsonData);
        } catch (Exception e) {
            LogManager.warn(TAG, "e: " + e);
        }
        if (dataObj == null) {
            // 解析异常
            GenericResult<List<VinylAlbumInfo>> Result1 = new GenericResult<>();
            Result1.setCode(3001);
            Result1.setMessage("解析错误");
            Result1.setExtra("data is not json");
            LogManager.warn(TAG, "data is not json");
            return Result1;
        }
        int code = dataObj.optInt("code");
        if (code == 200) {
            JSONObject obj2 = dataObj.optJSONObject("data");
            if (obj2 == null) {
                Result.setCode(1002);
                Result.setMessage("服务器返回数据为空");
                Result.setExtra("jsonObject 不包含 data");
                LogManager.warn(TAG, "jsonObject 不包含 data");
                return Result;
            }
            JSONArray albumList = obj2.optJSONArray("list");
            if (albumList == null || albumList.length() <= 0) {
                Result.setCode(1002);
                Result.setMessage("服务器返回数据为空");
                Result.setExtra("jsonObject data 不包含 list 或者长度为0");
                LogManager.warn(TAG, "jsonObject data 不包含 list 或者长度为0");
                return Result;
            }

            List<VinylAlbumInfo> list = new ArrayList<>();
            // The code and the list are set before the loop, so the loop fills the list in place
            // inside the result.
            Result.setCode(0);
            Result.setMessage("success");
            Result.setData(list);
            for (int i = 0; i < albumList.length(); i++) {
                JSONObject jAlbum = albumList.optJSONObject(i);
                VinylAlbumInfo vinylAlbumInfo = new VinylAlbumInfo();
                vinylAlbumInfo.setAlbumId(jAlbum.optLong("albumId"));
                vinylAlbumInfo.setAlbumName(jAlbum.optString("albumName"));
                vinylAlbumInfo.setArtist(jAlbum.optString("artist"));
                vinylAlbumInfo.setCover(jAlbum.optString("pic"));

                // createTime and updateTime are kept as the raw strings from the response.
                vinylAlbumInfo.setCreateTime(jAlbum.optString("createTime"));
                vinylAlbumInfo.setUpdateTime(jAlbum.optString("updateTime"));
                // 1：收费模式，0：免费模式
                int ifPay = jAlbum.optInt("ifPay", 1);
                if (1 == ifPay) {
                    vinylAlbumInfo.setIfPay("1");
                } else {
                    vinylAlbumInfo.setIfPay("0");
                }
                list.add(vinylAlbumInfo);
            }

            if (list.isEmpty()) {
                Result.setValid(false);
            }
        } else {
            Result.setCode(3003);
            Result.setMessage("请求错误");
            Result.setExtra("code: " + code);
            LogManager.warn(TAG, "code: " + code);
        }


        return Result;
    }
}
