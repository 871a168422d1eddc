/*
 * Describes one playable item as a set of fixed fields plus an open key-value map of extras, and
 * sends it through a Parcel as a single JSON string. writeToParcel calls toJson and CREATOR
 * rebuilds the item through fromJson. A field that toJson does not write, such as useType, is lost
 * whenever the object crosses a Parcel. The typed getters read from the extras map and return
 * false, 0 or an empty string when a key is missing.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PlayContent implements Parcelable {
	public static final int TYPE_MUSIC = 1;  //有声读物
	public static final int TYPE_MUSIC_TRYING = 2;
    public static final int TYPE_2496 = 3;
    public static final int TYPE_CHANGTING = 4;
    public static final int TYPE_FM = 5;
    public static final int TYPE_AUDIO_AD = 7;
    public static final int TYPE_51VOICE = 8;
    public static final int TYPE_CLOUD_MUSIC = 9;

    public static final int USE_TYPE_PLAY = 1;
    public static final int USE_TYPE_DOWNLOAD = 2;
    public static final int USE_TYPE_PREFETCH = 3;
    
	public int continuePos;
	public int contentType;
	public String filePath;
	public long id;
	public String name;
	public int quality;
    /**
     * Backing store for get, put and the typed getters. toJson nests it under the key
     * "extraInfos", and fromJson refills it from that key.
     */
    private Map<String, Object> extraInfos = new HashMap();
	public String url;
	public int useType;
	public int duration;

	public static final Parcelable.Creator<PlayContent> CREATOR = new Parcelable.Creator<PlayContent>() {
		@Override
		public PlayContent createFromParcel(Parcel source) {
			// If the string cannot be parsed, fromJson returns null, and that null is handed back
			// as the created object.
			return fromJson(source.readString());
		}

		@Override
		public PlayContent[] newArray(int size) {
			return new PlayContent[size];
		}
	};

	public boolean getBoolean(String key) {
		Object obj = get(key);
		if (obj != null) {
			try {
				// Only the text "true", in any letter case, gives true; values such as "1" or
				// "yes" give false.
				return Boolean.parseBoolean(obj.toString());
			} catch (Exception e) {
			}
		}
		return false;
	}

	public float getFloat(String key) {
		Object obj = get(key);
		if (obj != null) {
			try {
				return StringUtils.parseFloatOrZero(obj.toString());
			} catch (Exception e) {
			}
		}
		return 0;
	}

	/**
	 * Stored values are converted through their toString text, so any stored type works as long as
	 * its text can be parsed.
	 */
	public int getInt(String key) {
		Object obj = get(key);
		if (obj != null) {
			return StringUtils.parseIntOrZero(obj.toString());
		}
		return 0;
	}

	public long getLong(String key) {
		Object obj = get(key);
		if (obj != null) {
			return StringUtils.parseLongOrZero(obj.toString());
		}
		return 0;
	}

	public String getString(String key) {
		Object obj = get(key);
		if (obj != null) {
			return obj.toString();
		}
		// A missing key gives an empty string rather than null.
		return "";
	}
	
	
	public static PlayContent fromJson(String json){
		try {
			PlayContent playContent = new PlayContent();
			JSONObject jsonObject = new JSONObject(json);
			// A missing id becomes -1, while the other missing numbers become 0 and missing
			// strings become "", following the org.json opt defaults.
			playContent.id = jsonObject.optLong("id", -1);
			playContent.name = jsonObject.optString("name");
			playContent.continuePos = jsonObject.optInt("continuePos");
			playContent.quality = jsonObject.optInt("quality");
			playContent.contentType = jsonObject.optInt("contentType");
			playContent.filePath = jsonObject.optString("filePath");
			playContent.url = jsonObject.optString("url");
			playContent.duration = jsonObject.optInt("duration");
			// Extra values are stored exactly as org.json returns them, so nested objects stay
			// JSONObject instances and numbers keep whatever Number type the parser chose.
			JSONObject extraJsonObj = jsonObject.optJSONObject("extraInfos");
			if(extraJsonObj != null) {
				Iterator<String> keys = extraJsonObj.keys();
				String key;
				while ((keys.hasNext())) {
					key = keys.next();
					playContent.put(key, extraJsonObj.opt(key));
				}
			}
			return playContent;
		}catch (Exception e){
			//TODO 必须需要捕获
		}
		// Any parse failure, including null or malformed input, ends here and returns null instead
		// of throwing.
		return null;
	}

	/**
	 * 将对象转化成json，包括对象的所有字段和extraInfo中的字段
	 * @return
	 */
	public String toJson(){
		JSONObject object = new JSONObject();
		try {
			object.put("id", id);
			// In org.json, putting a null value removes the key. A null name, filePath or url is
			// therefore left out of the JSON and comes back as "" from fromJson.
			object.put("name", name);
			object.put("continuePos", continuePos);
			object.put("quality", quality);
			object.put("contentType", contentType);
			object.put("filePath", filePath);
			object.put("url", url);
			object.put("duration", duration);
			// An empty extras map writes no "extraInfos" key at all.
			if(extraInfos != null && !extraInfos.isEmpty()){

				JSONObject extraInfosObj = new JSONObject();
				Set<String> keys = extraInfos.keySet();
				for (String key : keys) {
					extraInfosObj.put(key,extraInfos.get(key));
				}

				object.put("extraInfos",extraInfosObj);
			}
		}catch (Exception e){
			
		}
		// If an exception stops the puts partway, for example a non-finite number among the
		// extras, the keys written so far are still returned as JSON.
		return object.length() > 0 ? object.toString() : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Object get(String key) {
		return extraInfos.get(key);
	}
	
	/**
	 * 是否有加密信息
	 * @return
	 */
	public boolean hasSign() {
		// True only when a "sign" extra exists and its text is not empty.
		String sign = getString("sign");
		return TextUtils.isEmpty(sign) ? false : true; 
	}

	public void put(String key, Object obj) {
		extraInfos.put(key, obj);
	}

	@Override
	public String toString() {
		return "PlayContent{" +
				"id=" + id +
				", name='" + name + '\'' +
				", continuePos=" + continuePos +
				", quality=" + quality +
				", contentType=" + contentType +
				", useType=" + useType +
				", filePath='" + filePath + '\'' +
				", url='" + url + '\'' +
				", duration=" + duration +
				", extraInfos=" + extraInfos +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toJson());
	}

}
