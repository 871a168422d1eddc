/*
 * Builds a list of SpectrumConfig from a JSON object that CryptJsonParser has already parsed. The
 * entries sit under "list" inside a "data" field whose text is parsed again. Each array entry
 * becomes one config with six copied fields.
 */
package app.ad.parser;

import java.util.ArrayList;
import java.util.List;

import app.bean.GenericResult;
import app.log.LogManager;
import app.parser3.CryptJsonParser;
import app.spectrum.SpectrumConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpectrumConfigParser extends CryptJsonParser<List<SpectrumConfig>> {

    @Override
    protected GenericResult<List<SpectrumConfig>> parseData(JSONObject jsonObject) {
        GenericResult<List<SpectrumConfig>> result = new GenericResult<>();
        try {
            LogManager.debug("SpectrumConfigParamParser", "json:" + jsonObject);
            List<SpectrumConfig> list = new ArrayList<>();
            String data = jsonObject.optString("data");
            // If data is absent or is not object text, this throws, and the catch leaves the
            // result without data.
            JSONObject dataObj = new JSONObject(data);
            JSONArray array = dataObj.optJSONArray("list");
            // A missing or empty list still yields an empty list as the data.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object entry gives null here, and the next line then throws, which
                    // drops all entries.
                    JSONObject jsonObj = array.optJSONObject(i);
                    SpectrumConfig config = new SpectrumConfig();
                    config.setId(jsonObj.optInt("id"));
                    config.setPriority(jsonObj.optInt("priority"));
                    config.setCreateTime(jsonObj.optString("createTime"));
                    config.setUpdateTime(jsonObj.optString("updateTime"));
                    config.setRemark(jsonObj.optString("remark"));
                    config.setType(jsonObj.optString("type"));
                    list.add(config);
                }
            }
            result.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
