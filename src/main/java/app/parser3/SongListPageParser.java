/*
 * Parses one page of song lists into a KwList of SongListInfo with the server total, from data
 * sent as JSON text and reparsed.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListPageParser extends BaseJsonParser<KwList<SongListInfo>> {

    /**
     * The request is not used.
     */
    public SongListPageParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<KwList<SongListInfo>> parseData(JSONObject jsonObject) {
        KwList<SongListInfo> kwList = new KwList<>();
        List<SongListInfo> songListInfoList = new ArrayList<>();
        try {
            String data = jsonObject.optString("data");
            JSONObject dataObj = new JSONObject(data);
            // The total is set before the list is read, so it survives a later failure.
            kwList.setTotal(dataObj.optInt("total"));
            // 歌单列表
            JSONArray listArray = dataObj.optJSONArray("list");
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject singleListObj = listArray.optJSONObject(i);
                // Non-object entries are skipped.
                if (singleListObj != null) {
                    SongListInfo songListInfo = new SongListInfo();
                    // The keys here (pic, favorcnt, info, playNum, musicnum, title) differ from
                    // those SongListParser reads for the same type.
                    songListInfo.setImageUrl(singleListObj.optString("pic"));
                    songListInfo.setId(singleListObj.optInt("id"));
                    songListInfo.setFavorCount(singleListObj.optInt("favorcnt"));
                    songListInfo.setIntro(singleListObj.optString("info"));
                    // 歌单播放次数
                    songListInfo.setPlayCount(singleListObj.optInt("playNum"));
                    songListInfo.setMusicCount(singleListObj.optInt("musicnum"));
                    songListInfo.setName(singleListObj.optString("title"));
                    songListInfoList.add(songListInfo);
                }
            }
            // The list is attached only after every entry is read.
            kwList.setList(songListInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result always holds the KwList; after an exception it may lack a list.
        GenericResult<KwList<SongListInfo>> response = new GenericResult<>();
        response.setData(kwList);
        return response;
    }
}
