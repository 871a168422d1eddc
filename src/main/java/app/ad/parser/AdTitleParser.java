/*
 * Reads the payload into a NameEntry that holds just two fields: title as name and status as
 * value.
 */
package app.ad.parser;

import app.cgi.BaseRequest;
import app.bean.GenericResult;
import app.data.model.NameEntry;

import org.json.JSONObject;

public class AdTitleParser extends BaseMelreRo<NameEntry> {
    public AdTitleParser(BaseRequest request) {
        this.owner = request;
    }

    @Override
    protected GenericResult<NameEntry> parseBody(String bodyStr) {
        GenericResult<NameEntry> result = new GenericResult<>();
        try {
            JSONObject json = new JSONObject(bodyStr);
            NameEntry entry = new NameEntry();
            entry.name = json.optString("title");
            // A missing or non-numeric status leaves the value at 0.
            entry.value = json.optInt("status");
            result.setData(entry);
        } catch (Exception e) {
            // Malformed payload text prints the trace, and the result goes back with no data.
            e.printStackTrace();
        }
        return result;
    }
}
