/*
 * Turns the data text into a single AdItem through AdJsonUtil; malformed or empty text leaves the
 * returned result without data.
 */
package melrero;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import model2.AdItem;

import org.json.JSONObject;

public class AdEntryParser extends AdBaseParser<AdItem> {
    public AdEntryParser(BaseRequest request) {
        source = request;
    }

    @Override
    protected GenericResult<AdItem> parseData(String data) {
        GenericResult<AdItem> item = new GenericResult<>();
        try {
            // This local named source hides the inherited request field within this method.
            JSONObject source = new JSONObject(data);
            AdItem adItem = AdJsonUtil.parseAdItem(source);
            item.setData(adItem);
        } catch (Exception e) {
        }
        return item;
    }
}
