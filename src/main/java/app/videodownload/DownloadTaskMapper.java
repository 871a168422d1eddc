/*
 * Converts between download tasks and their storage and playback forms: a database Cursor row, a
 * Music object handed to the download service, and a Video chosen for download. Video tasks are
 * always type 2, and toMusic copies their "source" and "extra" values back into Music only for
 * that type.
 */
package app.videodownload;

import android.database.Cursor;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadTaskMapper {

	
	public static DownloadTask fromCursor(Cursor c) {
		DownloadTask task = new DownloadTask();
		// Each column is looked up by name, so the row must contain "state", "currentSize",
		// "totalSize", "id", "quality", "type", "name" and "extra".
		int state = c.getInt(c.getColumnIndex("state"));
		task.setStateFromCode(state);
		task.setCurrentSize(c.getInt(c.getColumnIndex("currentSize")));
		task.setTotalSize(c.getInt(c.getColumnIndex("totalSize")));
		task.setMediaId(c.getLong(c.getColumnIndex("id")));
		task.setQuality(c.getInt(c.getColumnIndex("quality")));
		task.setType(c.getInt(c.getColumnIndex("type")));
		task.setName(c.getString(c.getColumnIndex("name")));
		
		// Expected as a JSON array of objects with "key" and "value" fields.
		String extra = c.getString(c.getColumnIndex("extra"));
		
		JSONArray a = null;
		// A parse failure leaves a null, and the task keeps an empty extra map.
		try {
			a = new JSONArray(extra);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		if (a != null && a.length() > 0) {
			for (int i = 0; i < a.length(); i++) {
				// Entries that are not JSON objects are skipped.
				JSONObject o = a.optJSONObject(i);
				if (o == null) 
					continue;
				// optString gives "" when "key" is missing, so such entries are stored under the
				// empty key.
				String key = o.optString("key");
				Object value = o.opt("value");
				task.putExtra(key, value);
			}
		}
		
		return task;
	}


	public static Music toMusic(DownloadTask task) {
		Music m = new Music();
		m.rid = task.getMediaId();
        m.name = task.getName();
        // Type 2 is the type fromVideoWithQuality sets, so video tasks regain their source and
        // play URL here.
        if (task.getType() == 2) {
        	m.source = task.getExtraString("source");
        	// The play URL saved under "extra" is carried in the lyric field.
        	m.lyric = task.getExtraString("extra"); // 将 playurl 映射过来
        }
		return m;
	}
	
	public static DownloadTask fromVideoWithQuality(Video video, int quality) {
		DownloadTask task = new DownloadTask();
		task.setMediaId(video.getId());
		task.setName(video.getTitle());
		task.setQuality(quality);
		task.putStringExtra("source", video.getSource());
		task.putStringExtra("extra", video.getPlayUrl());  // 将 playurl 映射过来，以存储
	
		task.setType(2);

		return task;
	}
	
	
	public static DownloadTask fromVideo(Video video) {
		// Quality 0 is used when none is given.
		return fromVideoWithQuality(video, 0);
	}
	
}
