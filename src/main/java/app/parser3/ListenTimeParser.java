/*
 * Parses a data string holding arrays of strings keyed by time of day and puts each array into a
 * fixed StringListHolder slot. The mapping is: earlyMorning to items, morning to ids, noon to
 * genres, offWorkTime to artists, afternoon to albums, dinnerTime to tracks, and lateNight to
 * playlists. Keys are read in that order inside one try block. A failure at one key therefore
 * leaves the earlier slots filled and every later slot unset.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.bean.StringListHolder;
import app.cgi.BaseRequest;

/**
 * 各时段列表
 */
public class ListenTimeParser extends CryptJsonParser<StringListHolder> {
    /**
     * Stored but unused by parseData.
     */
    private final BaseRequest source;

    public ListenTimeParser(BaseRequest source) {
        this.source = source;
    }

    @Override
    protected GenericResult<StringListHolder> parseData(JSONObject json) {
        StringListHolder result = new StringListHolder();
        try {
            // data is itself JSON text and is parsed a second time here.
            String data = json.optString("data");
            JSONObject o = new JSONObject(data);
            // has only guards against a missing key, and getJSONArray still throws when a key
            // holds something other than an array. For example, if noon is a number, items and ids
            // are set, but genres, artists, albums, tracks and playlists are not.
            if (o.has("earlyMorning")) {
                JSONArray earlyMorning = o.getJSONArray("earlyMorning");
                List<String> earlyMorningList = new ArrayList<>();
                for (int i = 0; i < earlyMorning.length(); i++) {
                    earlyMorningList.add(earlyMorning.getString(i));
                }
                result.setItems(earlyMorningList);
            }

            if (o.has("morning")) {
                JSONArray morning = o.getJSONArray("morning");
                List<String> morningList = new ArrayList<>();
                for (int i = 0; i < morning.length(); i++) {
                    morningList.add(morning.getString(i));
                }
                result.setIds(morningList);
            }

            if (o.has("noon")) {
                JSONArray noon = o.getJSONArray("noon");
                List<String> noonList = new ArrayList<>();
                for (int i = 0; i < noon.length(); i++) {
                    noonList.add(noon.getString(i));
                }
                result.setGenres(noonList);
            }

            if (o.has("offWorkTime")) {
                JSONArray offWorkTime = o.getJSONArray("offWorkTime");
                List<String> offWorkTimeList = new ArrayList<>();
                for (int i = 0; i < offWorkTime.length(); i++) {
                    offWorkTimeList.add(offWorkTime.getString(i));
                }
                result.setArtists(offWorkTimeList);
            }

            if (o.has("afternoon")) {
                JSONArray afternoon = o.getJSONArray("afternoon");
                List<String> afternoonList = new ArrayList<>();
                for (int i = 0; i < afternoon.length(); i++) {
                    afternoonList.add(afternoon.getString(i));
                }
                result.setAlbums(afternoonList);
            }
            if (o.has("dinnerTime")) {
                JSONArray dinnerTime = o.getJSONArray("dinnerTime");
                List<String> dinnerTimeList = new ArrayList<>();
                for (int i = 0; i < dinnerTime.length(); i++) {
                    dinnerTimeList.add(dinnerTime.getString(i));
                }
                result.setTracks(dinnerTimeList);
            }

            if (o.has("lateNight")) {
                JSONArray lateNight = o.getJSONArray("lateNight");
                List<String> lateNightList = new ArrayList<>();
                for (int i = 0; i < lateNight.length(); i++) {
                    lateNightList.add(lateNight.getString(i));
                }
                result.setPlaylists(lateNightList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Missing keys leave their slots unset, and no error code is ever reported.
        GenericResult<StringListHolder> genericResult = new GenericResult<>();
        genericResult.setData(result);

        return genericResult;
    }
}
