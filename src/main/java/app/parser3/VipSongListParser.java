/*
 * Reads a page of VIP playlists into a KwList of VipSongListInfo with the server's "total". The
 * input is the "data" field, an object or a JSON string. Each array entry becomes one item, in
 * order. Any exception is printed and swallowed. The KwList is returned in every case, but its
 * list is set only when the loop completes.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipSongListInfo;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipSongListParser extends CryptJsonParser<KwList<VipSongListInfo>> {

    /**
     * The request argument is accepted but not stored.
     */
    public VipSongListParser(BaseRequest cgi) {

    }

    @Override
    protected GenericResult<KwList<VipSongListInfo>> parseData(JSONObject json) {
        KwList<VipSongListInfo> list = new KwList<>();
        try {
            String dataString = json.optString("data");
            JSONObject data = new JSONObject(dataString);
            int total = data.optInt("total");
            list.setTotal(total);

            JSONArray jsonArray = data.optJSONArray("list");
            List<VipSongListInfo> listInfos = new ArrayList<VipSongListInfo>();

            // A missing "list", or an entry that is not an object, throws on this read or the next
            // and ends in the catch. That leaves the total set but no list.
            for (int i = 0; i<jsonArray.length(); i++){
                VipSongListInfo listInfo = new VipSongListInfo();
                JSONObject object = jsonArray.optJSONObject(i);

                // The music count and abstime are stored as longs, and type is kept as a string.
                listInfo.setMusicCount(object.optLong("musicnum"));
                listInfo.setTag(object.optString("tag"));
                listInfo.setAbsTime(object.optLong("abstime"));
                listInfo.setType(object.optString("type"));
                listInfo.setId(object.optLong("id"));
                listInfo.setPic(object.optString("pic"));
                listInfo.setTitle(object.optString("title"));

                listInfos.add(listInfo);
            }

            list.setList(listInfos);

        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<VipSongListInfo>> gResult = new GenericResult<KwList<VipSongListInfo>>();
        gResult.setData(list);
        return gResult;
    }
}
