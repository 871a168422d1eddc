package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import app.bean.GenericResult;
import app.cgi.AlbumItem;
import app.cgi.BaseRequest;
import app.log.LogManager;
import app.parser2.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListParser extends CryptJsonParser<KwList<Music>> {
    private BaseRequest source;

    public MusicListParser(BaseRequest request) {
        this.source = request;
    }

    @Override
    protected GenericResult<KwList<Music>> parseData(JSONObject jsonObject) {
        KwList<Music> musicList = new KwList<>();
        try {
            // True only for an AlbumItem request whose album is set and is a square album; it is
            // passed to the single-music format parser.
            boolean isLifeSong = source instanceof AlbumItem && ((AlbumItem) source).getAlbum() != null && ((AlbumItem) source).getAlbum().isSquareAlbum();
            // Filtering is on when the request's filter type equals the value of
            // FetchSongLitMusicType.Filter.
            boolean isFilterNoCopyright = source.getFilterType() == FetchSongLitMusicType.Filter.getValue();
            LogManager.info("BaseParser", " isFilterNoCopyright:" + isFilterNoCopyright);
            String data = jsonObject.optString("data");
            // data holds JSON text that is reparsed here. A failure here or in any entry leaves
            // the list unset, though a total read earlier stays.
            JSONObject dataObj = new JSONObject(data);
            JSONArray array = dataObj.optJSONArray("list");
            musicList.setTotal(dataObj.optInt("total"));
            LogManager.info("BaseParser", StringUtils.format(" MusicList total:%s", musicList.getTotal()));
            List<Music> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    Music music;
                    // Entries without "musicSize" use the single-music format
                    if (!object.has("musicSize")) {
                        music = SingleMusicParser.parseSingleMusic(object, isLifeSong);
                    } else {
                        music = SingleMusicParser.parseMusicForApi(object);
                    }
                    boolean isNoCopyright = music.isNoCopyright();
                    if (isNoCopyright && AppConfig.isSdkBuild() && isFilterNoCopyright) {
                        continue;
                    } else {
                        list.add(music);
                    }
                }
            }
            musicList.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GenericResult<KwList<Music>> response = new GenericResult<>();
        response.setData(musicList);
        return response;
    }
}
