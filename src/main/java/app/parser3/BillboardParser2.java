/*
 * Turns the billboard response into groups. Each element of the data array becomes a
 * BillboardInfoV2 with a header title, and each of its child entries becomes a BillboardInfo. Each
 * billboard's musicList is parsed track by track with SingleMusicParser.parseMusic, and the name
 * and artist of the first three tracks are also copied into display fields. An exception stops all
 * parsing and returns the groups added so far.
 */
package app.parser3;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bean.GenericResult;
import app.cgi.BillboardListItem;
import app.parser2.SingleMusicParser;

/**
 * 排行榜
 */
public class BillboardParser2 extends CryptJsonParser<List<BillboardInfoV2>> {

    /**
     * The source item is accepted but not stored.
     */
    public BillboardParser2(BillboardListItem source) {
    }

    @Override
    protected GenericResult<List<BillboardInfoV2>> parseData(JSONObject json) {
        List<BillboardInfoV2> result = new ArrayList<>();
        try {
            JSONArray jsonResult = json.optJSONArray("data");
            if (jsonResult != null) {
                for (int i = 0; i < jsonResult.length(); i++) {
                    BillboardInfoV2 group = new BillboardInfoV2();
                    JSONObject jsonObject = jsonResult.optJSONObject(i);

                    // The entry is not null-checked, so a non-object entry throws here and the
                    // catch returns the groups already added.
                    group.setHeaderTitle(jsonObject.optString("name"));

                    JSONArray childArray = jsonObject.optJSONArray("child");

                    if (childArray != null) {
                        List<BillboardInfo> billboardInfos = new ArrayList<>();
                        for (int j = 0; j < childArray.length(); j++) {
                            BillboardInfo billboard = new BillboardInfo();
                            JSONObject children = childArray.optJSONObject(j);
                            billboard.setName(children.optString("name"));
                            billboard.setPic(children.optString("pic"));
                            billboard.setId(children.optLong("id"));
                            billboard.setPub(children.optString("pub"));
                            billboard.setIntro(children.optString("intro"));
                            // The intro text fills both intro and description.
                            billboard.setDescription(children.optString("intro"));

                            JSONArray mlArray = children.optJSONArray("musicList");
                            if (mlArray != null && mlArray.length() > 0) {
                                List<Music> musics = new ArrayList<>();
                                for (int k = 0; k < mlArray.length(); k++) {
                                    Music music = SingleMusicParser.parseMusic(mlArray.optJSONObject(k));
                                    // The first three tracks feed six billboard fields. Track 0's
                                    // name and artist become code and update date, track 1's
                                    // become pub date and desc, and track 2's become period and
                                    // background picture. Later tracks set nothing here.
                                    switch (k) {
                                        case 0:
                                            billboard.setCode(music.name);
                                            billboard.setUpdateDate(music.artist);
                                            break;
                                        case 1:
                                            billboard.setPubDate(music.name);
                                            billboard.setDesc(music.artist);
                                            break;
                                        case 2:
                                            billboard.setPeriod(music.name);
                                            billboard.setBgPic(music.artist);
                                            break;
                                        default:
                                            break;
                                    }
                                    // Only tracks with a positive rid enter the list, yet the
                                    // switch above uses every track, including dropped ones.
                                    if (music.rid > 0) {
                                        musics.add(music);
                                    }
                                }
                                // When no track qualifies, setMusicList is not called and the
                                // billboard keeps its default list.
                                if (!musics.isEmpty()) {
                                    billboard.setMusicList(musics);
                                }
                            }

                            billboardInfos.add(billboard);
                        }

                        // A group without a child array is still added to the result, with its
                        // billboards never set.
                        group.setBillboards(billboardInfos);

                    }

                    result.add(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GenericResult<List<BillboardInfoV2>> genericResult = new GenericResult<>();
        genericResult.setData(result);
        return genericResult;
    }
}
