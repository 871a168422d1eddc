/*
 * Reads one artist's profile from the data object into an ArtistInfo. This covers birth details,
 * counts, genre, language, pictures, id, name and description. The result always carries an
 * ArtistInfo; if data is missing or a read throws, it holds only the fields set before the
 * failure.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.ArtistInfo;

import cn.zenrevik.base.util.StringUtils;

import app.bean.GenericResult;
import app.cgi.BaseRequest;

import org.json.JSONObject;

public class ArtistInfoParser extends CryptJsonParser<ArtistInfo> {

    /**
     * The request is ignored; parsing uses only the JSON.
     */
    public ArtistInfoParser(BaseRequest request) {
    }

    @Override
    protected GenericResult<ArtistInfo> parseData(JSONObject json) {
        GenericResult<ArtistInfo> result = new GenericResult<>();
        ArtistInfo info = new ArtistInfo();

        try {
            // When data is absent this is null, the first read below throws, and the caller gets a
            // blank ArtistInfo.
            JSONObject data = json.optJSONObject("data");
            info.setBirthday(data.optString("birthday"));
            info.setPlayCount(data.optInt("playcnt"));
            info.setCountry(data.optString("country"));
            info.setEnglishName(data.optString("englishName"));
            info.setGenre(data.optString("gener"));
            // The album count is kept as text, while the play count and music count are read as
            // ints that default to 0.
            info.setAlbumCount(data.optString("albumNum"));
            info.setMusicCount(data.optInt("musicNum"));
            info.setWeight(data.optString("weight"));
            info.setLanguage(data.optString("language"));

            info.setImageUrl(data.optString("pic"));
            // fall back to the head picture when there is no picture
            if (StringUtils.isBlankOrNullText(info.getImageUrl())) {
                info.setImageUrl(data.optString("headPic"));
            }
            // headPic is also stored in its own field, so it stays available even after it has
            // been used as the main image.
            info.setHeadPic(data.optString("headPic"));
            info.setBirthplace(data.optString("birthplace"));
            info.setConstellation(data.optString("constellation"));
            info.setHeight(data.optString("tall"));
            info.setId(data.optLong("id"));
            info.setName(data.optString("name"));
            info.setDescription(data.optString("desc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setData(info);
        return result;
    }
}
