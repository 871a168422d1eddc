/*
 * Overrides the BaseSylaLia URL, body and parsing steps to fetch a song's play or download link,
 * and checks each result for an invalid session. buildUrl turns the RequestParam into a signed URL
 * from resolveQuality, getToken and getTimeStamp, and the body stays empty. parseBody accepts
 * three response shapes: a JSON object with a code field (read by parseAnymatch), a JSON object
 * with a data member, or key=value text lines. onTaskResult compares a result's loginSid with the
 * stored login sid and reports the matching InvalidSidType to the listener before the base class
 * handles the response.
 */
package sylalia;

import android.os.Handler;
import android.text.TextUtils;

import app.talrotia.SylaLiaResult;
import app.bean.GenericResult;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.sylalia.InvalidSidType;

import download.DownloadTypeInfo;
import download.QualityTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicSylaLiaTask extends BaseSylaLia<SylaLiaResult> {

    public MusicSylaLiaTask(SylaLiaListener<SylaLiaResult> listener, Handler handler) {
        super("MusicSylaLia", handler);
        setListener(listener);
    }

    @Override
    protected void onTaskResult(GenericResult<SylaLiaResult> response) {
        SylaLiaResult data = response.getData();
        // Invalid-sid handling runs only for a parsed result; each branch reports its case with
        // true and then falls through to the base handling below.
        if (data != null && data.isInvalidSid()) {
            String currentSid = MultiProcessPrefs.getStringValue("", "login_sid", "");
            // An empty stored sid means no login is recorded and takes the EMPTY_SID branch.
            if (!"".equals(currentSid)) {
                // SAME_SID when the sid in the response equals the stored one, DIFF_SID otherwise.
                if (currentSid.equals(data.loginSid)) {
                    LogManager.error("MusicSylaLia", "[SylaLia]isInvalidSid retry autoLogin only one。KEY_CURRENT_LOGIN_SID:" + currentSid + "  result.loginSid:" + data.loginSid + " listener:" + listener);
                    SylaLiaListener<SylaLiaResult> listener = this.listener;
                    if (listener != null) {
                        listener.onInvalidSid(InvalidSidType.SAME_SID, data, true);
                    }
                } else {
                    LogManager.error("MusicSylaLia", "[SylaLia]isInvalidSid retry request。KEY_CURRENT_LOGIN_SID:" + currentSid + "  result.loginSid:" + data.loginSid);
                    SylaLiaListener<SylaLiaResult> listener = this.listener;
                    if (listener != null) {
                        listener.onInvalidSid(InvalidSidType.DIFF_SID, data, true);
                    }
                }
            } else {
                LogManager.error("MusicSylaLia", "[SylaLia]isInvalidSid KEY_CURRENT_LOGIN_SID:0  result.loginSid:" + data.loginSid);
                SylaLiaListener<SylaLiaResult> listener = this.listener;
                if (listener != null) {
                    listener.onInvalidSid(InvalidSidType.EMPTY_SID, data, true);
                }
            }
        }
        // Runs for every response, after any onInvalidSid call.
        super.onTaskResult(response);
    }

    @Override
    protected byte[] buildBody(RequestParam params) {
        // Empty body: every request input goes into the signed URL instead.
        return new byte[0];
    }

    @Override
    protected String buildUrl(RequestParam params) {
        DownloadProxy.DownType downType = DownloadProxy.DownType.fromValue(params.type);
        // Element 0 is the quality name and element 1 the bitrate that picks the token tier; for
        // example ["320kmp3", 320] selects the S token.
        List<Object> qualities = resolveQuality(params);
        int info = (int) qualities.get(1);
        String quality = (String) qualities.get(0);
        String token = getToken(params.music, params.type, info);
        long ts = getTimeStamp(params.music, params.type, info);

        // Qualities at or above LOSSLESS also accept flac sources.
        String sourceTypes = params.quality >= MusicQuality.LOSSLESS.ordinal()
            ? "flac|mp3|aac" : "mp3|aac";
        // The last argument is a second token taken at DEFAULT_TOKEN_BITRATE, sent beside the
        // tier-specific one.
        return NativeRequestBuilder.buildSignedUrl(
            params.music.rid,
            sourceTypes,
            quality,
            params.sig,
            "bitrate",
            token,
            ts,
            downType,
            getToken(params.music, params.type, QualityTable.DEFAULT_TOKEN_BITRATE));
    }

    @Override
    protected SylaLiaResult parseBody(String content) {
        LogManager.debug("MusicSylaLia", "SylaLiaResult:" + content);
        // 先检查是否是新格式anymatch
        SylaLiaResult anymatchResult = parseAnymatch(content);
        if (anymatchResult != null && hasCodeField(content)) return anymatchResult;

        JSONObject json = null;
        try {
            // Non-JSON text leaves json null and selects the line format below.
            json = new JSONObject(content);
        } catch (Exception e) {
            LogManager.error("MusicSylaLia", "m:parse" + e.getMessage());
        }
        SylaLiaResult result = null;
        if (json != null) {
            JSONObject resultData = json.optJSONObject("data");
            // JSON without a data object yields null.
            if (resultData != null) {
                result = new SylaLiaResult();
                result.bitrate = resultData.optInt("bitrate");
                result.sig = resultData.optString("sig");
                result.format = resultData.optString("format");
                result.url = resultData.optString("url");
                // With HTTPS enabled only surl counts; if it is absent, the url check below
                // discards the result.
                if (AppConfig.isHttpsEnabled()) {
                    result.url = resultData.optString("surl");
                }
                result.token = resultData.optString("ekey");
                // url, format and sig are all required; missing any one drops the whole result.
                if (TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.format) || TextUtils.isEmpty(result.sig)) {
                    LogManager.warn("MusicSylaLia", "data: " + content);
                    LogManager.warn("MusicSylaLia", "json parse url + " + result.url + " format: " + result.format + " sig: " + result.sig);
                    result = null;
                }
            } else {
                LogManager.info("MusicSylaLia", "resultData is null data: " + content);
            }
        } else {
            // 旧格式：按行的 key=value 文本
            String[] items = content.split("\\n|\\r\\n");
            // Fewer than three lines return null without any key being read.
            if (items.length >= 3) {
                result = new SylaLiaResult();
                for (String item : items) {
                    // Lines without '=' are skipped; the value is everything after the first '=',
                    // trimmed, so the line "url=a=b" gives "a=b".
                    int idx = item.indexOf("=");
                    if (idx != -1) {
                        String value = item.substring(idx + 1).trim();
                        if (item.startsWith("format=")) {
                            result.format = value;
                        } else if (item.startsWith("bitrate=")) {
                            try {
                                result.bitrate = StringUtils.parseIntOrZero(value);
                            } catch (NumberFormatException e) {
                                LogManager.errorWithThrowable("MusicSylaLia", "m:parse", e);
                            }
                        } else if (item.startsWith("url=")) {
                            result.url = value;
                        } else if (item.startsWith("sig=")) {
                            result.sig = value;
                        } else if (item.startsWith("quality=")) {
                            result.quality = value;
                        }
                    }
                }
                if (TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.format) || TextUtils.isEmpty(result.sig)) {
                    LogManager.warn("MusicSylaLia", "data: " + content);
                    LogManager.warn("MusicSylaLia", "result.url + " + result.url + " result.format: " + result.format + " result.sig: " + result.sig);
                    result = null;
                }
            } else {
                LogManager.warn("MusicSylaLia", "items lenght < 3: " + content);
            }
        }
        return result;
    }

    /**
     * Returns a two-element list, the quality name at index 0 and the bitrate as an Integer at
     * index 1, which callers cast back.
     */
    public List<Object> resolveQuality(RequestParam params) {
        List<Object> qualities = new ArrayList<>();
        DownloadProxy.DownType downType = DownloadProxy.DownType.fromValue(params.type);
        String quality = null;
        int bitrate = 0;
        MusicQuality qualityType = MusicQuality.fromValue(params.quality);
        // Only an explicit quality looks at the track's own resource; AUTO goes straight to
        // QualityTable.
        if (qualityType != MusicQuality.AUTO) {
            NetResource netResource = params.music.getNetResource(qualityType);
            // Resources under 48 kbps are ignored; otherwise the name is bitrate + "k" + format,
            // lowercased, so 320 with "MP3" gives "320kmp3".
            if (netResource != null && netResource.bitrate >= 48) {
                // 192k in HIGHQUALITY is lowered: 192 with "mp3" gives "128kmp3" and bitrate 128.
                if (netResource.bitrate == 192 && MusicQuality.HIGHQUALITY == qualityType) {
                    // 192k 的高品质按 128k 请求
                    quality = ("128k" + netResource.format).toLowerCase();
                    bitrate = 128;
                } else {
                    quality = (netResource.bitrate + "k" + netResource.format).toLowerCase();
                    bitrate = netResource.bitrate;
                }
            }
        }
        if (quality == null) {
            quality = QualityTable.getFormatName(qualityType, downType);
        }
        int info = bitrate;
        // The table bitrate is used only when no resource bitrate was picked.
        if (info == 0) {
            info = QualityTable.getBitrate(qualityType, downType);
        }
        // && binds tighter than ||, so the 192 test applies only together with HIGHQUALITY; a
        // missing name or a non-positive bitrate also ends at 128kmp3 and 128.
        if (quality == null || info <= 0 || info == 192 && MusicQuality.HIGHQUALITY == qualityType) {
            // 其余情况都按 128k 标准品质处理
            quality = "128kmp3";
            info = 128;
        }
        qualities.add(quality);
        qualities.add(info);
        return qualities;
    }


    /**
     * The bitrate argument is not used, so every tier gets the same timestamp. Returns
     * music.timestamp when tokens are disabled or the token JSON fails to parse. A missing
     * "timestamp" key gives 0.
     */
    public long getTimeStamp(Music music, int downloadType, int bitrate) {
        long defTimeStamp = music.timestamp;
        if (!music.useTokenTimestamp) {
            return defTimeStamp;
        }
        String tokenStrs = music.token;
        // tokens takes precedence. Otherwise SONG downloads use downloadTokens and every other
        // type uses playTokens. getToken makes the same choice.
        if (TextUtils.isEmpty(tokenStrs)) {
            if (downloadType == DownloadProxy.DownType.SONG.ordinal()) {
                tokenStrs = music.downLinkInfo;
            } else {
                tokenStrs = music.playLinkInfo;
            }
        }
        long ts = 0;
        try {
            JSONObject json = new JSONObject(tokenStrs);
            ts = json.optLong("timestamp");
        } catch (Exception e) {
            LogManager.error("MusicSylaLia", " m:getTimeStamp" + e.getMessage());
            return defTimeStamp;
        }
        LogManager.error("MusicSylaLia", "playProcess ->  getTimeStamp:" + ts);
        return ts;
    }

    /**
     * Returns null when no token text is found or it fails to parse; a tier key absent from the
     * JSON gives optString's empty string instead.
     */
    public String getToken(Music music, int downloadType, int bitrate) {
        String downloadTypeName = DownloadTypeInfo.INSTANCE.getNameForOrdinal(downloadType);
        String tokenStrs = music.token;
        if (TextUtils.isEmpty(tokenStrs)) {
            if (downloadType == DownloadProxy.DownType.SONG.ordinal()) {
                tokenStrs = music.downLinkInfo;
            } else {
                tokenStrs = music.playLinkInfo;
            }
        }
        if (TextUtils.isEmpty(tokenStrs)) {
            LogManager.info("MusicSylaLia", downloadTypeName + " -> getToken -> tokenStrs: " + "null");
            return null;
        }
        String token = null;
        try {
            LogManager.info("MusicSylaLia", downloadTypeName + " -> getToken -> tokenStrs:" + tokenStrs + " bitrate:" + bitrate);
            JSONObject json = new JSONObject(tokenStrs);
            // 按码率区间选取对应品质的 token
            if (bitrate <= 96) {
                token = json.optString("L");
            } else if (bitrate <= 128) {
                token = json.optString("H");
            } else if (bitrate <= 999) {
                token = json.optString("S");
            } else if (bitrate <= 2000) {
                token = json.optString("F");
            } else if (bitrate <= 4000) {
                token = json.optString("HR");
            } else if (bitrate < 20000) {
                token = json.optString("DB");
            } else if (bitrate == 24000) {
                token = json.optString("ZPGA714");
            } else if (bitrate == 20201) {
                token = json.optString("ZPGA201");
            } else if (bitrate == 20501) {
                token = json.optString("ZPGA501");
            } else if (bitrate <= 20900) {
                token = json.optString("ZPLY");
            } else if (bitrate <= 22000) {
                token = json.optString("BCMS");
            } else {
                token = json.optString("L");
            }
        } catch (Exception e) {
            token = null;
            LogManager.error("MusicSylaLia", "m:getToken " + e.getMessage());
        }
        return token;
    }

    /**
     * Reads the code and msg envelope of a JSON response; returns null for empty or non-JSON text,
     * otherwise a result whose code defaults to 0 and locationId to "1".
     */
    public SylaLiaResult parseAnymatch(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            SylaLiaResult anti = new SylaLiaResult();
            int code = json.optInt("code");
            anti.code = code;
            anti.loginSid = json.optString("loginSid");
            anti.msg = json.optString("msg");
            anti.locationId = json.optString("locationid", "1");
            // Media fields are filled only for code 200; other codes carry just code, loginSid,
            // msg and locationId. A 200 without a data object throws inside the try and returns
            // null.
            if (code == 200) {
                JSONObject result = json.optJSONObject("data");
                anti.format = result.optString("format");
                anti.bitrate = result.optInt("bitrate");
                anti.rid = result.optLong("rid");
                // path always takes surl, while url follows the HTTPS setting.
                anti.path = result.optString("surl");
                if (AppConfig.isHttpsEnabled()) {
                    anti.url = result.optString("surl");
                } else {
                    anti.url = result.optString("url");
                }
                anti.sig = result.optString("sig");
                anti.quality = result.optString("quality");
                anti.resId = result.optString("p2p_audiosourceid");
                anti.token = result.optString("ekey");
                anti.start = result.optInt("startPos");
                anti.end = result.optInt("endPos");
                anti.type = result.optInt("type");
                anti.setHeadLength(result.optInt("refrainStart"));
                anti.setTailLength(result.optInt("refrainEnd"));
            }
            return anti;
        } catch (Exception e) {
            LogManager.error("MusicSylaLia", "parseAnymatchResult解析异常：" + e.getMessage());
        }
        return null;
    }


}
