/*
 * Copies three VIP display fields from the "data" field, an object or a JSON string, into a
 * ServerInfo, each through the setter shown below. On any exception it prints and logs the error,
 * then returns whatever fields were set before the failure.
 */
package app.parser3;

import app.bean.GenericResult;
import app.log.LogManager;
import app.model.ServerInfo;
import app.cgi.BaseRequest;

import org.json.JSONObject;

public class YoungmodeIndexParser extends CryptJsonParser<ServerInfo> {
    public YoungmodeIndexParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<ServerInfo> parseData(JSONObject json) {
        ServerInfo person = new ServerInfo();

        try {
            String object_arr = json.optString("data");
            JSONObject object = new JSONObject(object_arr);
            person.setToken(object.optString("vipIcon"));
            person.setPath(object.optString("vipSlogon"));
            person.setHost(object.optString("vipName"));
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("YoungmodeIndexParser", "json error");
        }
        GenericResult<ServerInfo> gResult = new GenericResult<ServerInfo>();
        gResult.setData(person);
        return gResult;
    }
}
