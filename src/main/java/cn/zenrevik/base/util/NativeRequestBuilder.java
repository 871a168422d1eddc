package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adurl.AdUrlManagerUtils;
import app.brivotia.QukuItem;
import app.cgi.BaseRequest;
import app.cgi.FavoriteRequest;
import app.cgi.TimestampItem;
import app.cgi.VipChargeRequest;
import app.cgi.VipFeatureCheckRequest;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import app.task.PathManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.vip.charge.MusicChargeQuery;
import request.MusicRequest;
import selratec.CgiRequestParams;
import selratec.TagParams;

/**
 * The URLs and signed bodies the natives of the protector's library built: each comes from its URL
 * table entry (KuwoUrls, hosts from KuwoHost) and the caller's values, as plain query pairs or as
 * the car client's encrypted JSON (UrlEncoder). Signed bodies go through StringCrypto, which also
 * writes time, sign and appId back onto the request. The ad and free-mode URLs are
 * AdUrlManagerUtils' own, inherited.
 */
public class NativeRequestBuilder extends AdUrlManagerUtils {
    private static final String TAG = "NativeRequestBuilder";

    // ---- Content requests ----

    /** URL of a content request's parameters (CallbackRequest, AutoLoginHandler). */
    public static String build(CgiRequestParams params) {
        return UrlEncoder.buildUrl(params);
    }

    /**
     * Cache key of the FM program list: the channel picks the response. Other parameter types have
     * no key, so their answers are not cached.
     */
    public static String buildCacheKey(CgiRequestParams params) {
        if (params instanceof TagParams) {
            return "radio_date_list/channelId=" + ((TagParams) params).getChannelId();
        }
        return null;
    }

    /** URL of an ad or free-mode request. */
    public static String buildUrl(BaseRequest request) {
        return buildAdUrl(request);
    }

    /** URL that tells whether the partner app id belongs to a free or a paying partner. */
    public static String buildUrl(String partnerAppId) {
        return plain(KuwoUrls.getCarPreUrl(), "appId", partnerAppId, "source", DeviceUtils2.installFileName);
    }

    /** The common JSON fields of the car client (uid, sid, device, channel, version). */
    public static JSONObject createCommonParams() {
        return ChangtingUrlUtils.defaultCommonJson();
    }

    /** Music ids of one page joined by commas. */
    public static String getFetchMusicsUrl(List<Long> ids) {
        return encrypted(KuwoUrls.MainApiUrls.getQueryAllMusicUrl(), "ids", StringUtils.joinWithComma(ids));
    }

    public static String getLyricsUrl(Music music) {
        return encrypted(KuwoUrls.MainApiUrls.getLyricUrl(), "id", music == null ? 0 : music.rid);
    }

    public static String buildArtistPicUrl(long rid, String name, String artist, String album, int size) {
        return plain(KuwoUrls.getPicUrl(), "rid", rid, "name", name, "artist", artist, "album", album, "size", size);
    }

    // ---- Music library pages (OnlineType's api path names the page) ----

    public static String getLibraryUrl(OnlineType type, long id, int start, int count, String name, String folder,
                                       String autoTagKey, int listType, long sourceId) {
        return plain(KuwoUrls.getMobiUrl(), "type", type.getApiPath(), "id", id, "start", start, "count", count,
                "name", name, "folder", folder, "key", autoTagKey, "listType", listType, "sourceId", sourceId);
    }

    public static String getCategoryListUrl(QukuItem item, int page, int pageSize) {
        return plain(KuwoUrls.getMobiUrl(), "type", item.getOnlineType().getApiPath(), "id", item.getId(),
                "start", page * pageSize, "count", pageSize);
    }

    public static String getRecommendListUrl(QukuItem item, long id) {
        return plain(KuwoUrls.getMobiUrl(), "type", item.getOnlineType().getApiPath(), "id", id);
    }

    public static String getSearchUrl(String keyword, OnlineType type, int page, int pageSize) {
        return plain(KuwoUrls.getSearchUrl(), "all", keyword, "ft", type.getApiPath(), "pn", page, "rn", pageSize,
                "rformat", "json", "encoding", "utf8");
    }

    public static String getPanContentUrl() {
        return plain(KuwoUrls.getMobiUrl(), "type", OnlineType.PANCONTENT.getApiPath());
    }

    public static String getPanContentSublistUrl(long id, int start, int count, String key) {
        return plain(KuwoUrls.getSublistUrl(), "type", OnlineType.PANCONTENT_SUBLIST.getApiPath(), "id", id,
                "start", start, "count", count, "key", key);
    }

    public static String getRecommendSectionUrl() {
        return plain(KuwoUrls.getRecommendUrl(), "type", OnlineType.RECOMMEND_SECTION.getApiPath());
    }

    public static String getSimilarSongUrl(String type, long id, String similarKey, String similarParam) {
        return encrypted(KuwoUrls.MainApiUrls.getSimilarMusicUrl(), "type", type, "id", id, "key", similarKey,
                "param", similarParam);
    }

    public static String getHotSongListUrl(int start, int count, int listType) {
        return encrypted(KuwoUrls.MainApiUrls.getPlaylistRecommendUrl(), "start", start, "rn", count, "sort", listType, "v", 2);
    }

    public static String getVipSongListUrl(int page, int pageSize) {
        return encrypted(KuwoUrls.MainApiUrls.getVipZoneUrl(), "pn", page, "rn", pageSize);
    }

    /** VIP albums are zone 138 (CacheKeyUtils.getVipAlbumKey). */
    public static String getVipAlbumUrl(QukuItem item, int page, int pageSize) {
        return plain(KuwoUrls.MainApiUrls.getZoneUrl(), "from", "kwCar", "q", "", "id", 138, "start", page,
                "count", pageSize, "channel", "\"" + AppConfig.getChannelTag() + "\"",
                "ver", "\"" + AppConfig.getVersionName() + "\"");
    }

    /** The scene (holiday) list, with the login and device fields of its cache key. */
    public static String getHolidayListUrl(long sceneId) {
        return plain(KuwoUrls.MainApiUrls.getSceneListUrl(), "loginUid", loginUid(), "loginSid", loginSid(),
                "sceneId", sceneId, "user", DeviceUtils2.getUniqueId(), "prod", DeviceUtils2.appVersion,
                "source", AppConfig.getChannelTag());
    }

    // ---- Vinyl (the 24/96 front server) ----

    public static String getVinylTypeUrl() {
        return vinyl(KuwoUrls.FrontUrls.getRadioNewStyleUrl());
    }

    public static String getVinylAlbumStyleUrl(long styleId, int page, int pageSize) {
        return vinyl(KuwoUrls.FrontUrls.getAlbumStyleUrl(), "styleId", styleId, "pn", page, "rn", pageSize);
    }

    public static String getVinylAlbumDetailUrl(long albumId) {
        return vinyl(KuwoUrls.FrontUrls.getAlbumInfoFrontUrl(), "albumId", albumId);
    }

    public static String getVinylListUrl(QukuItem item, String keyword, int page, int pageSize) {
        String url;
        switch (item.getOnlineType()) {
            case VINYL_SEARCH_ALBUM:
                url = KuwoUrls.FrontUrls.getSearchAlbumFrontUrl();
                break;
            case VINYL_SEARCH_SINGER:
                url = KuwoUrls.FrontUrls.getSearchArtistFrontUrl();
                break;
            case VINYL_SEARCH_HOTWORD:
                url = KuwoUrls.FrontUrls.getHotWordUrl();
                break;
            case VINYL_SEARCH_MUSIC:
                url = KuwoUrls.FrontUrls.getSearchMusicFrontUrl();
                break;
            case VINYL_ARTIST_MUSIC_LIST:
                url = KuwoUrls.FrontUrls.getAlbumByArtistUrl();
                break;
            default:
                url = KuwoUrls.FrontUrls.getSearchArtistV2Url();
                break;
        }
        return vinyl(url, "id", item.getId(), "key", keyword, "pn", page, "rn", pageSize);
    }

    public static String getVinylAlbumFromKwListUrl() {
        return CacheKeyUtils.getVinylAlbumRequestUrl();
    }

    public static String getVinylCollectedAlbumUrl() {
        return vinyl(KuwoUrls.FrontUrls.getVinylCollectionUrl(), "op", "list");
    }

    public static String getVinylEditCollectUrl(String albumId, String action) {
        return vinyl(KuwoUrls.FrontUrls.getVinylCollectionUrl(), "op", action, "albumId", albumId);
    }

    // ---- Play urls ----

    /** The anti-leech url of a song's file (rid, formats, quality, the play tokens). */
    public static String buildSylaLiaUrl(long rid, String format, String quality, String sig, String priority,
                                         String token, long timestamp, DownloadProxy.DownType downType, String authToken) {
        return plain(KuwoUrls.getNmobiUrl(), "rid", rid, "format", format, "br", quality, "sig", sig,
                "priority", priority, "token", token, "timestamp", timestamp,
                "downType", downType == null ? "" : downType.name(), "authToken", authToken,
                "source", DeviceUtils2.installFileName, "user", DeviceUtils2.getUniqueId());
    }

    public static String buildSignedUrl(long rid, String format, String quality, String sig, String priority,
                                        String token, long timestamp, DownloadProxy.DownType downType, String authToken) {
        return buildSylaLiaUrl(rid, format, quality, sig, priority, token, timestamp, downType, authToken);
    }

    /** Host and query of the 24/96 file url; the caller puts the scheme in front. */
    public static String buildRequest(String source) {
        return KuwoHost.getHost(KuwoHost.Host.API2496) + "/?source=" + UrlEncoder.encode(source);
    }

    public static String getProxyUrl() {
        return KuwoUrls.getAnymatchPlayUrl();
    }

    public static String getProxyTryUrl() {
        return KuwoUrls.getTryUrl();
    }

    /** Signed body of a proxy play request; time, sign and appId are written back onto it. */
    public static JSONObject buildProxyParamJson(BaseRequest request) {
        JSONObject json = ChangtingUrlUtils.defaultCommonJson();
        try {
            if (request instanceof MusicRequest) {
                json.put("rid", ((MusicRequest) request).getMusicId());
            } else if (request instanceof TimestampItem) {
                json.put("rid", ((TimestampItem) request).getTimestamp());
            }
        } catch (JSONException e) {
            LogManager.errorWithThrowable(TAG, " m:buildProxyParamJson", e);
        }
        return sign(json, request);
    }

    // ---- Pay and VIP ----

    /** The limited-free play configs (wbd): the car client's common fields, encrypted. */
    public static String getFreeLimitUrl() {
        return KuwoUrls.MiscConfigUrls.getFreeLimitUrl()
                + ChangtingUrlUtils.encryptWdbParam(ChangtingUrlUtils.defaultCommonJson().toString());
    }

    public static String getMusicChargeUrl() {
        return KuwoUrls.getMusicPayApiUrl();
    }

    public static String getChargeUrl(boolean https) {
        return KuwoUrls.MainApiUrls.getMusicPayUrl();
    }

    public static String getCostUrl(boolean https) {
        return KuwoUrls.MainApiUrls.getMusicPayUrl();
    }

    public static String getVinylChargeUrl(String classId) {
        return plain(KuwoUrls.MainApiUrls.getMusicPayUrl(), "op", "query", "classId", classId, "uid", loginUid(),
                "sid", loginSid());
    }

    public static String getBoughtSongByVipUrl(long serverTimestamp) {
        return plain(KuwoUrls.MainApiUrls.getMusicPayUrl(), "op", "bought_by_vip", "uid", loginUid(), "sid", loginSid(),
                "timestamp", serverTimestamp);
    }

    public static String getConsumptionInfoUrl(long serverTimestamp) {
        return plain(KuwoUrls.MainApiUrls.getMusicPayUrl(), "op", "consumption", "uid", loginUid(), "sid", loginSid(),
                "timestamp", serverTimestamp);
    }

    /** Signed body of a song charge query. */
    public static JSONObject buildChargeParams(VipChargeRequest request) {
        JSONObject json = ChangtingUrlUtils.defaultCommonJson();
        try {
            json.put("productId", request.getProductId());
            json.put("payType", request.getPayType());
            json.put("autoRenew", request.isAutoRenew());
        } catch (JSONException e) {
            LogManager.errorWithThrowable(TAG, " m:buildChargeParams", e);
        }
        return sign(json, request);
    }

    /** Signed body of an audiobook charge query: the login and the chapters asked about. */
    public static JSONObject buildTsQueryParams(int uid, String sid, boolean refresh, MusicChargeQuery query,
                                                BaseRequest request) {
        JSONObject json = new JSONObject();
        try {
            json.put("loginUid", uid == -1 ? "" : String.valueOf(uid));
            json.put("loginSid", sid == null ? "" : sid);
            json.put("ver", DeviceUtils2.appVersion);
            json.put("source", DeviceUtils2.installFileName);
            json.put("user", DeviceUtils2.getUniqueId());
            json.put("refresh", refresh ? 1 : 0);
            json.put("op", "query");
            JSONArray rids = new JSONArray();
            if (query != null && query.getMusics() != null) {
                for (Music music : query.getMusics()) {
                    rids.put(music.rid);
                }
            }
            json.put("rids", rids);
        } catch (JSONException e) {
            LogManager.errorWithThrowable(TAG, " m:buildTsQueryParams", e);
        }
        return StringCrypto.encodeJsonPostDataWith(json.toString(), StringCrypto.APP_ID, PathManager.getRootDir(), request);
    }

    /** The VIP feature check as a signed form query. */
    public static String buildRequestString(VipFeatureCheckRequest request) {
        JSONObject json = ChangtingUrlUtils.defaultCommonJson();
        try {
            json.put("feature", request.getFeature() == null ? "" : request.getFeature().name());
            json.put("ticket", request.getTicket());
        } catch (JSONException e) {
            LogManager.errorWithThrowable(TAG, " m:buildRequestString", e);
        }
        return StringCrypto.buildSignedFormData(json.toString(), StringCrypto.APP_ID, PathManager.getRootDir());
    }

    public static String buildVipInfoUrl(String userId, String sessionKey, String deviceId, String appVersion) {
        return plain(KuwoUrls.VipUrls.getVipInfoUrl(), "uid", userId, "sid", sessionKey, "devId", deviceId,
                "version", appVersion);
    }

    /** Merges the temporary pay account (virtual uid and sid) into the logged-in user. */
    public static String buildVehicleMergeUrl(String userId, String sessionKey, String virtualUid, String virtualSid) {
        return plain(KuwoUrls.getVehicleMergeUrl(), "uid", userId, "sid", sessionKey, "virtualUid", virtualUid,
                "virtualSid", virtualSid, "devId", DeviceUtils2.getUniqueId());
    }

    public static String getVipPageUrl(String pagePath) {
        return KuwoUrls.getVipForCarPlayUrl() + "page=" + UrlEncoder.encode(pagePath) + "&uid=" + loginUid()
                + "&source=" + DeviceUtils2.installFileName;
    }

    public static String getTempUserInfoUrl() {
        return plain(KuwoUrls.LoginUrls.getVuserUrl(), "devId", DeviceUtils2.getUniqueId(),
                "source", DeviceUtils2.installFileName);
    }

    // ---- Favourites and cloud lists ----

    /** Liked albums (digest 7) or artists (digest 4) of the user. */
    public static String buildFavoriteUrl(long uid, int count, int start, int digest) {
        return plain(KuwoUrls.getArtistFeedsUrl(), "f", "web", "type", "get_like_list", "uid", uid,
                "start", start, "count", count, "digest", digest);
    }

    public static String buildFavoriteSongListUrl(long uid, int count, int start) {
        return encrypted(KuwoUrls.MainApiUrls.getLikePlaylistUrl(), "uid", uid, "start", start, "rn", count);
    }

    /**
     * Adds ("add") or removes ("delete") a liked song list: the liked song lists' endpoint with
     * the list id and the op, as the song list collect request sends them.
     */
    public static String getEditSongListFavoriteUrl(String op, String pid, String uid, String sid) {
        return encrypted(KuwoUrls.MainApiUrls.getLikePlaylistUrl(), "pid", pid, "op", op, "uid", uid, "sid", sid);
    }

    /**
     * Adds or removes a liked album (digest 7) or artist (digest 4) on the like list service that
     * buildFavoriteUrl reads ("get_like_list"); the op names the edit ("add_like", "delete_like").
     */
    public static String getEditFavoriteUrl(String op, int digest, int uid, long id) {
        return plain(KuwoUrls.getArtistFeedsUrl(), "f", "web", "type", op + "_like", "uid", uid, "id", id,
                "digest", digest);
    }

    public static String buildFavoriteSongListRequestUrl(FavoriteRequest request) {
        return KuwoUrls.SimpleApiUrls.getLikePlaylistUrl();
    }

    /** Signed body of the liked song lists of the user. */
    public static JSONObject buildFavoriteSongListRequestBody(FavoriteRequest request) {
        JSONObject json = ChangtingUrlUtils.defaultCommonJson();
        try {
            json.put("uid", request.getUid());
            json.put("start", request.getOffset());
            json.put("rn", request.getLimit());
        } catch (JSONException e) {
            LogManager.errorWithThrowable(TAG, " m:buildFavoriteSongListRequestBody", e);
        }
        return sign(json, request);
    }

    public static String buildQueryUrl() {
        return plain(KuwoUrls.LegacyCloudUrls.getLegacyPlaylistUrl(), "op", "query", "uid", loginUid(), "sid", loginSid());
    }

    public static String buildAddDeviceUrl(long uid, String sid, String devId) {
        return plain(KuwoUrls.LegacyCloudUrls.getLegacyPlaylistUrl(), "op", "add_dev", "uid", uid, "sid", sid,
                "devId", devId);
    }

    public static String buildSyncUrl(long uid, String sid) {
        return plain(KuwoUrls.LegacyCloudUrls.getLegacyPlaylistUrl(), "op", "sync", "uid", uid, "sid", sid);
    }

    /**
     * The old cloud playlist server's requests (the older list module's protocol on pl.svc; the
     * server may be another one, from the setting "list"/"cloudserver"): the check whether the user
     * has lists there and this device is enrolled (answers "exist" and "enrolled"), the enrolment of
     * this device, and the sync, whose command goes in the post body.
     */
    public static String getCloudQueryUrl(String serverUrl) {
        return plain(serverUrl, "op", "chkdev", "uid", loginUid(), "sid", loginSid(), "devkey",
                DeviceUtils.getDeviceId());
    }

    public static String getCloudAddDevUrl(String serverUrl, int uid, String sid, String devKey) {
        return plain(serverUrl, "op", "adddev", "uid", uid, "sid", sid, "devkey", devKey);
    }

    public static String getCloudSyncUrl(String serverUrl, int uid, String sid) {
        return plain(serverUrl, "op", "ucheck", "fmt", "mobile", "client", "android_car", "compress", "yes",
                "encode", "utf-8", "uid", uid, "sid", sid);
    }

    // ---- Login ----

    public static String getQrLoginTokenUrl(String model, String uid, String channel, String sid, int versionCode) {
        return plain(KuwoUrls.LoginUrls.getQrTokenUrl(), "model", model, "uid", uid, "channel", channel, "sid", sid,
                "version", versionCode);
    }

    /** The WeChat service-number login gets a ticket instead of a token. */
    public static String getWxQrLoginTokenUrl(String model, String uid, String channel, String sid, int versionCode) {
        return plain(KuwoUrls.LoginUrls.getTicketUrl(), "model", model, "uid", uid, "channel", channel, "sid", sid,
                "version", versionCode);
    }

    /** The check path ends in "/": the token is its last segment, then the caller's suffix. */
    public static String getQrCheckUrl(String token, String suffix) {
        return KuwoUrls.LoginUrls.getQrCheckUrl() + token + suffix;
    }

    public static String getWxQrCheckUrl(String token, String ticket) {
        return plain(KuwoUrls.LoginUrls.getCheckLoginUrl(), "token", token, "ticket", ticket);
    }

    public static String getQrImageUrl(String token) {
        return KuwoUrls.LoginUrls.getQrCodeUnionUrl() + token;
    }

    public static String getWxQrImageUrl(String ticket) {
        return KuwoUrls.LoginUrls.getQrCodeUnionUrl() + ticket;
    }

    public static String getSendPhoneCodeUrl(String phone) {
        return KuwoUrls.LoginUrls.getSendSmsUrl() + UrlEncoder.encode("mobile=" + phone);
    }

    /**
     * The auto login of a saved user: the session (uid, sid) or the saved name and password, with
     * the device id and model.
     */
    public static String build(int uid, String sid, String userName, String password, String devId, String devModel) {
        return KuwoUrls.LoginUrls.getAutoLoginUrl() + UrlEncoder.encode("uid=" + uid + "&sid=" + nonNull(sid)
                + "&username=" + nonNull(userName) + "&password=" + nonNull(password) + "&devId=" + nonNull(devId)
                + "&devName=" + nonNull(devModel));
    }

    /** The login by user name and password. */
    public static String buildLoginUrl(String userName, String password, String devModel) {
        return KuwoUrls.LoginUrls.getKwLoginUrl() + UrlEncoder.encode("username=" + nonNull(userName)
                + "&password=" + nonNull(password) + "&devId=" + DeviceUtils2.getUniqueId()
                + "&devName=" + nonNull(devModel));
    }

    /** The login by mobile number and the SMS code sent to it (tm: the send time the code answer gave). */
    public static String getMobileLoginUrl(String mobile, String code, String tm) {
        return KuwoUrls.LoginUrls.getSmsLoginUrl() + UrlEncoder.encode("mobile=" + nonNull(mobile)
                + "&code=" + nonNull(code) + "&tm=" + nonNull(tm) + "&devId=" + DeviceUtils2.getUniqueId());
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public static String buildLogoutRequest(String uid, String sid) {
        return KuwoUrls.LoginUrls.getLogoutUrl() + UrlEncoder.encode("uid=" + uid + "&sid=" + sid);
    }

    public static String buildValidateRequest(String uid, String sid) {
        return KuwoUrls.LoginUrls.getValidateLoginUrl() + "uid=" + uid + "&sid=" + UrlEncoder.encode(sid);
    }

    public static String getPartnerBindUrl() {
        return KuwoUrls.LoginUrls.getAccountBindUrl();
    }

    // ---- Configuration, upgrade and logs ----

    public static String getServerConfigUrl() {
        return encrypted(KuwoUrls.getStartupConfigAllUrl(), "channel", AppConfig.getChannelTag());
    }

    /** The sound effect presets come with the client settings; they have no table entry of their own. */
    public static String getAiEffectUrl() {
        return encrypted(KuwoUrls.MiscConfigUrls.getSettingUrl(), "type", "aiEffect");
    }

    public static String getUpgradeCheckUrl() {
        return encrypted(KuwoUrls.UpgradePopupUrls.getUpgradePopUpUrl(), "versionCode", AppConfig.getVersionCode());
    }

    public static String getCheckVersionUrl() {
        return encrypted(KuwoUrls.UpgradePopupUrls.getUpgradePopupConfigUrl(), "versionCode", AppConfig.getVersionCode());
    }

    public static String getDialogShownReportUrl(long dialogId) {
        return encrypted(KuwoUrls.UpgradePopupUrls.getActivateUrl(), "dialogId", dialogId);
    }

    public static String getVersionReportUrl() {
        return encrypted(KuwoUrls.UpgradePopupUrls.getActivateUrl(), "versionCode", AppConfig.getVersionCode());
    }

    public static String getServiceLogUrl() {
        return KuwoUrls.getLogUrl();
    }

    // ---- Helpers ----

    private static String encrypted(String url, Object... fields) {
        JSONObject json = ChangtingUrlUtils.defaultCommonJson();
        try {
            for (int i = 0; i + 1 < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
            }
        } catch (JSONException e) {
            LogManager.errorWithThrowable(TAG, " m:encrypted", e);
        }
        return separated(url) + ChangtingUrlUtils.encryptWdbParam(json.toString());
    }

    private static String plain(String url, Object... fields) {
        StringBuilder sb = new StringBuilder(separated(url));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(fields[i]).append('=').append(UrlEncoder.encode(fields[i + 1] == null ? "" : String.valueOf(fields[i + 1])));
        }
        return sb.toString();
    }

    /** The front (24/96) urls carry the login and device fields as plain pairs. */
    private static String vinyl(String url, Object... fields) {
        String query = plain(url, fields);
        return (fields.length > 0 ? query + "&" : query) + "loginUid=" + loginUid() + "&loginSid=" + loginSid()
                + "&user=" + DeviceUtils2.getUniqueId() + "&prod=" + DeviceUtils2.appVersion
                + "&source=" + DeviceUtils2.installChannel;
    }

    private static String separated(String url) {
        if (TextUtils.isEmpty(url) || url.endsWith("?") || url.endsWith("&")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?");
    }

    /** Signs the JSON as a post body and writes time, sign and appId onto the request. */
    private static JSONObject sign(JSONObject json, BaseRequest request) {
        return StringCrypto.encodeJsonPostDataWith(json.toString(), StringCrypto.APP_ID, PathManager.getRootDir(), request);
    }

    private static String loginUid() {
        return MultiProcessPrefs.getStringValue("", "login_uid", "");
    }

    private static String loginSid() {
        return MultiProcessPrefs.getStringValue("", "login_sid", "");
    }
}
