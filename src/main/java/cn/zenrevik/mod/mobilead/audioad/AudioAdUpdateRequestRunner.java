/*
 * Fetches a JSON list over HTTP, turns it into two maps keyed by each entry's "id", and hands them
 * to the audio ad manager through the message queue. call runs the fetch, parseResponse reduces
 * the HttpResult to text or null, and parseAndSchedule builds the maps. On success it posts the
 * map-update task; when the text is empty or the JSON is malformed it posts a loadAdFromUrl task
 * instead.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdUpdateRequestRunner extends MessageManager.Runner {
	
    private String url;
    /**
     * Package-private so the posted update task can pass it on to updateAdIds.
     */
    boolean force;
    
    private static String TAG = "AudioAdUpdateRequestRunner";
    AudioAdUpdateRequestRunner(String url, boolean force) {
    	LogMgr.debug(TAG, "isForce:"+force);
        this.url = url;
        this.force = force;
    }

    /**
     * Returns the body decoded with the platform default charset, or null when the response is
     * missing, unsuccessful or has no data; an OutOfMemoryError while building the string also
     * yields null so the task falls back instead of crashing.
     */
    private String parseResponse(HttpResult response) {
        if (response == null || !response.isSuccess() || response.getData() == null) {
            return null;
        }
        if (response.data == null) {
            return null;
        }
        try {
            return new String(response.data);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Expects an array of objects, each with a long "id" and the strings "radio_id" and
     * "float_adid"; a later entry with the same id overwrites an earlier one. E.g.
     * [{"id":7,"radio_id":"","float_adid":"a1"}] gives radioIds {7:"-1"} and adIds {7:"a1"}. One
     * missing key throws, discards the whole batch and posts the fallback task.
     */
    public void parseAndSchedule(String data) {
        final HashMap radioIds = new HashMap();
        final HashMap adIds = new HashMap();
        try {
            JSONArray array = new JSONArray(data);
            final int count = array.length();
            for (int i = 0; i < count; ++i) {
                JSONObject jo = array.getJSONObject(i);
                Long radioId = jo.getLong("id");
                String adid = jo.getString("radio_id");
                // An empty radio_id is stored as "-1", so that map never holds an empty value.
                if (TextUtils.isEmpty(adid)) {
                    adid = "-1"; 
                }
                radioIds.put(radioId, adid);
                adIds.put(radioId, jo.getString("float_adid"));
            }
            // Posted only after every entry parsed, so the manager never receives a partial batch.
            MessageManager.getInstance().post(new AudioAdUpdateRequestRunner$2(this, radioIds, adIds));
        } catch (JSONException e) {
        	MessageManager.getInstance().post(new AudioAdUpdateRequestRunner$3(this));
            e.printStackTrace();
        }
        
    }

    @Override
    public void call() {
        LogMgr.debug(TAG, "URL:"+url);
        // Each call opens a new session, constructed with 10000.
        HttpSession httpSession = new HttpSession(10000);
        
        String data = parseResponse(httpSession.fetch(url));
        LogMgr.debug(TAG, "data:"+data);
        
        // Empty covers both null from parseResponse and a zero-length body; either case posts the
        // fallback task.
        if (!TextUtils.isEmpty(data)) {
        	parseAndSchedule(data);
        } else {
        	MessageManager.getInstance().post(new AudioAdUpdateRequestRunner$1(this));
        }
    }
}
