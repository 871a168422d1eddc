/*
 * Builds a KwList of albums from data: the total plus one FiveOneAlbumInfo per list element,
 * filled by JsonToAlbumInfo. On any failure the result gets code 3004 and a fixed message, and its
 * data stays unset.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.open.inner.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 5.1专辑
 */

public class FiveOneVoiceAlbumParser extends BaseParser<KwList<AlbumInfo>> {
    public FiveOneVoiceAlbumParser(BaseParam mFiveOneVoiceAlbumParam) {

    }

    /**
     * 解析数据
     */
    private AlbumInfo JsonToAlbumInfo(JSONObject data) {
        FiveOneAlbumInfo albumInfo = new FiveOneAlbumInfo();
        albumInfo.setItemId(data.optString("id"));
        albumInfo.setName(data.optString("name"));
        albumInfo.setArtist(data.optString("artist"));
        albumInfo.setHtsPic(data.optString("pic"));
        albumInfo.setGenre(data.optString("genre"));
        albumInfo.setMusicCount(data.optInt("musicNum"));
        albumInfo.setTag(data.optString("tag"));
        return albumInfo;
    }


    @Override
    protected DataResult<KwList<AlbumInfo>> parse(JSONObject object) {
        DataResult<KwList<AlbumInfo>> result = new DataResult<>();
        KwList<AlbumInfo> albumList = new KwList<>();
        List<AlbumInfo> list = new ArrayList<>();
        try {
            JSONObject object1 = object.optJSONObject("data");
            // object1 is null when data is missing, and data is null when list is missing; either
            // causes an exception that yields the 3004 result.
            Integer total = object1.optInt("total");
            albumList.setTotal(total);
            JSONArray data = object1.optJSONArray("list");
            JSONObject jsonObject;
            if (data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    // A non-object element gives null, which JsonToAlbumInfo dereferences, so the
                    // whole parse fails with 3004.
                    jsonObject = data.optJSONObject(i);
                    AlbumInfo album = JsonToAlbumInfo(jsonObject);
                    list.add(album);
                }
            }
            albumList.setList(list);
            // setData runs only after every element succeeds, so a failed parse never carries
            // partial data.
            result.setData(albumList);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("\u89e3\u7801\u6570\u636e\u5931\u8d25");
        }
        return result;
    }
}
