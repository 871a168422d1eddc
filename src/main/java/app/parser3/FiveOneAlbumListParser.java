/*
 * Reads a paged album listing from the "data" object. "total" becomes the list total, and each
 * element of "list" becomes a FiveOneAlbumInfo stored as an AlbumInfo. Any exception while reading
 * turns the result into code 3004 instead of returning partial data.
 */
package app.parser3;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FiveOneAlbumListParser extends CryptJsonParser<KwList<AlbumInfo>> {

    public FiveOneAlbumListParser(BaseRequest request) {

    }

    /**
     * 专辑请求解析
     */
    @Override
    protected GenericResult<KwList<AlbumInfo>> parseData(JSONObject json) {
        GenericResult<KwList<AlbumInfo>> result = new GenericResult<KwList<AlbumInfo>>();
        KwList<AlbumInfo> albumList = new KwList<AlbumInfo>();

        List<AlbumInfo> datas = new ArrayList<AlbumInfo>();

        try {
            // Neither "data" nor "list" is null-checked; a missing one throws and lands in the
            // catch, so the result then has code 3004 and no data set.
            JSONObject object = json.optJSONObject("data");
            int total = object.optInt("total");
            albumList.setTotal(total);
            JSONArray jsonArray = object.optJSONArray("list");
            // With an empty array the loop is skipped, and an empty list with the read total is
            // still returned.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    FiveOneAlbumInfo info = new FiveOneAlbumInfo();
                    JSONObject jsonAlbum = jsonArray.optJSONObject(i);

                    info.setId(jsonAlbum.optLong("id"));
                    info.setName(jsonAlbum.optString("name"));
                    info.setArtist(jsonAlbum.optString("artist"));
                    info.setImageUrl(jsonAlbum.optString("pic"));
                    info.setGenre(jsonAlbum.optString("genre"));
                    info.setMusicCount(jsonAlbum.optInt("musicNum"));
                    info.setTag(jsonAlbum.optString("tag"));

                    datas.add(info);
                }
            }

            // The list and total are attached only after every element has parsed, so one bad
            // element discards them all.
            albumList.setList(datas);
            result.setData(albumList);

        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("解码数据失败");

        }
        return result;
    }


}
