/*
 * Maps the data text, read as one JSON object, to an AdItem; on failure the stack trace is printed
 * and the result comes back with no data.
 */
package melrero;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import model2.AdItem;

import org.json.JSONObject;

public class AdPrintingParser extends AdBaseParser<AdItem> {
    public AdPrintingParser(BaseRequest request) {
        source = request;
    }

    @Override
    protected GenericResult<AdItem> parseData(String data) {
        GenericResult<AdItem> item = new GenericResult<>();
        try {
            JSONObject array = new JSONObject(data);
            item.setData(AdJsonUtil.parseAdItem(array));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
