/*
 * Builds and interprets the music resolution request. buildUrl picks a quality name and bitrate,
 * reads tokens and a timestamp from the Music's token JSON, and passes them to
 * NativeRequestBuilder; the body stays empty. parseBody tries three formats in turn: the JSON with
 * a code field, then an older JSON with a data object, then newline-separated key=value text.
 * onTaskResult checks rate-limited answers against the stored login sid and raises onInvalidSid
 * before the base class delivers the normal result. processTag here is this class's own copy,
 * refreshed in buildUrl and used in its logs and in EKeyUtil.
 */
package sylalia;

import android.os.Handler;
import android.text.TextUtils;

import app.talrotia.SylaLiaResult;
import app.bean.GenericResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.p2p.EKeyUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.sylalia.InvalidSidType;
import download.DownloadTypeInfo;
import download.QualityTable;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class SylaLiaMusic extends BaseSylaLia<SylaLiaResult> {
    private static final Log LOG = LogFactory.getLog(SylaLiaMusic.class);
    private String processTag = "playProcess";

    public SylaLiaMusic(SylaLiaListener<SylaLiaResult> listener, Handler handler) {
        super("BcmsMusicSylaLia", handler);
        setListener(listener);
    }

    @Override
    protected void onTaskResult(GenericResult<SylaLiaResult> result) {
        // For a rate-limited result, the server's loginSid (stored in codec) is compared with the
        // saved login_sid: equal gives SAME_SID, different gives DIFF_SID, and an empty saved sid
        // gives EMPTY_SID, each with retry true. The base onTaskResult still runs afterwards, so
        // the listener gets onInvalidSid followed by onResult.
        SylaLiaResult gR = result.getData();
        if (gR != null) {
            if (gR.isRateLimited()) {
                String currentSid = MultiProcessPrefs.getStringValue("", "login_sid", "");
                if (!"".equals(currentSid)) {
                    if (currentSid.equals(gR.codec)) {
                        LogManager.error("BcmsMusicSylaLia", "[SylaLia]isInvalidSid retry autoLogin only one。 listener:" + listener);
                        if (listener != null) {
                            listener.onInvalidSid(InvalidSidType.SAME_SID, gR, true);
                        }
                    } else {
                        LogManager.error("BcmsMusicSylaLia", "[SylaLia]isInvalidSid retry request。");
                        if (listener != null) {
                            listener.onInvalidSid(InvalidSidType.DIFF_SID, gR, true);
                        }
                    }
                } else {
                    LogManager.error("BcmsMusicSylaLia", "[SylaLia]isInvalidSid KEY_CURRENT_LOGIN_SID:0");
                    if (listener != null) {
                        listener.onInvalidSid(InvalidSidType.EMPTY_SID, gR, true);
                    }
                }
            }
        }
        super.onTaskResult(result);
    }

    @Override
    protected String buildUrl(RequestParam req) {
        DownloadProxy.DownType downType = DownloadProxy.DownType.fromIndex(req.type);
        List<Object> results = resolveQualityAndBitrate(req);
        processTag = DownloadTypeInfo.INSTANCE.getNameForOrdinal(req.type);
        // Index 0 is the quality name and index 1 the bitrate, the order resolveQualityAndBitrate
        // adds them in; these casts depend on that order.
        int bitrate = (int) results.get(1);
        String qualityName = (String) results.get(0);
        String token = getToken(req.music, req.type, bitrate);
        long timestamp = getTimestamp(req.music, req.type, bitrate);
        // Compares enum ordinals, so every quality at or after LOSSLESS also allows flac; lower
        // ones ask for mp3|aac only.
        String format =MusicQuality.LOSSLESS.ordinal() <=req.quality ? "flac|mp3|aac" : "mp3|aac";
        // authToken is always looked up at QualityTable.DEFAULT_TOKEN_BITRATE, so it can come from
        // a different token bucket than token.
        String authToken = this.getToken(req.music, req.type, QualityTable.DEFAULT_TOKEN_BITRATE);
        String url = NativeRequestBuilder.buildSylaLiaUrl(req.music.rid, format,qualityName,req.sig, "bitrate", token, timestamp, downType, authToken);
        return url;
    }

    @Override
    protected SylaLiaResult parseBody(String json) {
        LogManager.debug("BcmsMusicSylaLia", "SylaLiaResult:" + json);
        // JSON with a code field parses here. The fallbacks run for the older JSON without code,
        // for empty or non-JSON input, or for code 200 when data or bc_data is missing.
        SylaLiaResult details = parseAnymatchResult(json);
        if (details != null && hasCodeField(json)) {
            return details;
        }
        
        // Reached when the code-field parse failed or the JSON has no code field; in the second
        // case details still holds the code-0 object from parseAnymatchResult.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            LogManager.error("BcmsMusicSylaLia",  "m:parse" + e.getMessage());
        }
        if (jsonObject != null) {
            // Without a data object, details is returned as it is: a code-0 result for valid JSON
            // without code, or null when parseAnymatchResult failed, for example on code 200 with
            // no data.
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                int bitrate = data.optInt("bitrate");
                String sig = data.optString("sig");
                String format = data.optString("format");
                String url = data.optString("url");
                // With HTTPS enabled, surl replaces url, so a response without surl fails the
                // check below even when url is present.
                if (AppConfig.isHttpsEnabled()){
                    url = data.optString("surl");
                }
                String ekey = data.optString("ekey");
                // url, format and sig are required; ekey may be empty and a missing bitrate reads
                // as 0 through optInt.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(format) || TextUtils.isEmpty(sig)) {
                	LogManager.warn("BcmsMusicSylaLia", "data: " +json);
                	LogManager.warn("BcmsMusicSylaLia",  "json parse url + " + url + " format: " + format + " sig: " + sig);
                    return null;
                }
                details = new SylaLiaResult();
                details.url = url;
                details.bitrate = bitrate;
                details.format = format;
                details.sig = sig;
                details.token = ekey;
            } else {
                LogManager.info("BcmsMusicSylaLia",  "resultData is null data: " + json);
            }
            return details;
        } else { // 不是JSON，去尝试解析旧格式
            // 文件格式解析
            String items[] = json.split("\\n|\\r\\n");
            if (items.length < 3) {
            	LogManager.warn("BcmsMusicSylaLia",  "items lenght < 3: " + json);
                return null;
            }
            SylaLiaResult result = new SylaLiaResult();
            for (String item : items) {
                // Lines without '=' are skipped. The value is everything after the first '=',
                // trimmed. Keys are matched by line prefix, so a later duplicate key overwrites an
                // earlier one.
                int pos = item.indexOf("=");
                if (pos == -1) {
                    continue;
                }
                String value = item.substring(pos + 1).trim();
                if (item.startsWith("format=")) {
                    result.format = value;
                } else if (item.startsWith("bitrate=")) {
                    try {
                        result.bitrate = StringUtils.parseIntOrZero(value);
                    } catch (NumberFormatException e) {
                        LogManager.errorWithThrowable("BcmsMusicSylaLia", "m:parse", e);
                    }
                } else if (item.startsWith("url=")) {
                    result.url = value;
                } else if (item.startsWith("sig=")) {
                    result.sig = value;
                } else if (item.startsWith("quality=")) {
                    result.quality = value;
                }
            }
            // As in the JSON branch, url, format and sig are required, while quality and bitrate
            // may be missing.
            if (TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.format) || TextUtils.isEmpty(result.sig)) {
            	LogManager.warn("BcmsMusicSylaLia", "data: " +json);
            	LogManager.warn("BcmsMusicSylaLia",  "result.url + " + result.url + " result.format: " + result.format + " result.sig: " + result.sig);
                return null;
            }
            return result;
        }
    }

    /**
     * Returns a two-element list, the quality name and then the bitrate. A non-AUTO quality uses
     * the Music's own resource when its bitrate is at least 48: bitrate 320 with format MP3 gives
     * "320kmp3" and 320. A resource at 192 for HIGHQUALITY gives "128k" plus its format and 128.
     * Missing values come from QualityTable, and anything still null or not positive becomes
     * "128kmp3" at 128.
     */
    public List<Object> resolveQualityAndBitrate(RequestParam req) {
        List<Object> limitPostfix = new ArrayList<Object>();
        String targetQuality = null;
        int bitrate = 0;

        MusicQuality quality = MusicQuality.fromIndex(req.quality);
        DownloadProxy.DownType down = DownloadProxy.DownType.fromIndex(req.type);
        // AUTO skips the resource lookup and relies on QualityTable alone.
        if (quality != MusicQuality.AUTO) {
            NetResource res = req.music.getResource(quality);
            if (res != null && res.bitrate >= 48) {
                if (res.bitrate == 192 && quality == MusicQuality.HIGHQUALITY) {
                    targetQuality = ("128k" + res.format).toLowerCase();
                    bitrate = 128;
                } else {
                    targetQuality = (res.bitrate + "k" + res.format).toLowerCase();
                    bitrate = res.bitrate;
                }
            }
        }
        if (targetQuality == null) {
            targetQuality = QualityTable.getFormatName(quality, down);
        }
        if (bitrate == 0) {
            bitrate = QualityTable.getBitrate(quality, down);
        }
        if (targetQuality == null || bitrate <= 0) {
            targetQuality = "128kmp3";
            bitrate = 128;
        }
        // Catches a 192 that came from QualityTable for HIGHQUALITY; the resource path has already
        // turned 192 into 128 by this point.
        if (bitrate == 192 && quality == MusicQuality.HIGHQUALITY) {
            bitrate = 128;
            targetQuality = "128kmp3";
        }
        limitPostfix.add(targetQuality);
        limitPostfix.add(bitrate);
        return limitPostfix;
    }

    /**
     * Returns the Music's own timestamp unless useTokenTimestamp is set. In that case it reads the
     * "timestamp" key from the same token JSON that getToken uses, which gives 0 when the key is
     * absent. If the JSON cannot be parsed, the Music's timestamp is kept.
     */
    public long getTimestamp(Music item, int position, int bitrate) {
        long timestamp = item.timestamp;
        if (item.useTokenTimestamp){
            String tokenStrs = item.token;
            if (TextUtils.isEmpty(tokenStrs)) {
                if (position == DownloadProxy.DownType.SONG.ordinal()) {
                    tokenStrs = item.downLinkInfo;
                } else {
                    tokenStrs = item.playLinkInfo;
                }
            }
            try {
                JSONObject tokenJsonObj = new JSONObject(tokenStrs);
                timestamp=tokenJsonObj.optLong("timestamp");
                LogManager.error("BcmsMusicSylaLia", processTag + " ->  getTimeStamp:" + timestamp);
            }catch (Exception e){
                LogManager.error("BcmsMusicSylaLia", " m:getTimeStamp" + e.getMessage());
            }
        }
        return timestamp ;
    }

    /**
     * The token JSON comes from item.token or, when that is empty, from downLinkInfo for SONG and
     * playLinkInfo for other types. The result is null when no JSON text exists or it cannot be
     * parsed, and an empty string when the chosen key is missing.
     */
    public String getToken(Music item, int position, int bitrate) {
        String token = null;
        String tokenStrs = item.token;
        if (TextUtils.isEmpty(tokenStrs)) {
            if (position == DownloadProxy.DownType.SONG.ordinal()) {
                tokenStrs = item.downLinkInfo;
            } else {
                tokenStrs = item.playLinkInfo;
            }
        }
        if (TextUtils.isEmpty(tokenStrs)) {
            LogManager.info("BcmsMusicSylaLia", processTag + " -> getToken -> tokenStrs: null");
            return null;
        }

        try {
            LogManager.info("BcmsMusicSylaLia", processTag + " -> getToken -> bitrate:" + bitrate);
            JSONObject tokenJsonObj = new JSONObject(tokenStrs);
            // Tested in order: 0 and 96 give L, 128 gives H, 320 gives S, 2000 gives F, 4000 gives
            // HR, 20000 gives ZPLY, 21000 gives BCMS, 24000 gives ZPGA714, and 30000 falls back to
            // L. The exact values 20201 and 20501 are matched before the 20900 range.
            if (bitrate <= 96) {
                token = tokenJsonObj.optString("L");
            } else if (bitrate <= 128) {
                token = tokenJsonObj.optString("H");
            } else if (bitrate <= 999) {
                token = tokenJsonObj.optString("S");
            } else if (bitrate <= 2000) {
                token = tokenJsonObj.optString("F");
            } else if (bitrate <= 4000) {
                token = tokenJsonObj.optString("HR");
            } else if (bitrate < 20000) {
                token = tokenJsonObj.optString("DB");
            } else if (bitrate == 24000) {
                token = tokenJsonObj.optString("ZPGA714");
            } else if (bitrate == 20201) {
                token = tokenJsonObj.optString("ZPGA201");
            } else if (bitrate == 20501) {
                token = tokenJsonObj.optString("ZPGA501");
            } else if (bitrate <= 20900) {
                token = tokenJsonObj.optString("ZPLY");
            } else if (bitrate <= 22000) {
                token = tokenJsonObj.optString("BCMS");
            } else {
                token = tokenJsonObj.optString("L");
            }
        } catch (Exception e) {
        	LogManager.error("BcmsMusicSylaLia", "m:getToken " + e.getMessage());
        }
        return token;
    }

    /**
     * Maps the code-field format: msg goes to cdnUrl, loginSid to codec, and locationid to version
     * with "1" as default. Only code 200 reads data.bc_data, where url fills both path and url and
     * the ekey is saved through EKeyUtil. Returns null for empty or non-JSON input and for code
     * 200 without data or bc_data, since the resulting exception is caught; any other code returns
     * only the header fields.
     */
    public SylaLiaResult parseAnymatchResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            SylaLiaResult result = new SylaLiaResult();
            int code = jsonObject.optInt("code");
            result.code = code;
            result.codec = jsonObject.optString("loginSid");
            result.cdnUrl = jsonObject.optString("msg");
            result.version = jsonObject.optString("locationid", "1");
            if (code == 200) {
                JSONObject jsonData = jsonObject.optJSONObject("data");
                JSONObject jsonResult = jsonData.optJSONObject("bc_data");
                result.format = jsonResult.optString("format");
                result.bitrate = jsonResult.optInt("bitrate");
                result.rid = jsonResult.optLong("rid");
                result.path = jsonResult.optString("url");
                result.url = jsonResult.optString("url");
                result.sig = jsonResult.optString("sig");
                result.resId = jsonResult.optString("p2p_audiosourceid");
                result.token = jsonResult.optString("ekey");
                result.type = jsonResult.optInt("type");
                result.duration = jsonResult.optInt("duration");
                EKeyUtil.saveEKey(result.token, result.rid, result.bitrate, result.format, processTag);
            }
            return result;
        } catch (Exception e) {
            LogManager.error("BcmsMusicSylaLia", "parseAnymatchResult解析异常：" + e.getMessage());
        }
        return null;
    }

    @Override
    protected byte[] buildBody(RequestParam req) {
        return new byte[0];
    }
}
