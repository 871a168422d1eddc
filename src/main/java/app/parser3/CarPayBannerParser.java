/*
 * Reads one banner record and copies its fields into a SongDetail. The response's "data" field
 * holds an object whose "list" field is itself a single object. Each banner key is written as a
 * string to the setter paired with it below, so callers must read each value back through that
 * same getter. A null json gives a result holding an empty SongDetail. Any parse failure is
 * rethrown unchanged through sneakyThrow instead of being turned into an error code.
 */
package app.parser3;

import app.bean.GenericResult;
import app.bean.SongDetail;
import app.log.LogManager;

import org.json.JSONObject;

public final class CarPayBannerParser extends CryptJsonParser<SongDetail> {

    @Override
    protected GenericResult<SongDetail> parseData(JSONObject json) {
        try {
            GenericResult<SongDetail> genericResult = new GenericResult<SongDetail>();
            SongDetail detail = new SongDetail();
            if (json != null){
                // Logs the whole response at error level before any parsing happens.
                LogManager.error("CarPayBannerParse", "-----:" + json);
                // optString returns a nested object as its JSON text, so "data" may arrive as an
                // object or as a JSON string, and both are reparsed here. A missing key gives an
                // empty string, and the constructor then throws.
                String fooInfo = json.optString("data");
                JSONObject foo = new JSONObject(fooInfo);
                String data = foo.optString("list");
                JSONObject jsonObject = new JSONObject(data);
                detail.setAlbum(jsonObject.optString("id"));
                detail.setSubtitle(jsonObject.optString("name"));
                detail.setCover(jsonObject.optString("version"));
                detail.setDuration(jsonObject.optString("frontText"));
                detail.setArtistName(jsonObject.optString("backendText"));
                detail.setAlbumName(jsonObject.optString("icon"));
                detail.setLyricUrl(jsonObject.optString("bgUrl"));
                detail.setPlayUrl(jsonObject.optString("position"));
                detail.setFormat(jsonObject.optString("weight"));
                detail.setBitrate(jsonObject.optString("status"));
                detail.setSize(jsonObject.optString("configType"));
                detail.setQuality(jsonObject.optString("skipUrl"));
                detail.setSource(jsonObject.optString("bannerUrl"));
                detail.setKind(jsonObject.optString("banner1Url"));
                detail.setLabel(jsonObject.optString("updateTime"));
                detail.setRegion(jsonObject.optString("createTime"));
                detail.setLanguage(jsonObject.optString("companyIds"));
                detail.setTag(jsonObject.optString("channelTypes"));
                detail.setRemark(jsonObject.optString("channelIds"));
            }
            genericResult.setData(detail);
            return genericResult;
        } catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler. sneakyThrow always throws itself, so
            // its return value is never used.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable propagates
        // as it is, without a wrapper.
        throw (T) thrown;
    }
}
