/*
 * Builds category groups from data.list. Each object becomes an ItemGroup named by its label, and
 * its child array becomes the group's Track items. The album id and star flag for each track come
 * from that child's route.params. Non-object groups are skipped. An error anywhere is logged and
 * the groups already added are returned, but the group being built when the error hits is lost,
 * because a group is added only after all its children parse.
 */
package app.parser3;

import app.cgi.ItemGroup;

import app.bean.GenericResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.LogManager;

public class CategoryParser extends CryptJsonParser<List<ItemGroup>> {

    @Override
    protected GenericResult<List<ItemGroup>> parseData(JSONObject json) {
        GenericResult<List<ItemGroup>> result = new GenericResult<>();
        List<ItemGroup> groupList = new ArrayList();

        try {

            JSONArray currentList = json.optJSONObject("data").optJSONArray("list");
            if (currentList != null) {
                for (int i = 0; i < currentList.length(); i++) {
                    JSONObject item = currentList.optJSONObject(i);
                    if (item != null) {
                        ItemGroup group = new ItemGroup();
                        group.setName(item.optString("label"));
                        // The group's numeric id is stored in the count field.
                        group.setCount(item.optInt("id"));
                        JSONArray childs = item.optJSONArray("child");
                        // A group without a child array is still added, just without setItems
                        // being called.
                        if (childs != null) {

                            List<ItemGroup.Track> childList = new ArrayList();
                            for (int j = 0; j < childs.length(); j++) {
                                ItemGroup.Track mTrack = new ItemGroup.Track();
                                // Unlike the outer loop, this loop has no null check, so a
                                // non-object child throws and aborts all remaining parsing.
                                JSONObject childObject = childs.optJSONObject(j);
                                mTrack.setTitle(childObject.optString("imgUrl"));
                                mTrack.setCover(childObject.optString("desc"));
                                mTrack.setAlbum(childObject.optString("name"));
                                mTrack.setArtist(childObject.optString("subtitle"));
                                mTrack.setBitrate(childObject.optInt("songNum"));
                                mTrack.setDuration(childObject.optLong("playCnt"));
                                mTrack.setUrl(childObject.optString("url"));
                                // The value left in the track's url is route.params.albumId; a
                                // child that lacks route or params throws here.
                                mTrack.setUrl(childObject.optJSONObject("route").optJSONObject("params").optString("albumId"));
                                // The isstar flag from route.params is stored as the track size,
                                // and it is 0 when absent.
                                mTrack.setSize(childObject.optJSONObject("route").optJSONObject("params").optInt("isstar"));
                                childList.add(mTrack);
                            }
                            group.setItems(childList);
                        }

                        groupList.add(group);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogManager.error("YoungmodeIndexParser",
                    "json error");
        }

        result.setData(groupList);
        return result;
    }
}
