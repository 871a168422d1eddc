/*
 * Converts video download tasks to and from database rows, Music objects and Video objects. A row
 * keeps the fixed fields in named columns and the task's extra map as a JSON array of key and
 * value objects. Reading and writing use the same column names and the same state ordinal. The
 * Music form is what the download proxy and the save-path strategy receive.
 */
package cn.zenrevik.mod.download.video;

import android.content.ContentValues;
import android.database.Cursor;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTaskUtils {

    public static VideoDownloadTask cursorToTask(Cursor cursor) {
        VideoDownloadTask task = new VideoDownloadTask();
        task.setState(cursor.getInt(cursor.getColumnIndex("state")));
        task.setCurrentSize(cursor.getInt(cursor.getColumnIndex("currentSize")));
        task.setTotalSize(cursor.getInt(cursor.getColumnIndex("totalSize")));
        task.setId(cursor.getLong(cursor.getColumnIndex("id")));
        task.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
        task.setType(cursor.getInt(cursor.getColumnIndex("type")));
        task.setName(cursor.getString(cursor.getColumnIndex("name")));
        // A null or malformed extra value makes JSONArray throw; the exception is caught and the
        // task keeps an empty extra map.
        String extra = cursor.getString(cursor.getColumnIndex("extra"));
        JSONArray array = null;
        try {
            array = new JSONArray(extra);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    // Entries without a key are stored under optString's empty default, and values
                    // keep their JSON types.
                    task.put(json.optString("key"), json.opt("value"));
                }
            }
        }
        return task;
    }

    public static VideoDownloadTask musicToTask(Music music) {
        // Defaults to quality 0.
        return musicToTask(music, 0);
    }

    /**
     * Music.rid becomes the id; the task is always TYPE_MV and carries no extra values.
     */
    public static VideoDownloadTask musicToTask(Music music, int quality) {
        VideoDownloadTask task = new VideoDownloadTask();
        task.setId(music.rid);
        task.setName(music.name);
        task.setQuality(quality);
        task.setType(VideoDownloadTask.TYPE_MV);
        return task;
    }

    public static ContentValues taskToCV(VideoDownloadTask task) {
        ContentValues value = new ContentValues();
        // The state must be non-null, since its ordinal is read; cursorToTask maps the number back
        // with setState(int).
        value.put("state", task.getState().ordinal());
        value.put("currentSize", task.getCurrentSize());
        value.put("totalSize", task.getTotalSize());
        value.put("id", task.getId());
        value.put("quality", task.getQuality());
        value.put("type", task.getType());
        value.put("name", task.getName());

        Map<String, Object> map = task.getExtra();
        JSONArray array = new JSONArray();

        // The extra column is written only when the map has entries. An entry that fails to
        // serialize is skipped while the rest are still written.
        if (map.size() > 0) {
            JSONObject obj;
            for (String key : map.keySet()) {
                try {
                    obj = new JSONObject();
                    obj.put("key", key);
                    obj.put("value", map.get(key));
                    array.put(obj);
                } catch (Exception e) {

                }
            }
            value.put("extra", array.toString());
        }
        return value;
    }

    public static Music taskToMusic(VideoDownloadTask task) {
        Music music = new Music();
        music.rid = task.getId();
        music.name = task.getName();
        // Only TYPE_VIDEO tasks copy source and the map's extra value onto the Music; MV tasks
        // carry just id and name.
        if (task.getType() == VideoDownloadTask.TYPE_VIDEO) {
            music.source = task.getString("source");
            music.tag = task.getString("extra");
        }
        return music;
    }

    public static Video taskToVideo(VideoDownloadTask task) {
        Video video = new Video();
        video.setId(task.getId());
        video.setTitle(task.getName());
        return video;
    }

    public static VideoDownloadTask videoToTask(Video video) {
        // Defaults to quality 0.
        return videoToTask(video, 0);
    }

    public static VideoDownloadTask videoToTask(Video video, int quality) {
        VideoDownloadTask task = new VideoDownloadTask();
        task.setId(video.getId());
        task.setName(video.getTitle());
        task.setQuality(quality);
        // These keys are the ones taskToMusic reads back for TYPE_VIDEO tasks.
        task.put("source", video.getSource());
        task.put("extra", video.getExtra());
        task.setType(VideoDownloadTask.TYPE_VIDEO);
        return task;
    }
}
