/*
 * Parses the data text as one JSON object into an AdItem; any failure is swallowed and yields a
 * result with no data.
 */
package melrero;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import model2.AdItem;

import org.json.JSONObject;

public class AdDetailParser extends AdBaseParser<AdItem> {
    /**
     * Stores the request for the base class's log lines.
     */
    public AdDetailParser(BaseRequest request) {
        source = request;
    }

    @Override
    protected GenericResult<AdItem> parseData(String data) {
        GenericResult<AdItem> item = new GenericResult<>();
        try {
            JSONObject data1 = new JSONObject(data);
            AdItem adItem
                    = AdJsonUtil.parseAdItem(data1);
            item.setData(adItem);
        } catch (Exception e) {
        }
        return item;
    }
}
