/*
 * Parses a decrypted user album list, passed in by BaseVinlyParser, whose top level is a bare JSON
 * array rather than an object with a code field. Each element becomes a VinylAlbumInfo with id,
 * name, artist, cover and paid flag. Text that is not an array gives 3001.
 */
package cn.zenrevik.unkeep.vinyl.parser;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.unkeep.vinyl.runnable.VinlyDataResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAlbumlistParser extends BaseVinlyParser<List<VinylAlbumInfo>> {

    @Override
    protected DataResult<List<VinylAlbumInfo>> parseContent(String content) {
        DataResult<List<VinylAlbumInfo>> dataResult = new VinlyDataResult<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(content);
        } catch (JSONException e) {
        }
        if (null == jsonArray) {
            dataResult.setCode(3001);
            dataResult.setMessage("解析错误");
            dataResult.setExtra("data is not json array");
            return dataResult;
        }

        List<VinylAlbumInfo> albumInfoArray = new ArrayList<>();
        // An empty array is not an error: the result has code 0 and an empty list, and it is
        // marked as not cacheable.
        if (jsonArray.length() <= 0) {
            dataResult.setCanCache(false);
        } else {
            JSONObject object;
            VinylAlbumInfo albumInfo;
            for (int i = 0; i < jsonArray.length(); i++) {
                albumInfo = new VinylAlbumInfo();
                object = jsonArray.optJSONObject(i);
                albumInfo.setAid(object.optInt("albumId"));
                albumInfo.setmName(object.optString("albumName"));
                albumInfo.setmArtist(object.optString("artist"));
                albumInfo.setPic_204(object.optString("pic"));
                // ifPay is handled as in AlbumListParser: a missing field counts as 1 and is
                // tagged "1".
                if (1 == object.optInt("ifPay", 1)) {
                    albumInfo.setExtend("1");
                } else {
                    albumInfo.setExtend("0");
                }
                albumInfoArray.add(albumInfo);
            }
        }
        dataResult.setCode(0);
        dataResult.setMessage("success");
        dataResult.setData(albumInfoArray);
        return dataResult;
    }
}
