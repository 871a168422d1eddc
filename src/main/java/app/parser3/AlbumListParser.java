/*
 * Maps each object in data.list to a PlaylistItem. It copies the album name, id, play count, song
 * counts, cover and badge images, artist, and the VIP, online and block flags into the item's
 * generic setters. Elements that are not objects are skipped. Parsing errors are logged, and the
 * result still carries the items read before the failure.
 */
package app.parser3;

import app.cgi.PlaylistItem;

import app.bean.GenericResult;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser extends CryptJsonParser<List<PlaylistItem>> {

    @Override
    protected GenericResult<List<PlaylistItem>> parseData(JSONObject json) {
        GenericResult<List<PlaylistItem>> result = new GenericResult<>();
        List<PlaylistItem> groupList = new ArrayList();

        try {

            // A missing data object throws here and is caught below, which leaves the list empty;
            // a missing list simply skips the loop.
            JSONArray currentList = json.optJSONObject("data").optJSONArray("list");
            if (currentList != null) {
                for (int i = 0; i < currentList.length(); i++) {
                    JSONObject item = currentList.optJSONObject(i);
                    if (item != null) {
                        PlaylistItem playlistItem = new PlaylistItem();
                        // The JSON keys land in PlaylistItem fields whose names differ from them:
                        // albumId goes to start time, songNum to level, coverImg to summary, title
                        // to cover, artistId to page size, and so on. Any code that reads these
                        // items must use this same pairing.
                        playlistItem.setTitle(item.optString("albumName"));
                        playlistItem.setStartTime(item.optLong("albumId"));
                        playlistItem.setCreateTime(item.optLong("playCnt"));
                        playlistItem.setLevel(item.optInt("songNum"));
                        playlistItem.setRank(item.optInt("star"));
                        playlistItem.setCreateTime(item.optLong("playCnt"));
                        playlistItem.setOffset(item.optLong("songTotal"));
                        playlistItem.setDuration(item.optLong("nowTotal"));
                        // The finished key is read as an int and stored as the item's total; it is
                        // 0 when absent.
                        playlistItem.setTotal(item.optInt("finished"));
                        playlistItem.setSummary(item.optString("coverImg"));
                        playlistItem.setCover(item.optString("title"));
                        playlistItem.setLink(item.optString("kwSuperScriptImg"));
                        playlistItem.setIcon(item.optString("superScriptImg"));
                        playlistItem.setExtra(item.optString("artistName"));
                        playlistItem.setPageSize(item.optLong("artistId"));
                        playlistItem.setFlag(item.optInt("vip"));
                        // The online and isBlock flags are stored as ints in type and size, and
                        // each is 0 when the key is missing.
                        playlistItem.setType(item.optInt("online"));
                        playlistItem.setSize(item.optInt("isBlock"));
                        groupList.add(playlistItem);
                    }
                }
            }
        } catch (Exception ex) {
            // The error is logged and not rethrown, so the caller receives the partial list
            // instead of an exception.
            ex.printStackTrace();
            LogManager.error("YoungmodeIndexParser",
                    "json error");
        }

        result.setData(groupList);
        return result;
    }
}
