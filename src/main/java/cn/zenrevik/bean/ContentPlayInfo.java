/*
 * Records statistics for one playback, such as bitrate, speeds, timings, file path and size,
 * together with the played content and any error details. toJson flattens the object into a
 * JSONObject string, and fromJson rebuilds it. The content and the ErrorExtraInfo are nested
 * through their own toJson and fromJson. Parceling sends that same single string, so anything lost
 * in the JSON round trip is also lost across a Parcel.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ContentPlayInfo implements Parcelable {
	public int bitrate ;
	public String format ;
	public boolean isLocalFile;//是否本地音乐
	
	public int averageSpeed;//平均速度
	public int currentSpeed;//当前速度
	public PlayContent content;
	
	public long playerTime;//歌曲播放时长(毫秒)
	public long sylaLiaTime ;//防盗链耗时(毫秒)
	public long cdnTime;//cdn耗时(毫秒)
	public String filePath;//文件路径或缓存url
	public long fileSize;
    public String bufferDesc;
	public ErrorExtraInfo errorExtraInfo;
	public int playerType;
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	/**
	 * Any exception is swallowed. A null or malformed jsonStr therefore yields null, and a failure
	 * after the object is created returns it partly filled. optString returns "" for a missing
	 * key, so the null checks below always pass. For example, with no errorInfo key,
	 * ErrorExtraInfo.fromJson receives "" and returns null.
	 */
	public static ContentPlayInfo fromJson(String jsonStr){
		ContentPlayInfo info = null;
		try{
			JSONObject objJson = new JSONObject(jsonStr);
			if(objJson != null){
				info = new ContentPlayInfo();
				info.bitrate = objJson.optInt("bitrate");
				info.format = objJson.optString("format");
				info.isLocalFile = objJson.optBoolean("isLocalFile");
				info.averageSpeed = objJson.optInt("averageSpeed");
				info.currentSpeed = objJson.optInt("currentSpeed");
                info.playerTime = objJson.optLong("playerTime");
                info.filePath = objJson.optString("filePath");
                info.cdnTime = objJson.optLong("cdnTime");
                info.sylaLiaTime = objJson.optLong("sylaLiaTime");
				info.fileSize = objJson.optLong("fileSize");
				info.playerType = objJson.optInt("playerType");
				info.bufferDesc = objJson.optString("bufferDesc");
				String conStr = objJson.optString("content");
				if(conStr != null){
					info.content = PlayContent.fromJson(conStr);
				}
				String errorInfo = objJson.optString("errorInfo");
				if(errorInfo != null){
					info.errorExtraInfo = ErrorExtraInfo.fromJson(errorInfo);
				}
			}
		}
		catch (Exception e){
			e.fillInStackTrace();
		}
		return info;
	}

	/**
	 * JSONObject.put with a null value drops the key. A null format, filePath or bufferDesc is
	 * therefore omitted here and comes back as "" from fromJson.
	 */
	public String toJson(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("bitrate",bitrate);
			obj.put("format",format);
			obj.put("isLocalFile",isLocalFile);
			obj.put("averageSpeed",averageSpeed);
			obj.put("currentSpeed",currentSpeed);
			obj.put("playerTime",playerTime);
			obj.put("filePath",filePath);
			obj.put("cdnTime",cdnTime);
			obj.put("sylaLiaTime",sylaLiaTime);
			obj.put("fileSize",fileSize);
			obj.put("playerType",playerType);
			obj.put("bufferDesc",bufferDesc);
			if(content != null){
				obj.put("content",content.toJson());
			}
			if(errorExtraInfo != null){
				String errorJson = errorExtraInfo.toJson();
				if(errorJson != null){
					obj.put("errorInfo",errorJson);
				}
			}
		}
		catch (Exception e){
			e.fillInStackTrace();
		}
		return obj.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Writes the whole object as one JSON string. createFromParcel can therefore return null
		// if that string fails to parse.
		dest.writeString(toJson());
	}

	@Override
	public String toString() {
		return "ContentPlayInfo{" +
		"bitrate=" + bitrate +
				", format='" + format + '\'' +
				", isLocalFile=" + isLocalFile +
				", averageSpeed=" + averageSpeed +
				", currentSpeed=" + currentSpeed +
				", content=" + content +
				", playerTime=" + playerTime +
				", sylaLiaTime=" + sylaLiaTime +
				", cdnTime=" + cdnTime +
				", filePath=" + filePath +
				", fileSize=" + fileSize +
				", errInfo=" + errorExtraInfo +
				'}';
	}


	public static final Parcelable.Creator<ContentPlayInfo> CREATOR = new Parcelable.Creator<ContentPlayInfo>(){
		@Override
		public ContentPlayInfo createFromParcel(Parcel source) {
			ContentPlayInfo obj =null;

			String jsonStr = source.readString();
			obj = fromJson(jsonStr);

			return obj;
		}

		@Override
		public ContentPlayInfo[] newArray(int size) {

			return new ContentPlayInfo[size];
		}
	};
}
