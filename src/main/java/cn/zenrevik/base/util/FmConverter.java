/*
 * Maps FM radio data between org.json objects, the FMContent, FmInfo, FmSchedule, FmCategory and
 * Location beans, and the generic PlayContent used for playback. Two JSON key styles are handled:
 * camelCase keys named like the bean properties, and snake_case keys whose names differ
 * (channel_name, flow_url, channel_key and so on). Missing keys never throw, because optInt gives
 * 0 and optString gives an empty string, so absent fields become defaults. toPlayContent and
 * toFmContent are a matched pair that must use the same keys to round-trip.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.bean.PlayContent;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.fm.FmCategory;
import org.json.JSONArray;
import org.json.JSONObject;

public class FmConverter {

    /**
     * Reads camelCase keys one to one: for example {"hz":"97.4"} sets hz to "97.4" and leaves
     * listenerCount at 0.
     */
    public static FMContent fmContentFromJson(JSONObject json) {
        FMContent fm = new FMContent();
        fm.setListenerCount(json.optInt("listenerCount"));
        fm.setHz(json.optString("hz"));
        fm.setProgramName(json.optString("programName"));
        fm.setLocationId(json.optInt("locationId"));
        fm.setName(json.optString("name"));
        fm.setPic(json.optString("pic"));
        fm.setProgramCompere(json.optInt("programCompere"));
        fm.setCategoryId(json.optInt("categoryId"));
        fm.setUrl(json.optString("url"));
        fm.setProgramId(json.optInt("programId"));
        fm.setChannelId(json.optString("channelId"));
        return fm;
    }

    /**
     * Fills the same bean as fmContentFromJson from snake_case keys: channel_name fills name,
     * channel_image_url fills pic, flow_url fills url, and the *_key fields fill the ids.
     */
    public static FMContent fmContentFromSnakeJson(JSONObject json) {
        FMContent fm = new FMContent();
        fm.setListenerCount(json.optInt("listener_count"));
        fm.setHz(json.optString("hz"));
        fm.setProgramName(json.optString("program_name"));
        fm.setLocationId(json.optInt("location_key"));
        fm.setName(json.optString("channel_name"));
        fm.setPic(json.optString("channel_image_url"));
        // Reads "program_compere" as an int.
        fm.setProgramCompere(json.optInt("program_compere"));
        fm.setCategoryId(json.optInt("category_key"));
        fm.setUrl(json.optString("flow_url"));
        fm.setProgramId(json.optInt("program_key"));
        fm.setChannelId(json.optString("channel_key"));
        return fm;
    }

    /**
     * categoryId is read with optLong here, while FMContent's categoryId comes from optInt.
     */
    public static FmCategory parseCategory(JSONObject json) {
        FmCategory category = new FmCategory();
        category.setCategoryId(json.optLong("categoryId"));
        category.setName(json.optString("name"));
        return category;
    }

    /**
     * Name and url go into PlayContent's own fields; the other nine values are stored under
     * camelCase keys in its map, which toFmContent reads back.
     */
    public static PlayContent toPlayContent(FMContent fm) {
        PlayContent playContent = new PlayContent();
        // The content type is set only here; toFmContent does not read it back.
        playContent.contentType = 5;
        playContent.put("listenerCount", fm.getListenerCount());
        playContent.put("hz", fm.getHz());
        playContent.put("programName", fm.getProgramName());
        playContent.put("locationId", fm.getLocationId());
        playContent.name = fm.getName();
        playContent.put("pic", fm.getPic());
        playContent.put("programCompere", fm.getProgramCompere());
        playContent.put("categoryId", fm.getCategoryId());
        playContent.url = fm.getUrl();
        playContent.put("programId", fm.getProgramId());
        playContent.put("channelId", fm.getChannelId());
        return playContent;
    }

    /**
     * Inverse of toPlayContent: every key read here must match a key written there, otherwise the
     * field gets whatever getInt or getString return for an absent key.
     */
    public static FMContent toFmContent(PlayContent playContent) {
        FMContent fm = new FMContent();
        fm.setListenerCount(playContent.getInt("listenerCount"));
        fm.setHz(playContent.getString("hz"));
        fm.setProgramName(playContent.getString("programName"));
        fm.setLocationId(playContent.getInt("locationId"));
        fm.setName(playContent.name);
        fm.setPic(playContent.getString("pic"));
        fm.setProgramCompere(playContent.getInt("programCompere"));
        fm.setCategoryId(playContent.getInt("categoryId"));
        fm.setUrl(playContent.url);
        fm.setProgramId(playContent.getInt("programId"));
        fm.setChannelId(playContent.getString("channelId"));
        return fm;
    }

    public static boolean isPlayable(FMContent fm) {
        return false;
    }

    /**
     * Fills FmInfo from the same snake_case keys as fmContentFromSnakeJson, except that
     * program_compere is read as a string, and then adds the next program.
     */
    public static FmInfo parseFmInfo(JSONObject json, Long channelId) {
        FmInfo fmInfo = new FmInfo();
        fmInfo.setDateTime(channelId);
        fmInfo.setListenerCount(json.optInt("listener_count"));
        fmInfo.setHz(json.optString("hz"));
        fmInfo.setProgramName(json.optString("program_name"));
        fmInfo.setLocationId(json.optInt("location_key"));
        fmInfo.setName(json.optString("channel_name"));
        fmInfo.setPic(json.optString("channel_image_url"));
        fmInfo.setProgramCompere(json.optString("program_compere"));
        fmInfo.setCategoryId(json.optInt("category_key"));
        fmInfo.setUrl(json.optString("flow_url"));
        fmInfo.setProgramId(json.optInt("program_key"));
        fmInfo.setChannelId(json.optString("channel_key"));
        // A missing "next_program" object gives an empty next program item.
        JSONObject nextObj = json.optJSONObject("next_program");
        if (nextObj == null) {
            nextObj = new JSONObject();
        }
        // The next program's name is stored through setUrl and its time through setTitle, the same
        // mapping parseSchedule uses for each list item.
        FmSchedule.FmProgramItem item = new FmSchedule.FmProgramItem();
        item.setUrl(nextObj.optString("program_name"));
        item.setTitle(nextObj.optString("program_time"));
        fmInfo.setNextProgram(item);
        return fmInfo;
    }

    /**
     * Builds a schedule whose group id is the caller's channelId; each program_list element
     * becomes one item, in array order.
     */
    public static FmSchedule parseSchedule(JSONObject json, Long channelId) {
        FmSchedule fmSchedule = new FmSchedule();
        fmSchedule.setGroupId(channelId);
        fmSchedule.setName(json.optString("date_time"));
        fmSchedule.setCode(json.optString("time_zone"));
        fmSchedule.setTotal(json.optInt("state_code"));
        fmSchedule.setType(json.optInt("channel_key"));
        List<FmSchedule.FmProgramItem> programs = new ArrayList<>();
        JSONArray arr = json.optJSONArray("program_list");
        // A missing or empty program_list leaves the schedule with an empty, non-null item list.
        if (arr != null && arr.length() != 0) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                FmSchedule.FmProgramItem item = new FmSchedule.FmProgramItem();
                item.setTitle(obj.optString("program_time"));
                item.setUrl(obj.optString("program_name"));
                programs.add(item);
            }
        }
        fmSchedule.setItems(programs);
        return fmSchedule;
    }

    /**
     * Reads only locationId and name; any other keys in the object are ignored.
     */
    public static Location parseLocation(JSONObject json) {
        Location location = new Location();
        location.setLocationId(json.optInt("locationId"));
        location.setName(json.optString("name"));
        return location;
    }
}
