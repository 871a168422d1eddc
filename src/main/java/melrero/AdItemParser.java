/*
 * Reads the data text as one JSON object and maps it to an AdItem; any exception, including one
 * from empty text, is caught and the result returns with no data set.
 */
package melrero;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import model2.AdItem;

import org.json.JSONObject;

public class AdItemParser extends AdBaseParser<AdItem> {
    public AdItemParser(BaseRequest request) {
        source = request;
    }

    @Override
    protected GenericResult<AdItem> parseData(String data) {
        GenericResult<AdItem> item = new GenericResult<>();
        try {
            JSONObject source = new JSONObject(data);
            item.setData(AdJsonUtil.parseAdItem(source));
        } catch (Exception e) {
        }
        return item;
    }
}
