/*
 * Turns a decrypted JSON array of album objects into a list of VinylAlbumInfo, as the parseJson
 * step after BaseVinylParser.parse has produced the text. Text that is not an array gives code
 * 3001, and an empty array gives code 0 with an empty list marked invalid.
 */
package vinyl.parser;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import app.bean.GenericResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumArrayParser extends BaseVinylParser<List<VinylAlbumInfo>> {

    @Override
    protected GenericResult<List<VinylAlbumInfo>> parseJson(String jsonData) {
        GenericResult<List<VinylAlbumInfo>> Result = new GenericResult<List<VinylAlbumInfo>>();
        // Stays null when the text is not a JSON array; the null check below handles that case,
        // since the exception itself is swallowed.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonData);
        } catch (Exception e) {
        }
        if (null == jsonArray) {
            // 解析异常
            Result.setCode(3001);
            Result.setMessage("解析错误");
            Result.setExtra("data is not json array");
            return Result;
        } else {
            List<VinylAlbumInfo> list = new ArrayList<VinylAlbumInfo>();
            // An empty array is not an error: the code is still 0 and the list is empty, and only
            // the valid flag is cleared.
            if (jsonArray.length() <= 0) {
                Result.setValid(false);
            } else {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    VinylAlbumInfo vinylAlbumInfo = new VinylAlbumInfo();
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    vinylAlbumInfo.setAlbumId(jsonObj.optInt("albumId"));
                    vinylAlbumInfo.setAlbumName(jsonObj.optString("albumName"));
                    vinylAlbumInfo.setArtist(jsonObj.optString("artist"));
                    vinylAlbumInfo.setCover(jsonObj.optString("pic"));
                    // 1：收费模式，0：免费模式
                    int ifPay = jsonObj.optInt("ifPay", 1);
                    if (1 == ifPay) {
                        vinylAlbumInfo.setIfPay("1");
                    } else {
                        vinylAlbumInfo.setIfPay("0");
                    }
                    list.add(vinylAlbumInfo);
                }
            }
            Result.setCode(0);
            Result.setMessage("success");
            Result.setData(list);
        }
        return Result;
    }
}
