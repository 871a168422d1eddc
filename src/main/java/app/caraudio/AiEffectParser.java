/*
 * Converts the effect config JSON into a map from singer name to parameter set. The top-level
 * object needs meta.code equal to 200 and a non-empty data array; otherwise, or if the text is not
 * valid JSON, an empty map is returned. Each data element yields one CarEffxParams object, and
 * that object is shared by every singer listed under it.
 */
package app.caraudio;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.util.HashMap;
import java.util.Map;

import app.log.LogManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiEffectParser {
    public static Map<String, CarEffxParams> parseEffects(String json) {
        Map<String, CarEffxParams> mapParams = new HashMap<>();

        JSONObject jobj = null;
        try {
            // Any parse failure is swallowed and leaves jobj null, which the next check turns into
            // an empty map.
            jobj = new JSONObject(json);
        } catch (Exception e) {}

        if (jobj == null) {
            LogManager.error("AIEffectParser", "parse jsonObject is null");
            return mapParams;
        }

        // A missing "meta" object reads as status 0, so an empty map is returned.
        JSONObject meta = jobj.optJSONObject("meta");
        int status = meta == null ? 0 : meta.optInt("code");
        LogManager.info("AIEffectParser", "parse status: " + status);

        if (status != 200) {
            return mapParams;
        }

        JSONArray data = jobj.optJSONArray("data");

        if (data == null || data.length() <= 0) {
            return mapParams;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject element = data.optJSONObject(i);
            CarEffxParams params = new CarEffxParams();

            if (element == null) {
                LogManager.warn("AIEffectParser", "parse data[" + i + "] is null");
                continue;
            }

            // Without an EQBandsGain object the band gains keep whatever the constructor sets; a
            // missing EQ key reads as 0 through optInt.
            JSONObject eqBandGains = element.optJSONObject("EQBandsGain");
            if (eqBandGains != null) {
                params.nEQBandsGain[0] = eqBandGains.optInt("EQ0");
                params.nEQBandsGain[1] = eqBandGains.optInt("EQ1");
                params.nEQBandsGain[2] = eqBandGains.optInt("EQ2");
                params.nEQBandsGain[3] = eqBandGains.optInt("EQ3");
                params.nEQBandsGain[4] = eqBandGains.optInt("EQ4");
                params.nEQBandsGain[5] = eqBandGains.optInt("EQ5");
                params.nEQBandsGain[6] = eqBandGains.optInt("EQ6");
                params.nEQBandsGain[7] = eqBandGains.optInt("EQ7");
                params.nEQBandsGain[8] = eqBandGains.optInt("EQ8");
                params.nEQBandsGain[9] = eqBandGains.optInt("EQ9");
            }

            // Each absent key reads as 0 through optInt.
            params.nLFreqSpkCompMode = element.optInt("LFreqSpkCompMode");
            params.nHFreqSpkCompMode = element.optInt("HFreqSpkCompMode");
            params.nSpeakerCount = element.optInt("SpeakerCount");
            params.nBassGain = element.optInt("BassGain");
            params.nClarity = element.optInt("Clarity");
            params.n360Surround = element.optInt("360Surround");
            params.nImageEnhance = element.optInt("ImgEnhance");

            // every listed singer shares these params
            JSONArray singers = element.optJSONArray("Singers");
            // An element without a Singers array is parsed but adds nothing to the map.
            if (singers != null && singers.length() > 0) {
                for (int k = 0; k < singers.length(); k++) {
                    String artist = singers.optString(k);
                    // A singer listed under several elements keeps the params of the last one,
                    // because put overwrites the earlier entry.
                    mapParams.put(artist, params);
                }
            }
        }

        return mapParams;
    }

}
