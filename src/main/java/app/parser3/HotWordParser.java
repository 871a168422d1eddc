/*
 * Converts the data array of recommended search words into ScoreRecord entries. The word text
 * comes from RELWORD, the level from RNUM and the score from SNUM.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.bean.ScoreRecord;
import app.cgi.BaseRequest;

/**
 * 推荐搜索词
 */
public class HotWordParser extends CryptJsonParser<List<ScoreRecord>> {
    public HotWordParser(BaseRequest source) {
    }

    @Override
    protected GenericResult<List<ScoreRecord>> parseData(JSONObject json) {
        List<ScoreRecord> result = new ArrayList<>();
        try {
            // When data is absent, array is null and the length call throws, so the catch returns
            // an empty list.
            JSONArray array = json.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                ScoreRecord scoreRecord = new ScoreRecord();
                JSONObject jo = array.optJSONObject(i);
                // Non-object entries are skipped rather than ending the loop.
                if (jo == null)
                    continue;

                scoreRecord.setText(jo.optString("RELWORD"));
                scoreRecord.setLevel(jo.optInt("RNUM"));
                scoreRecord.setScore(jo.optInt("SNUM"));

                result.add(scoreRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GenericResult<List<ScoreRecord>> genericResult = new GenericResult<>();
        genericResult.setData(result);

        return genericResult;
    }
}
