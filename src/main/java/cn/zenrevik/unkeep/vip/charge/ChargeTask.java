/*
 * Queries a remote pay service for the listen or download rights of a batch of songs and writes
 * the results back onto the caller's Music objects. run builds a form body from the login
 * identity, device identifiers, quality, action and comma-joined song ids. It posts that body
 * synchronously to a URL signed with values from a FinalPlainRequest, then parses the JSON reply
 * into MusicAuthInfo entries keyed by rid. run calls the overridable prepareRequest just before
 * posting, and extractJson pulls the JSON text out of the HTTP result. The ChargeListener gets
 * onQueryResult first, then either onError with NETWORK_ERROR or onVipUserInfoList after the
 * matching songs have been updated.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import app.log.LogManager;
import app.log.LogUtil;

import app.bus.MessageManager;
import app.basicmode.BasicModeStore;
import app.cgi.BaseRequest;
import app.cgi.FinalPlainRequest;
import app.http3.HttpSessionWrapper;
import app.log4.CgiLog;
import vip.consume.ChargeListener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.KuwoUrls;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.bean.AuthInfo;
import cn.zenrevik.unkeep.vip.bean.DownloadAuthInfo;
import cn.zenrevik.unkeep.vip.bean.ListenAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ChargeTask implements Runnable {
    /**
     * Created anew on every run and kept in the field, so prepareRequest and subclasses can reach
     * the session before the post.
     */
    protected HttpSessionWrapper http;
    private int loginUid;
    private String loginSid;
    private MusicChargeQuery request;
    private ChargeListener callback;
    /**
     * When true, buildQueryParams adds accttype=1 to the body.
     */
    private boolean accountTypeOne;
    /**
     * Cancellation flag read by isCancelled; true means the task is still live.
     */
    private final AtomicBoolean active;
    /**
     * When true, the user and android_id parameters both carry the basic-mode id instead of the
     * device identifiers.
     */
    protected boolean anonymous = false;

    public ChargeTask(int loginUid, String loginSid, MusicChargeQuery request, boolean accounttypeone, ChargeListener callback) {
        this.loginUid = loginUid;
        this.loginSid = loginSid;
        this.request = request;
        this.callback = callback;
        this.accountTypeOne = accounttypeone;
        this.active = new AtomicBoolean();
        this.active.set(true);
    }

    /**
     * Returns null when the reply is not valid JSON, when its result field is not "ok" (case
     * ignored), or when songs is missing. Otherwise it returns one MusicAuthInfo per usable entry
     * of songs, which may be an empty list; action picks whether rights go into download or listen
     * info.
     */
    private List<MusicAuthInfo> parseMusicChargeJson(String content, String action) {
        try {
            JSONObject json = new JSONObject(content);
            LogUtil.logInfo("TsChargeTask", "result:" + content);
            long timestamp = json.optLong("timestamp");
            if (timestamp > 0L) {
                // The server value is stored in the shared constant in milliseconds, e.g. 1234
                // becomes 1234000; a missing or non-positive value leaves the previous constant
                // untouched.
                MusicChargeConstant.timestamp = timestamp * 1000L;
            }

            if (!"ok".equalsIgnoreCase(json.optString("result"))) {
                return null;
            } else {
                JSONObject jsonsongs = json.optJSONObject("songs");
                if (jsonsongs == null) {
                    return null;
                } else {
                    Object list = new ArrayList();
                    Iterator keylist = jsonsongs.keys();
                    if (keylist == null) {
                        return null;
                    } else {
                        while (keylist.hasNext()) {
                            // Keys of songs are song rids as text. A key that does not parse as an
                            // int becomes -1 and the entry is skipped, as are entries without an
                            // object value or without an info object.
                            String musicJson = (String) keylist.next();
                            MusicAuthInfo onemusic = new MusicAuthInfo();
                            onemusic.setRid(StringUtils.parseIntOrDefault(musicJson, -1));
                            if (onemusic.getRid() < 0L) {
                                continue;
                            }

                            JSONObject jsonsong = jsonsongs.optJSONObject(musicJson);
                            if (jsonsong == null) {
                                continue;
                            }

                            JSONObject jsoninfo = jsonsong.optJSONObject("info");
                            if (jsoninfo == null) {
                                continue;
                            }

                            onemusic.setAlbumId(jsonsong.optLong("albumid"));
                            onemusic.advert = jsoninfo.optInt("advert");
                            onemusic.endTime = jsoninfo.optLong("endtime");
                            // Each entry keeps the raw value as received, unlike the multiplied
                            // shared constant above.
                            onemusic.setTimestamp(timestamp);
                            String token = jsonsong.optString("token");
                            JSONObject jsonlrobject = jsonsong.optJSONObject("lr_info");
                            if (jsonlrobject != null) {
                                String isfree = jsonlrobject.optString("status", "-1");
                                long lrAlbumId = jsonlrobject.optLong("lr_album_id", -1L);
                                // Only status "1" with a positive lr_album_id fills the free/prior
                                // flags and the album id; otherwise they keep MusicAuthInfo
                                // defaults.
                                if ("1".equals(isfree) && lrAlbumId > 0L) {
                                    boolean isFreeProduct = "1".equals(jsonlrobject.optString("is_free_product", "-1"));
                                    boolean isPriorProduct = "1".equals(jsonlrobject.optString("is_prior_product", "-1"));
                                    onemusic.setFreeProduct(isFreeProduct);
                                    onemusic.setPriorProduct(isPriorProduct);
                                    onemusic.setLrAlbumId(lrAlbumId);
                                }
                            }

                            AuthInfo authInfo = new AuthInfo();
                            DownloadAuthInfo authdownload;
                            ListenAuthInfo authplay;
                            int isdownright;
                            int policy;
                            // Both branches map the same way, reading downright or playright. When
                            // the right is "1", level is 0 and policytype 3 gives vip, 2 gives
                            // song. Otherwise policy 1, 2 and 4 give song, album and vip at level
                            // 102, and 32 gives vip at level 502. Any other code leaves AuthInfo's
                            // policy and level as constructed.
                            if ("download".equals(action)) {
                                // Only the L quality entry is produced and it is always marked
                                // valid; whether the right is granted shows only through the
                                // AuthInfo it carries.
                                authdownload = new DownloadAuthInfo(MusicChargeConstant.MusicQualityType.L);
                                authdownload.setValid(true);
                                onemusic.setDownable("1".equals(jsoninfo.optString("downable")));
                                isdownright = jsoninfo.optString("downright").equals("1") ? 1 : 0;
                                if (isdownright != 0) {
                                    authInfo.setLevel(0);
                                    policy = jsoninfo.optInt("policytype");
                                    if (policy == 3) {
                                        authInfo.setPolicy("vip");
                                    } else if (policy == 2) {
                                        authInfo.setPolicy("song");
                                    }
                                } else {
                                    policy = jsoninfo.optInt("policy");
                                    if (policy == 1) {
                                        authInfo.setPolicy("song");
                                        authInfo.setLevel(102);
                                    } else if (policy == 2) {
                                        authInfo.setPolicy("album");
                                        authInfo.setLevel(102);
                                    } else if (policy == 4) {
                                        authInfo.setPolicy("vip");
                                        authInfo.setLevel(102);
                                    } else if (policy == 32) {
                                        authInfo.setLevel(502);
                                        authInfo.setPolicy("vip");
                                    }
                                }

                                authdownload.addAuthInfo(authInfo);
                                onemusic.setToken(token);
                                onemusic.addDownloadAuthInfo(authdownload);
                            } else {
                                authplay = new ListenAuthInfo(MusicChargeConstant.MusicQualityType.L);
                                authplay.setValid(true);
                                isdownright = jsoninfo.optString("playright").equals("1") ? 1 : 0;
                                if (isdownright != 0) {
                                    authInfo.setLevel(0);
                                    policy = jsoninfo.optInt("policytype");
                                    if (policy == 3) {
                                        authInfo.setPolicy("vip");
                                    } else if (policy == 2) {
                                        authInfo.setPolicy("song");
                                    }
                                } else {
                                    policy = jsoninfo.optInt("policy");
                                    if (policy == 1) {
                                        authInfo.setPolicy("song");
                                        authInfo.setLevel(102);
                                    } else if (policy == 2) {
                                        authInfo.setPolicy("album");
                                        authInfo.setLevel(102);
                                    } else if (policy == 4) {
                                        authInfo.setPolicy("vip");
                                        authInfo.setLevel(102);
                                    } else if (policy == 32) {
                                        authInfo.setLevel(502);
                                        authInfo.setPolicy("vip");
                                    }
                                }

                                authplay.addAuthInfo(authInfo);
                                onemusic.setToken(token);
                                onemusic.addListenAuthInfo(authplay);
                            }

                            ((List) list).add(onemusic);
                        }

                        return (List) list;
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse or cast failure is logged and turned into null, which run treats the same
            // as an empty result.
            LogManager.errorWithThrowable("TsChargeTask", " m:parserMusicChargeJson ", ex);
            return null;
        }
    }

    /**
     * Builds the form body posted by run; parentTag is not read. A uid of -1 or an empty sid still
     * emits the key with an empty value, e.g. uid -1 and sid null give "loginUid=&loginSid=".
     * Quality, when set, is sent as its enum ordinal.
     */
    protected String buildQueryParams(int uid, String sid, MusicChargeQuery request, BaseRequest parentTag) {
        StringBuilder body = new StringBuilder();
        if (uid != -1) {
            body.append("loginUid=");
            body.append(uid);
        } else {
            body.append("loginUid=");
        }

        if (!TextUtils.isEmpty(sid)) {
            body.append("&loginSid=");
            body.append(sid);
        } else {
            body.append("&loginSid=");
        }

        if (this.accountTypeOne) {
            body.append("&accttype=1");
        }

        body.append("&ver=");
        body.append(DeviceUtils2.appVersion);
        body.append("&apiversion=1");
        body.append("&source=");
        body.append(DeviceUtils2.installFileName);
        body.append("&carSource=");
        body.append(DeviceUtils2.installFileName);
        body.append("&user=");
        body.append(this.anonymous ? BasicModeStore.INSTANCE.getBasicModeId() : DeviceUtils2.getUniqueId());
        body.append("&android_id=");
        body.append(this.anonymous ? BasicModeStore.INSTANCE.getBasicModeId() : DeviceUtils2.getAndroidId());
        if (request.getQuality() != null) {
            body.append("&playQuality=");
            body.append(request.getQuality().ordinal());
        }

        body.append("&kwapp=1");
        body.append("&op=query");
        body.append("&action=");
        body.append(request.getAction());
        // Ids are joined without a trailing comma, e.g. rids 11, 22, 33 give "&ids=11,22,33"; a
        // null or empty list leaves "&ids=" with nothing after it.
        body.append("&ids=");

        List musics = request.getMusics();
        if (musics != null && musics.size() > 0) {
            for (int i = 0; i < musics.size(); ++i) {
                body.append(((Music) musics.get(i)).rid);
                if (i != musics.size() - 1) {
                    body.append(",");
                }
            }
        }

        return body.toString();
    }

    /**
     * Starts from the audio-book pay URL with a clienttimestamp equal to the request's time or, if
     * that is empty, the current milliseconds. time, sign and appId are appended only when all
     * three are non-empty; if any is missing, the URL carries no signature parameters at all.
     */
    protected String buildUrl(BaseRequest parentTag) {
        String time = parentTag.getTime();
        String sign = parentTag.getSign();
        String appId = parentTag.getAppId();
        String url = KuwoUrls.getAudioBookPayUrl() + "?clienttimestamp=" + (TextUtils.isEmpty(time) ? System.currentTimeMillis() : time);
        return TextUtils.isEmpty(time) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(appId) ? url : url + "&time=" + time + "&sign=" + sign + "&appId=" + appId;
    }

    /**
     * Blocks the calling thread for the whole post, since it uses postSync; returns at once
     * without any callback if the task is already cancelled.
     */
    public void run() {
        if (this.isCancelled()) return;

        //进度回调
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            public void call() {
                ChargeTask.this.callback.onQueryResult(ChargeTask.this.request, ChargeTask.this);
            }
        });
        String json = null;
        // The same FinalPlainRequest is passed to both builders, but only buildUrl reads its time,
        // sign and appId.
        FinalPlainRequest request = new FinalPlainRequest();
        String parameter = this.buildQueryParams(this.loginUid, this.loginSid, this.request, request);
        this.http = new HttpSessionWrapper();
        // A 5000 ms timeout for the single post; no retry is made here.
        this.http.setTimeout(5000L);
        String url = this.buildUrl(request);
        LogManager.debug("TsChargeTask", "url=" + url);
        this.prepareRequest();
        // The body is the parameter string encoded with the platform default charset.
        HttpResult res = this.http.postSync(url, parameter.getBytes());
        // A null or non-ok result leaves json null, which routes to the network-error callback
        // below.
        if (res != null && res.isOk()) {
            json = this.extractJson(res);
            LogManager.debug("TsChargeTask", "json=" + json);
        }

        try {
            // Reporting uses the first song's rid; an empty song list throws here, but the catch
            // only logs it and the query continues.
            CgiLog.report((new CgiLog.CgiProperties("PAY_TASK_TS")).putPayTaskQueryType(this.request.getTag()).putMusicRid(((Music) this.request.getMusics().get(0)).rid).putHttpResult(res));
        } catch (Exception e) {
            LogManager.error("TsChargeTask", " m:CgiRequestLog.send " + e.getMessage());
        }
        this.isCancelled();

        if (TextUtils.isEmpty(json)) {//网络错误
            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                public void call() {
                    if (!ChargeTask.this.isCancelled()) {
                        ChargeTask.this.callback.onError(ChargeTask.this.request, PlayDelegate.ErrorCode.NETWORK_ERROR);
                    }
                }
            });
        } else {
            String action = this.request.getAction();
            "download".equals(action);
            List musicChargeInfo = this.parseMusicChargeJson(json, action);
            // An unparseable reply, or one with no usable songs, is reported with the same
            // NETWORK_ERROR code as a failed post.
            if ((musicChargeInfo == null || musicChargeInfo.size() <= 0)) {
                MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                    public void call() {
                        if (!ChargeTask.this.isCancelled()) {
                            ChargeTask.this.callback.onError(ChargeTask.this.request, PlayDelegate.ErrorCode.NETWORK_ERROR);
                        }

                    }
                });
                return;
            }

            // Matches each requested song to parsed entries by rid and overwrites its authInfo,
            // flags and lrAlbumId in place; songs absent from the reply keep their old values. If
            // two entries parse to the same rid, such as keys "7" and "07", the later one wins.
            Iterator musicIterator = this.request.getMusics().iterator();
            while (musicIterator.hasNext()) {
                Music music = (Music) musicIterator.next();
                Iterator infoIterator = musicChargeInfo.iterator();
                while (infoIterator.hasNext()) {
                    MusicAuthInfo musicAuthinfo = (MusicAuthInfo) infoIterator.next();
                    if (music.rid == musicAuthinfo.getRid()) {
                        music.authInfo = musicAuthinfo;
                        music.freeProduct = musicAuthinfo.isFreeProduct();
                        music.priorProduct = musicAuthinfo.isPriorProduct();
                        music.lrAlbumId = musicAuthinfo.getLrAlbumId();
                    }
                }
            }

            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                public void call() {
                    if (!ChargeTask.this.isCancelled()) {
                        // The listener receives no list; it must read the results from the Music
                        // objects in the request, which were updated above.
                        ChargeTask.this.callback.onVipUserInfoList(ChargeTask.this.request, null, false);
                    }
                }
            });
        }
    }

    // Must be overridden; the base implementation throws.
    protected void prepareRequest() {
        throw null;
    }

    /**
     * The default returns the raw response body; overriding this lets a subclass unwrap or decode
     * it before parsing.
     */
    protected String extractJson(HttpResult result) {
        return result.getContent();
    }

    public final boolean isCancelled() {
        return !this.active.get();
    }

    /**
     * Must be called before run, since buildQueryParams reads the flag while building the body.
     */
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
