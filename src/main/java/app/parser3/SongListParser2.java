/*
 * Parses a page of playlists into a KwList of SongListInfo with the reported total. The input is
 * the "data" field, an object or a JSON string. When the parser is built with a
 * PlaylistSearchRequest, each entry also receives that request's keyword and its search source,
 * session and trace, tying the results to that search. Entries that are not objects are skipped.
 * Exceptions are printed and swallowed; the KwList is returned either way, but its list is set
 * only if parsing finishes.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.cgi.PlaylistSearchRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListParser2 extends CryptJsonParser<KwList<SongListInfo>> {

    public SongListParser2(BaseRequest cgi) {
        // The request is kept so parseData can copy search context from it. A null request or any
        // other request type adds no search fields.
        this.cgi = cgi;
    }

    private BaseRequest cgi;

    @Override
    protected GenericResult<KwList<SongListInfo>> parseData(JSONObject json) {
        KwList<SongListInfo> recomLiskList = new KwList<>();
        List<SongListInfo> list = new ArrayList<>();
        try {
            String string1 = json.optString("data");
            JSONObject object1 = new JSONObject(string1);
            int total = object1.optInt("total");
            recomLiskList.setTotal(total);
            JSONArray jsonArray = object1.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        SongListInfo info = new SongListInfo();
                        String pic = jsonObject.optString("pic");
                        info.setImageUrl(pic);
                        String id = jsonObject.optString("id");
                        // The id is taken as a number, so a missing or non-numeric id gives 0.
                        info.setId(jsonObject.optLong("id"));
                        // The favor count comes from "favorcnt" and the play count from "playNum"
                        // with a capital N, so the key spelling must match the response exactly.
                        int collectcnt = jsonObject.optInt("favorcnt");
                        info.setFavorCount(collectcnt);
                        String content = jsonObject.optString("info");
                        info.setInfo(content);
                        int cnt = jsonObject.optInt("playNum");
                        info.setPlayCount(cnt);
                        int musiccnt = jsonObject.optInt("musicnum");
                        info.setMusicCount(musiccnt);
                        String title = jsonObject.optString("title");
                        info.setName(title);
                        // instanceof is already false for null, so this holds only for a
                        // PlaylistSearchRequest. The four copied values are the same for every
                        // entry in a page.
                        if (cgi != null && null != this.cgi && this.cgi instanceof PlaylistSearchRequest) {
                            PlaylistSearchRequest request = (PlaylistSearchRequest) cgi;
                            info.setKeyword(request.getKeyword());
                            info.setSearchSource(request.getSearchSource());
                            info.setSearchSession(request.getSearchSession());
                            info.setSearchTrace(request.getSearchTrace());
                        }
                        list.add(info);
                    }
                }
            }
            recomLiskList.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<SongListInfo>> gResult = new GenericResult<KwList<SongListInfo>>();
        gResult.setData(recomLiskList);
        return gResult;
    }
}
