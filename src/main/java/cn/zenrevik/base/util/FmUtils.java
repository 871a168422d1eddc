/*
 * Converts radio channel data between three shapes: JSON objects from the server, FMContent beans
 * and generic PlayContent items. Two JSON readers fill the same channel fields, one from camelCase
 * keys and one from snake_case keys. convertToPlayContent and convertToFmContent pass those fields
 * through PlayContent's key-value extras under shared names, so a key renamed on one side must be
 * renamed on the other. Every parser uses the org.json opt getters, so a missing field becomes 0
 * or an empty string instead of an exception.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmCategory;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.bean.PlayContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmUtils {

    /**
     * Only name and url go into PlayContent's own fields; the other nine values are stored by key,
     * and convertToFmContent reads them back under the same keys.
     */
    public static PlayContent convertToPlayContent(FMContent c) {
        PlayContent content = new PlayContent();
        content.contentType = 5;
        content.put("listenerCount", c.getListenerCount());
        content.put("hz", c.getHz());
        content.put("programName", c.getProgramName());
        content.put("locationId", c.getLocationId());
        content.name = c.getName();
        content.put("pic", c.getPic());
        content.put("programCompere", c.getProgramCompere());
        content.put("categoryId", c.getCategoryId());
        content.url = c.getUrl();
        content.put("programId", c.getProgramId());
        content.put("channelId", c.getChannelId());
        return content;
    }

    public static boolean isValidContent(FMContent playContent) {
       return false;
    }

    /**
     * Reads the camelCase keys, which match the names convertToPlayContent uses; optInt turns a
     * missing listenerCount into 0 and optString turns a missing url into an empty string.
     */
    public static FMContent parseContent(JSONObject json) {
        FMContent bean = new FMContent();
        bean.setListenerCount(json.optInt("listenerCount"));
        bean.setHz(json.optString("hz"));
        bean.setProgramName(json.optString("programName"));
        bean.setLocationId(json.optInt("locationId"));
        bean.setName(json.optString("name"));
        bean.setPic(json.optString("pic"));
        bean.setProgramCompere(json.optInt("programCompere"));
        bean.setCategoryId(json.optInt("categoryId"));
        bean.setUrl(json.optString("url"));
        bean.setProgramId(json.optInt("programId"));
        bean.setChannelId(json.optString("channelId"));
        return bean;
    }

    /**
     * Fills the same bean as parseContent but from snake_case server keys, several of which differ
     * in name and not only in case: location_key, channel_name, channel_image_url, category_key,
     * flow_url, program_key and channel_key fill locationId, name, pic, categoryId, url, programId
     * and channelId.
     */
    public static FMContent parseContentSnake(JSONObject json) {
        FMContent bean = new FMContent();
        bean.setListenerCount(json.optInt("listener_count"));
        bean.setHz(json.optString("hz"));
        bean.setProgramName(json.optString("program_name"));
        bean.setLocationId(json.optInt("location_key"));
        bean.setName(json.optString("channel_name"));
        bean.setPic(json.optString("channel_image_url"));
        // Reads "program_compere" as an int.
        bean.setProgramCompere(json.optInt("program_compere"));
        bean.setCategoryId(json.optInt("category_key"));
        bean.setUrl(json.optString("flow_url"));
        bean.setProgramId(json.optInt("program_key"));
        bean.setChannelId(json.optString("channel_key"));
        return bean;
    }

    /**
     * The id is read with optLong, unlike the int ids elsewhere in this class, and comes from the
     * categoryId key.
     */
    public static FmCategory parseCategory(JSONObject json) {
        FmCategory bean = new FmCategory();
        bean.setId(json.optLong("categoryId"));
        bean.setName(json.optString("name"));
        return bean;
    }

    /**
     * Reads the same snake_case channel keys as parseContentSnake, except that program_compere is
     * kept as a string here, and stamps the bean with the caller's curTime rather than a time from
     * the JSON.
     */
    public static FmInfo parseFmInfo(JSONObject json, Long curTime) {
        FmInfo bean = new FmInfo();
        bean.setDateTime(curTime);
        bean.setListenerCount(json.optInt("listener_count"));
        bean.setHz(json.optString("hz"));
        bean.setProgramName(json.optString("program_name"));
        bean.setLocationId(json.optInt("location_key"));
        bean.setName(json.optString("channel_name"));
        bean.setPic(json.optString("channel_image_url"));
        bean.setProgramCompere(json.optString("program_compere"));
        bean.setCategoryId(json.optInt("category_key"));
        bean.setUrl(json.optString("flow_url"));
        bean.setProgramId(json.optInt("program_key"));
        bean.setChannelId(json.optString("channel_key"));
        // optJSONObject gives null when "next_program" is missing, and the item is then left
        // empty.
        JSONObject nextProgram = json.optJSONObject("next_program");
        // The item keeps the program time as its title and the name as its url, as the program
        // adapter reads them.
        FmSchedule.FmProgramItem program = new FmSchedule.FmProgramItem();
        if (nextProgram != null) {
            program.setUrl(nextProgram.optString("program_name"));
            program.setTitle(nextProgram.optString("program_time"));
        }
        // The next-program item is always set, so readers get an empty item rather than null when
        // the JSON has none.
        bean.setNextProgram(program);
        return bean;
    }

    /**
     * Copies the header fields and builds one FmProgram per program_list entry, in array order;
     * curTime comes from the caller while date_time stays the server's string.
     */
    public static FmProgramBean parseProgramList(JSONObject json, Long curTime) {
        FmProgramBean bean = new FmProgramBean();
        bean.setCurTime(curTime);
        bean.setDateTime(json.optString("date_time"));
        bean.setTimeZone(json.optString("time_zone"));
        bean.setStateCode(json.optInt("state_code"));
        bean.setChannelId(json.optInt("channel_key"));
        List<FmProgramBean.FmProgram> programs = new ArrayList<FmProgramBean.FmProgram>();
        JSONArray array = json.optJSONArray("program_list");
        // A missing or empty program_list leaves the bean with an empty list rather than null.
        if (array != null && array.length() != 0) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject o = array.optJSONObject(i);
                FmProgramBean.FmProgram program = new FmProgramBean.FmProgram();
                program.setProgramTime(o.optString("program_time"));
                program.setProgramName(o.optString("program_name"));
                programs.add(program);
            }
        }

        bean.setProgramList(programs);
        return bean;
    }

    /**
     * Location uses camelCase keys like parseContent, so a missing locationId is read as 0.
     */
    public static Location parseLocation(JSONObject json) {
        Location bean = new Location();
        bean.setLocationId(json.optInt("locationId"));
        bean.setName(json.optString("name"));
        return bean;
    }

    /**
     * Inverse of convertToPlayContent: name and url come from PlayContent's own fields and the
     * rest from its extras, under the keys written there.
     */
    public static FMContent convertToFmContent(PlayContent content) {
        FMContent bean = new FMContent();
        bean.setListenerCount(content.getInt("listenerCount"));
        bean.setHz(content.getString("hz"));
        bean.setProgramName(content.getString("programName"));
        bean.setLocationId(content.getInt("locationId"));
        bean.setName(content.name);
        bean.setPic(content.getString("pic"));
        bean.setProgramCompere(content.getInt("programCompere"));
        bean.setCategoryId(content.getInt("categoryId"));
        bean.setUrl(content.url);
        bean.setProgramId(content.getInt("programId"));
        bean.setChannelId(content.getString("channelId"));
        return bean;
    }
}
