/*
 * Maps the "data" array of a personal-recommendation config response into a list of config beans,
 * one per element. Each bean takes id and type as ints, and the mtitle and stitle strings as title
 * and subtitle. It runs after CryptJsonParser has decoded the body and checked the code.
 */
package app.parser3;

import app.bean.GenericResult;
import app.model2.PersonalRecConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelTitleParser extends CryptJsonParser<List<PersonalRecConfigBean>> {

    @Override
    protected GenericResult<List<PersonalRecConfigBean>> parseData(JSONObject jsonObject) {
        GenericResult<List<PersonalRecConfigBean>> result = new GenericResult<>();
        JSONArray typeBodyArray;
        JSONObject configObject;
        List<PersonalRecConfigBean> list = new ArrayList<>();
        PersonalRecConfigBean configBean;
        typeBodyArray = jsonObject.optJSONArray("data");
        // A missing or empty array yields an empty list, so the data is never null.
        if (typeBodyArray != null && typeBodyArray.length() > 0) {
            for (int i = 0; i < typeBodyArray.length(); i++) {
                configBean = new PersonalRecConfigBean();
                configObject = typeBodyArray.optJSONObject(i);
                configBean.setId(configObject.optInt("id"));
                configBean.setTitle(configObject.optString("mtitle"));
                configBean.setSubTitle(configObject.optString("stitle"));
                configBean.setType(configObject.optInt("type"));
                list.add(configBean);
            }
        }
        result.setData(list);
        return result;
    }
}
