/*
 * Reads three collection counts from the data object into a Dimensions holder: music count as
 * width, collected playlist count as height and playlist count as depth.
 */
package app.parser3;

import app.bean.Dimensions;
import app.bean.GenericResult;
import app.log.LogManager;

import org.json.JSONObject;

public class CollectNumParser extends CryptJsonParser<Dimensions> {
    @Override
    protected GenericResult<Dimensions> parseData(JSONObject jsonObject) {
        Dimensions dimensions = new Dimensions();
        try {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // Without a data object, all three counts stay at their defaults, and the result still
            // holds the Dimensions.
            if (dataObj != null) {
                dimensions.setWidth(dataObj.optInt("musicNum"));
                dimensions.setHeight(dataObj.optInt("collectPlaylistNum"));
                dimensions.setDepth(dataObj.optInt("playlistNum"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("LiteCollectNumParser", "json error");
        }
        GenericResult<Dimensions> response = new GenericResult<>();
        response.setData(dimensions);
        return response;
    }
}
