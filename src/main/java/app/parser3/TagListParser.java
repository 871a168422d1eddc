/*
 * Builds one ItemDescriptor per tag object in the data array, reading data directly as an array.
 */
package app.parser3;

import app.bean.GenericResult;
import app.bean.ItemDescriptor;
import app.cgi.BasicRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListParser extends CryptJsonParser<List<ItemDescriptor>> {

    /**
     * The request is not used.
     */
    public TagListParser(BasicRequest request) {
    }

    @Override
    protected GenericResult<List<ItemDescriptor>> parseData(JSONObject jsonObject) {
        List<ItemDescriptor> itemDescriptorList = new ArrayList<>();
        try {
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tag = array.optJSONObject(i);
                    // Null entries are skipped, so the result may be shorter than the array.
                    if (tag != null) {
                        ItemDescriptor itemDescriptor = new ItemDescriptor();
                        // Mapping as written: id to type, picVer to picUrl, title to link.
                        itemDescriptor.setType(tag.optInt("id"));
                        itemDescriptor.setName(tag.optString("name"));
                        itemDescriptor.setPicUrl(tag.optString("picVer"));
                        itemDescriptor.setLink(tag.optString("title"));
                        itemDescriptorList.add(itemDescriptor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tags parsed before an exception stay in the result; missing data gives an empty list.
        GenericResult<List<ItemDescriptor>> response = new GenericResult<>();
        response.setData(itemDescriptorList);
        return response;
    }
}
