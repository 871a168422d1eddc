package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.lyric.LyricLine;
import app.player5.ServiceHub;

/**
 * 歌词
 */
public class ContentParser extends CryptJsonParser<List<LyricLine>> {
    public ContentParser(BaseRequest source) {
    }

    /**
     * The data string is parsed again. Type 1 content goes to search (with word timing); any other
     * type, including a missing one (read as 0), goes to searchOnline.
     */
    @Override
    protected GenericResult<List<LyricLine>> parseData(JSONObject json) {
        List<LyricLine> result = new ArrayList<>();
        try {
            String data = json.optString("data");
            JSONObject resultJson = new JSONObject(data);

            String content = resultJson.optString("content");

            int type = resultJson.optInt("type");

            if (type == 1) {
                result = ServiceHub.getSkinMgr().search(content, false);
            } else {
                result = ServiceHub.getSkinMgr().searchOnline(content, false);
            }
        } catch (Exception e) {
            // If anything throws, the data is the empty list created above.
            e.printStackTrace();
        }

        GenericResult<List<LyricLine>> genericResult = new GenericResult<List<LyricLine>>();
        genericResult.setData(result);

        return genericResult;
    }
}
