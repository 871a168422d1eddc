/*
 * Maps the "artists" array nested inside the response's "data" object into ArtistBean2 objects,
 * one per object element, copying name, numeric id and picture. Both levels must be present. A
 * missing "data" object or "artists" array is logged as a warning and, like any Throwable, ends in
 * the code 3005 result from errorResult. An empty array still succeeds with an empty list.
 */
package app.parser3;

import app.bean.GenericResult;
import app.log.LogManager;
import app.model2.ArtistBean2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchArtistsByRidParser extends BaseJsonParser<List<ArtistBean2>> {
    @Override
    protected GenericResult<List<ArtistBean2>> parseData(JSONObject data) {

        LogManager.info("FetchArtistsByRidParser", "json : " + data);

        try {

            // This parser expects "data" to be a JSON object, not JSON text; optJSONObject returns
            // null for a string value, which takes the "data is null" warning branch.
            JSONObject dataObject = data.optJSONObject("data");
            if (dataObject != null) {

                JSONArray artistsArray = dataObject.optJSONArray("artists");

                if (artistsArray != null) {
                    List<ArtistBean2> list = new ArrayList<ArtistBean2>();

                    for (int i = 0; i < artistsArray.length(); i++) {
                        JSONObject artistObj = artistsArray.optJSONObject(i);
                        if (artistObj != null) {
                            ArtistBean2 artistBean = new ArtistBean2();
                            String name = artistObj.optString("artistName");
                            // A missing or non-numeric "artistID" becomes 0, and the artist is
                            // still added.
                            int id = artistObj.optInt("artistID");
                            String img = artistObj.optString("artistPic");
                            artistBean.setName(name);
                            artistBean.setId(id);
                            artistBean.setPic(img);
                            list.add(artistBean);
                        }
                    }

                    GenericResult<List<ArtistBean2>> gr = new GenericResult<List<ArtistBean2>>();
                    gr.setData(list);
                    return gr;

                } else {
                    LogManager.warn("FetchArtistsByRidParser", "artists is null ");
                }

            } else {
                LogManager.warn("FetchArtistsByRidParser", "data is null ");
            }

        } catch (Throwable e) {
            LogManager.errorWithThrowable("FetchArtistsByRidParser", "parse error 2 ", e);
        }

        return errorResult();
    }

    private GenericResult<List<ArtistBean2>> errorResult() {
        GenericResult<List<ArtistBean2>> error = new GenericResult<List<ArtistBean2>>();
        error.setCode(3005);
        error.setMessage("解析json错误");
        return error;
    }
}
