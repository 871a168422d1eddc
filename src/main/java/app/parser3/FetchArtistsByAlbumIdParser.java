/*
 * Reads a "data" JSON array of artists directly from the response and maps each object element to
 * an ArtistBean2 with a name, a numeric id and a picture. A present array, even an empty one,
 * yields a result holding the list. A missing array, or any Throwable while parsing, yields the
 * result from errorResult with code 3005.
 */
package app.parser3;

import app.bean.GenericResult;
import app.log.LogManager;
import app.model2.ArtistBean2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchArtistsByAlbumIdParser extends BaseJsonParser<List<ArtistBean2>> {
    @Override
    protected GenericResult<List<ArtistBean2>> parseData(JSONObject data) {

        LogManager.info("FetchArtistsByAlbumIdParser", "json : " + data);

        try {

            JSONArray dataArray = data.optJSONArray("data");

            if (dataArray != null) {
                List<ArtistBean2> list = new ArrayList<ArtistBean2>();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject artistObj = dataArray.optJSONObject(i);
                    if (artistObj != null) {
                        ArtistBean2 artistBean = new ArtistBean2();
                        String name = artistObj.optString("artistName");
                        // optInt gives 0 when "artistID" is absent or not numeric, so such artists
                        // get id 0 rather than being skipped.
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
                LogManager.warn("FetchArtistsByAlbumIdParser", "artists is null ");
            }

        } catch (Throwable e) {
            LogManager.errorWithThrowable("FetchArtistsByAlbumIdParser", "parse error 2 ", e);
        }

        return errorResult();
    }

    /**
     * Builds a new failure result on each call, with code 3005, a fixed message and no data set.
     */
    private GenericResult<List<ArtistBean2>> errorResult() {
        GenericResult<List<ArtistBean2>> error = new GenericResult<List<ArtistBean2>>();
        error.setCode(3005);
        error.setMessage("解析json错误");
        return error;
    }
}
