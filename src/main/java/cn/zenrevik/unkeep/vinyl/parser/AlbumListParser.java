/*
 * Turns a decrypted album-list reply, which BaseVinlyParser.parse supplies, into VinylAlbumInfo
 * entries. It expects a code field of 200, then reads data.list. From each object it maps the id,
 * name, artist, cover, creation and update times, and a paid flag. Text that is not JSON gives
 * 3001, a missing data object or an empty list gives 1002, and any other code gives 3003.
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

public class AlbumListParser extends BaseVinlyParser<List<VinylAlbumInfo>> {

    @Override
    protected DataResult<List<VinylAlbumInfo>> parseContent(String content) {
        DataResult<List<VinylAlbumInfo>> dataResult = new VinlyDataResult<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            e.fillInStackTrace();
        }
        if (null == jsonObject) {
            DataResult<List<VinylAlbumInfo>> result = new VinlyDataResult<>();
            result.setCode(3001);
            result.setMessage("解析错误");
            result.setExtra("data is not json");
            return result;
        }
        // Success here is 200, not the 0 the detail parsers expect. A missing code reads as 0 and
        // falls into the 3003 branch.
        int resultCode = jsonObject.optInt("code");//返回状态
        if (200 == resultCode) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                dataResult.setCode(1002);
                dataResult.setMessage("服务器返回数据为空");
                dataResult.setExtra("jsonObject 不包含 data");
                return dataResult;
            }
            JSONArray array = data.optJSONArray("list");
            if (array == null || array.length() <= 0) {
                dataResult.setCode(1002);
                dataResult.setMessage("服务器返回数据为空");
                dataResult.setExtra("jsonObject data 不包含 list 或者长度为0");
                return dataResult;
            }
            List<VinylAlbumInfo> albumInfoArray = new ArrayList<>();
            VinylAlbumInfo albumInfo;
            // The result is marked successful and given the list before the loop, and the loop
            // then fills that same list in place.
            dataResult.setCode(0);
            dataResult.setMessage("success");
            dataResult.setData(albumInfoArray);
            JSONObject object;
            for (int i = 0; i < array.length(); i++) {
                object = array.optJSONObject(i);
                albumInfo = new VinylAlbumInfo();
                albumInfo.setAid(object.optLong("albumId"));
                albumInfo.setmName(object.optString("albumName"));
                albumInfo.setmArtist(object.optString("artist"));
                albumInfo.setPic_204(object.optString("pic"));
                albumInfo.setCreated_at(object.optString("createTime"));
                // updateTime is stored in the release-date field.
                albumInfo.setReleasesdate(object.optString("updateTime"));
                // ifPay defaults to 1 when absent, so an album without the field is tagged "1".
                // Only a value other than 1 gives "0".
                if (1 == object.optInt("ifPay", 1)) {
                    albumInfo.setExtend("1");
                } else {
                    albumInfo.setExtend("0");
                }
                albumInfoArray.add(albumInfo);
            }
            if (albumInfoArray.isEmpty()) {
                dataResult.setCanCache(false);
            }
        } else {
            dataResult.setCode(3003);
            dataResult.setMessage("请求错误");
            dataResult.setExtra("code: " + resultCode);
        }
        return dataResult;
    }
}
