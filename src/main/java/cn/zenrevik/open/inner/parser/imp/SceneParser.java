/*
 * Reads the data field directly as an array and turns each object entry into a Scene with id,
 * name, picture URL and title. Non-object entries are skipped, and a missing data array gives an
 * empty list.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Scene;
import cn.zenrevik.open.inner.param.SceneParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneParser extends BaseParser<List<Scene>> {

	public SceneParser(SceneParam param) {
		
	}

	@Override
	protected DataResult<List<Scene>> parse(JSONObject json) {
		List<Scene> result = new ArrayList<>();
		
		try {
			JSONArray array = json.optJSONArray("data");
			if(array != null) {
				for(int i = 0; i < array.length(); i++) {
					Scene scene = null;
					JSONObject object = array.optJSONObject(i);
					if(object != null) {
						scene = new Scene();
						// A missing id becomes 0 through optInt.
						scene.setId(object.optInt("id"));
						scene.setName(object.optString("name"));
						// The image URL comes from the picVer key.
						scene.setImgUrl(object.optString("picVer"));
						scene.setTitle(object.optString("title"));
						result.add(scene);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DataResult<List<Scene>> dataResult = new DataResult<>();
		dataResult.setData(result);
		return dataResult;
	}
}
