/*
 * Parses album listing or search responses into a KwList of AlbumInfo that also carries the
 * server's total. The data field is read as text and parsed again, so it works whether data
 * arrives as a nested object or as a JSON string. When the parser is built with an
 * AlbumSearchRequest, each album is also stamped with that request's keyword, page, page size and
 * search type.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.bean.GenericResult;
import app.cgi.AlbumSearchRequest;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumKwListParser extends CryptJsonParser<KwList<AlbumInfo>> {
    /**
     * Used only to copy search context into each album; it may be null, and any request type other
     * than AlbumSearchRequest is ignored.
     */
    private BaseRequest request;

    public AlbumKwListParser(BaseRequest request) {
        this.request = request;
    }

    @Override
    protected GenericResult<KwList<AlbumInfo>> parseData(JSONObject json) {
        GenericResult<KwList<AlbumInfo>> result = new GenericResult<>();
        KwList<AlbumInfo> albumList = new KwList<>();
        try {
            // optString stringifies a nested object, so both an object and a JSON string under
            // data can be parsed on the next line; an absent data key gives an empty string that
            // fails to parse, and the KwList is returned with neither total nor list set.
            String data = json.optString("data");
            JSONObject dataObj = new JSONObject(data);
            JSONArray albumJson = dataObj.optJSONArray("list");
            // The total is set before any element is read, so it survives even when a later
            // element throws.
            albumList.setTotal(dataObj.optInt("total"));
            List<AlbumInfo> tempList = new ArrayList<>();
            if (albumJson != null) {
                for (int i = 0; i < albumJson.length(); i++) {
                    AlbumInfo tempInfo = new AlbumInfo();
                    JSONObject tempObject = albumJson.optJSONObject(i);
                    // Non-object elements are skipped here instead of ending the loop.
                    if (tempObject != null) {
                        tempInfo.setArtist(tempObject.optString("artist"));
                        tempInfo.setReleaseDate(tempObject.optString("releaseDate"));
                        tempInfo.setName(tempObject.optString("name"));
                        tempInfo.setStar(tempObject.optInt("isstar", 0) == 1);
                        tempInfo.setArtistId(tempObject.optLong("artistId"));
                        tempInfo.setImageUrl(tempObject.optString("pic"));
                        tempInfo.setId(tempObject.optLong("id"));
                        tempInfo.setMusicNum(tempObject.optString("musicNum"));
                        // Only the presence of showtime matters: any non-empty value such as
                        // "20:00" sets the flag, while a missing key gives false.
                        String showTime = tempObject.optString("showtime");
                        if (!TextUtils.isEmpty(showTime)) {
                            tempInfo.setHasShowTime(true);
                        } else {
                            tempInfo.setHasShowTime(false);
                        }
                        // The search context is copied only for an AlbumSearchRequest; the local
                        // variable declared inside shadows the field of the same name.
                        if (request != null && request instanceof AlbumSearchRequest) {
                            AlbumSearchRequest request = (AlbumSearchRequest) this.request;
                            tempInfo.setSearchKeyword(request.getKeyword());
                            tempInfo.setSearchPageSize(request.getRn());
                            tempInfo.setSearchPage(request.getPn());
                            tempInfo.setSearchType(request.getSearchType());
                        }
                        tempList.add(tempInfo);
                    }
                }
            }
            // The list is set only after the whole loop succeeds, so an exception in the middle
            // leaves the KwList without a list even though the total is set.
            albumList.setList(tempList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        result.setData(albumList);
        return result;
    }
}
