/*
 * Builds a paged KwList of ArtistInfo from a response whose "data" field carries JSON text with a
 * "total" count and a "list" array. The request given to the constructor is kept so that, when it
 * is an ArtistSearchRequest, its keyword, ext, link and short name are stamped on each parsed
 * artist. Parse failures are only printed, and the KwList is still wrapped and returned with
 * whatever was filled in before the failure.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;

import app.bean.GenericResult;
import app.cgi.ArtistSearchRequest;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistListParser extends BaseJsonParser<KwList<ArtistInfo>> {
    private BaseRequest source;

    public ArtistListParser(BaseRequest source) {
        this.source = source;
    }

    @Override
    protected GenericResult<KwList<ArtistInfo>> parseData(JSONObject d) {
        KwList<ArtistInfo> items = new KwList<>();

        try {
            String json = d.optString("data");
            // If "data" is missing, optString gives "" and this constructor throws, so neither
            // total nor list is set on the returned KwList.
            JSONObject js = new JSONObject(json);

            JSONArray jsArray = js.optJSONArray("list");

            items.setTotal(js.optInt("total"));
            List<ArtistInfo> artistList = new ArrayList<>();
            if (jsArray != null) {
                for (int i = 0; i < jsArray.length(); i++) {
                    ArtistInfo item = new ArtistInfo();
                    JSONObject jsObj = jsArray.optJSONObject(i);
                    if (null != jsObj) {
                        item.setName(jsObj.optString("name"));
                        item.setCover(jsObj.optString("pic"));
                        item.setItemId(jsObj.optString("id"));
                        item.setAlbumCount(jsObj.optString("albumNum"));
                        item.setSongCount(jsObj.optString("musicNum"));
                        // A null source, or any BaseRequest that is not an ArtistSearchRequest,
                        // leaves the search-related fields of each artist unset.
                        if (null != this.source) {
                            if (this.source instanceof ArtistSearchRequest) {
                                ArtistSearchRequest request = (ArtistSearchRequest) (this.source);
                                item.setOrigin(request.getKeyword());
                                item.setExt(request.getExt());
                                item.setLink(request.getLink());
                                item.setShortName(request.getShortName());
                            }
                        }
                        artistList.add(item);
                    }
                }
            }
            // The list is attached only after the loop finishes, so an exception inside the loop
            // drops all artists parsed up to that point.
            items.setList(artistList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<ArtistInfo>> result = new GenericResult<>();
        result.setData(items);

        return result;
    }
}
