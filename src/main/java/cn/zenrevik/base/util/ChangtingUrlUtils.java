/*
 * Builds the request URLs and JSON payloads for the app's book, ranking, search, payment,
 * cloud-play and H5 endpoints. Each builder joins a host from UrlBuilder with a fixed path and
 * query pairs taken from a param object, the current user and device info. buildUrl picks the
 * builder for a BaseParam by its runtime type. Three shared parameter sets feed the builders:
 * commonParams, whose device and channel part is cached in a static field on first use and whose
 * login values are re-read on every call; commonQueryParams, rebuilt per call and ending in &; and
 * commonJson, which the encrypted search and module requests serialize and pass through
 * encryptWdbParam. Registered CommonParamProcessor hooks extend all three, and most log output
 * goes through maskSid first.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.application.App;

import app.book.params.AlbumDetailParam;
import app.book.params.ArtistAlbumParam;
import app.book.params.BaseParam;
import app.book.params.BookChargeParam;
import app.book.params.BookInfoParam;
import app.book.params.BoutiqueParam;
import app.book.params.ChapterListParam;
import app.book.params.ClassifyContentParam;
import app.book.params.ClassifyParam;
import app.book.params.CollectStatusParam;
import app.book.params.KeyValueParam;
import app.book.params.ModuleBooksParam;
import app.book.params.NearChargeParam;
import app.book.params.PageParam;
import app.book.params.PagingParam;
import app.book.params.RankDataParam;
import app.book.params.RankParam;
import app.book.params.RankTagParam;
import app.book.params.SearchAlbumParam;
import app.book.params.SearchParam;
import app.book.params.ShareParam;
import app.book.params.SimilarAlbumParam;
import app.book.params.SubscribeListParam;
import app.book.params.TimestampParam;
import app.book.params.ListParam;
import app.book.params.VipInfoParam;
import app.device.DeviceInfo2;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import app.task.PathManager;
import app.userinfo.UserInfoHelper;
import app.vip.LocalUserInfo;
import app.vip.VipManager;
import app.evronia.Q36Provider;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangtingUrlUtils {
    private static final String TAG = "ChangtingUrlUtils";
    /**
     * Channel value sent as from= in the cached common params and as channel_id in the audiobook
     * H5 URL.
     */
    private static final String CHANGTING_CHANNEL = "carct";
    /**
     * Cache of the device and channel part built by the first commonParams call. It is reused
     * afterwards, so later changes to device info or to the HTTPS setting only show up after this
     * field is set back to null.
     */
    public static String commonParams;
    /**
     * Hooks run in list order by commonParams, commonQueryParams and commonJson. The loop sits
     * inside a single try, so an exception in one processor skips the processors after it for that
     * call.
     */
    private static final List<CommonParamProcessor> processors = new ArrayList<>();
    private static final byte[] keyBytes = "CHANGEME".getBytes();
    private static final int keyLength = keyBytes.length;

    /**
     * 生成渠道相关的基本参数方法
     * 可以【通过参数】方式和【Json】方式
     */
    public interface CommonParamProcessor {
        /**
         * The returned text is appended to the query exactly as given, so it has to carry its own
         * leading & separator. Null or empty results are skipped.
         */
        @Nullable
        String buildParam(@Nullable BaseParam param);

        /**
         * Adds fields to the object commonJson is building. It runs after the base fields are
         * written, so it can overwrite them.
         */
        void fillJson(@Nullable BaseParam param, @Nullable JSONObject jsonObject);
    }

    /**
     * Read once into the cached common params, and read again by the builders that add
     * use_https_img or useHttps per URL.
     */
    public static boolean useHttps() {
        return UrlBuilder.useHttps();
    }

    /**
     * Returns the common query pairs with no leading or trailing &, so callers put the &
     * separators around it themselves. The param is only handed on to the processors.
     */
    private static String commonParams(@Nullable BaseParam baseParam) {
        // 基本参数(一次有效)
        if (commonParams == null) {
            StringBuilder baseParams = new StringBuilder();

            baseParams.append("from=").append(CHANGTING_CHANNEL);
            baseParams.append("&carSource=").append(DeviceUtils2.installFileName);
            baseParams.append("&src=").append(DeviceInfo2.fullTag);
            baseParams.append("&sx=").append("12345678");
            baseParams.append("&devType=").append(DeviceInfo2.deviceModel);
            baseParams.append("&dev_name=").append(DeviceInfo2.deviceName);
            baseParams.append("&prod=").append(DeviceInfo2.appTag);
            baseParams.append("&source=").append(DeviceInfo2.fullTag);
            baseParams.append("&version=").append(DeviceInfo2.versionCode);
            // The HTTPS flag is captured in the cached string at first build and is not re-checked
            // on later calls.
            if (useHttps()) {
                baseParams.append("&useHttps=1");
            }
            commonParams = baseParams.toString();
        }
        // 应用层参数(随时更新)
        StringBuilder builder = new StringBuilder();
        // Login values are read fresh on every call, so a login or logout shows up in the next
        // URL. Missing prefs give empty strings, and -1 for the temporary pay uid.
        String loginUid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String loginSid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        int localUid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);
        // The cached part comes first, then per-call pairs each prefixed with &, so the joined
        // result stays one well-formed query fragment.
        builder.append(commonParams);
        builder.append("&devResolution=").append(DeviceInfo2.screenWidth).append("x")
                .append(DeviceInfo2.screenHeight);
        builder.append("&dev_id=").append(DeviceInfo2.getAppUid()).append("_").append("tscar");
        builder.append("&q36=").append(Q36Provider.getQ36());
        builder.append("&loginUid=").append(loginUid);
        builder.append("&loginSid=").append(loginSid);
        builder.append("&localUid=").append(localUid);
        // Processor failures are only logged, and the string built so far is still returned.
        try {
            for (CommonParamProcessor processor : processors) {
                String buildParam = processor.buildParam(baseParam);
                if (!TextUtils.isEmpty(buildParam)) {
                    builder.append(buildParam);
                }
            }
        } catch (Exception e) {
            LogManager.debug(TAG, "http -> getAllCommonParams-CommonParamProcessor-param:" + baseParam + " e:" + e.getLocalizedMessage());
        }
        // Only the logged copy has its session ids masked; the returned string keeps them.
        LogManager.debug(TAG, "http -> ChangtingUrlUtils#getAllCommonParams:" + maskSid(builder));
        return builder.toString();

    }

    /**
     * 音乐推荐(猜你喜欢)
     *
     * @return 猜你喜欢的 url
     */
    public static String carRecommendUrl(ListParam page) {
        // A null param gives a null URL, which buildUrl passes back to its own caller.
        if (page == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String uid = "";
        // Without a current user, uid is sent as an empty value rather than being left out.
        LocalUserInfo userInfo = VipManager.getCurrentUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
        }
        // The path ends in ?, so version= comes first and & is inserted before the common params.
        // The zero-based page index is sent one-based: pageIndex 0 becomes pn=1.
        sb.append(UrlBuilder.getIxroVikUrl())
                .append("/v2/api/product/car/recommend?")
                .append("version=").append(DeviceInfo2.versionCode)
                .append("&").append(defaultCommonParams())
                .append("&uid=").append(uid)
                .append("&appuid=").append(DeviceInfo2.getAppUid())
                .append("&notrace=").append("0")
                .append("&vip=").append((page.isVip() ? "1" : ""))
                .append("&pn=").append(page.getPageIndex() + 1)
                .append("&rn=").append(page.getPageSize());
        return sb.toString();
    }

    /***
     * 获取专辑的基本信息
     */
    public static String bookInfoUrl(BookInfoParam param) {
        if (param == null) {
            return null;
        }
        String uid = "";
        LocalUserInfo userInfo = VipManager.getCurrentUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
        }
        StringBuilder builder = new StringBuilder();
        // basedata.s takes the common params straight after ?, and the type, szb, uid and id pairs
        // follow, each with a leading &.
        builder.append(UrlBuilder.getBaseDataHost());
        builder.append("/basedata.s?");
        builder.append(defaultCommonParams());
        builder.append("&type=").append("get_album_info");
        builder.append("&szb=").append("1");
        builder.append("&uid=").append(uid);
        builder.append("&id=").append(param.getBookId());
        // Image links in the response are requested over HTTPS only while HTTPS is on.
        if (useHttps()) {
            builder.append("&use_https_img=1");
        }
        LogManager.info(TAG, "getBookInfoUrl: " + maskSid(builder.toString()));
        return builder.toString();
    }

    /**
     * 获取专辑下的音频列表
     *
     * @return 歌曲列表 url
     */
    public static String albumMusicUrl(ChapterListParam param) {
        if (param == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(UrlBuilder.getHostUrl(KuwoHost.Host.MOBI));
        builder.append("/mobiweb.s?");
        builder.append(defaultCommonParams());
        // The page index is sent as given here, unlike carRecommendUrl which adds one: pageIndex 0
        // stays pn=0.
        builder.append("&pn=").append(param.getPageIndex());
        builder.append("&rn=").append(param.getPageSize());
        builder.append("&f=").append("web");
        builder.append("&type=").append("get_musiclist_by_albumid");
        builder.append("&albumid=").append(param.getAlbumId());
        builder.append("&sortby=").append(param.getSortBy());
        return builder.toString();
    }

    /**
     * 计费
     *
     * @return 查询计费 url
     */
    public static String policyUrl(BookChargeParam param) {
        if (param == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Nothing is inserted between the pay URL and the common params; the op, audiobook and
        // albumids pairs follow with leading &.
        builder.append(UrlBuilder.getPayUrl());
        builder.append(defaultCommonParams());
        builder.append("&op=policy");
        builder.append("&audiobook=1");
        builder.append("&albumids=").append(param.getAlbumIds());
        return builder.toString();
    }

    /**
     * 播放
     *
     * @return 播放 url
     */
    public static String playUrl(TimestampParam param) {
        // Unlike most builders there is no null check here; param must be non-null because
        // getTimestamp is called on it at the end.
        StringBuilder sb = new StringBuilder(UrlBuilder.getPayUrl());
        String uid = "";
        String sid = "";
        LocalUserInfo userInfo = VipManager.getCurrentUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
            sid = userInfo.getSessionId();
        }
        // uid= follows the pay URL directly, and the common params get an explicit & on both
        // sides.
        sb.append("uid=").append(uid);
        sb.append("&loginSid=").append(sid);
        sb.append("&user=").append(DeviceInfo2.getAndroidId());
        sb.append("&android_id=").append(DeviceInfo2.getAndroidId());
        sb.append("&").append(commonParams(param));
        sb.append("&op=query&action=play");
        sb.append("&albumids=").append(param.getTimestamp());
        return sb.toString();
    }

    /**
     * 已购买的有声书
     *
     * @return 已购有声书 url
     */
    public static String boughtAudiobookUrl(PageParam param) {
        if (param == null) {
            return null;
        }
        String uid = "";
        LocalUserInfo userInfo = VipManager.getCurrentUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(UrlBuilder.getMusicPayUrl());
        sb.append("/music.pay?");
        sb.append(defaultCommonParams());
        sb.append("&op=bought_audiobook");
        sb.append("&filtertype=2");
        sb.append("&uid=").append(uid);
        // start and count are passed through as the param holds them, with no page-index
        // conversion.
        sb.append("&start=").append(param.getStart());
        sb.append("&count=").append(param.getCount());
        return sb.toString();
    }

    /**
     * 详情页
     *
     * @return 专辑详情 url
     */
    private static String albumDetailUrl(AlbumDetailParam param) {
        // Private and called only from buildUrl after its instanceof match, so param is non-null
        // here.
        StringBuilder sb = new StringBuilder(UrlBuilder.getBaseDataUrl());
        // commonQueryParams ends with &, so the next pair is appended with no separator.
        sb.append(commonQueryParams(param));
        sb.append("type=get_album_info");
        sb.append("&id=").append(param.getAlbumId());
        if (useHttps()) {
            sb.append("&use_https_img=1");
        }
        String url = sb.toString();
        LogManager.info(TAG, "getTSAlbumDetailUrl:" + maskSid(url));
        return url;
    }

    /**
     * 榜单专辑列表
     *
     * @return 榜单专辑列表 url
     */
    private static String dataListUrl(RankDataParam param) {
        // Private and reached only from buildUrl after an instanceof match. pn is the page index
        // unchanged.
        StringBuilder sb = new StringBuilder(UrlBuilder.getBangDataUrl());
        sb.append(defaultCommonQueryParams());
        sb.append("pn=").append(param.getPageIndex());
        sb.append("&rn=").append(param.getPageSize());
        sb.append("&tabId=").append(param.getTabId());
        sb.append("&tagId=").append(param.getTagId());
        if (useHttps()) {
            sb.append("&useHttps=1");
        }
        String url = sb.toString();
        LogManager.info(TAG, "getTSDataListUrl:" + maskSid(url));
        return url;
    }

    /**
     * 榜单tag列表
     */
    public static String tagListUrl() {
        // Just the rank tag host plus commonQueryParams, so the URL ends with &.
        StringBuilder sb = new StringBuilder(UrlBuilder.getBangTagUrl());
        sb.append(defaultCommonQueryParams());
        String url = sb.toString();
        LogManager.info(TAG, "getTSTagListUrl:" + maskSid(url));
        return url;
    }

    /**
     * 相似专辑
     *
     * @return 相似专辑 url
     */
    private static String similarAlbumUrl(SimilarAlbumParam param) {
        // Private and reached only from buildUrl, so param is non-null.
        StringBuilder sb = new StringBuilder(UrlBuilder.getMobiUrl());
        sb.append(defaultCommonQueryParams());
        sb.append("type=xiangsi_album&");
        sb.append("rformat=json&");
        sb.append("&rn=").append(param.getPageSize());
        sb.append("&albumid=").append(param.getAlbumId());
        // The login pair here comes from UserInfoHelper, not VipManager. Without a local session
        // uid stays 0 and sid stays empty. These pairs repeat the loginUid and loginSid names that
        // commonQueryParams already filled from prefs.
        long uid = 0;
        String sid = "";
        if (UserInfoHelper.hasLocalSession()) {
            uid = UserInfoHelper.getUserInfo().getUserId();
            sid = UserInfoHelper.getUserInfo().getSessionId();
        }
        sb.append("&loginUid=").append(uid);
        sb.append("&loginSid=").append(sid);
        if (useHttps()) {
            sb.append("&use_https_img=1");
        }
        String url = sb.toString();
        LogManager.info(TAG, "getTSSimilarAlbumUrl:" + maskSid(url));
        return url;
    }

    /**
     * 查询收藏
     *
     * @return 收藏状态 url
     */
    public static String collectStatusUrl(CollectStatusParam param) {
        // Only the q36 pair is shared with the other builders; no common params are added, and a
        // null param returns null.
        if (param != null) {
            String source = param.getSource();
            String sourceId = param.getSourceId();
            String userId = "";
            LocalUserInfo currentUserInfo = VipManager.getCurrentUserInfo();
            if (currentUserInfo != null) {
                userId = currentUserInfo.getUserId();
            }
            return new StringBuilder()
                    .append(UrlBuilder.getWapiUrl())
                    .append("/api/collect/status")
                    .append("?source=").append(source)
                    .append("&uid=").append(userId)
                    .append("&sourceId=").append(sourceId)
                    .append("&q36=").append(Q36Provider.getQ36())
                    .toString();
        }
        return null;
    }


    /**
     * 获取收藏列表
     *
     * @return 收藏列表 url
     */
    public static String likeListUrl(SubscribeListParam param) {
        // commonParams gets the param so processors can add pairs specific to this list. digest,
        // start and count are sent as the param holds them.
        if (param != null) {
            String digest = param.getDigest();
            int start = param.getStart();
            int count = param.getCount();
            String userId = "";
            LocalUserInfo currentUserInfo = VipManager.getCurrentUserInfo();
            if (currentUserInfo != null) {
                userId = currentUserInfo.getUserId();
            }
            return new StringBuilder()
                    .append(UrlBuilder.getArtistFeedsUrl())
                    .append("/qz.s?f=web")
                    .append("&").append(commonParams(param))
                    .append("&type=get_like_list")
                    .append("&uid=").append(userId)
                    .append("&start=").append(start)
                    .append("&count=").append(count)
                    .append("&digest=").append(digest)
                    .toString();
        }
        return null;
    }

    /***
     * 分享
     */
    public static String shareUrl(ShareParam param) {
        // Uses the default common params, so processors see a null param. The request type itself
        // comes from the param.
        if (param != null) {
            String digest = param.getDigest();
            String sid = param.getSid();
            String type = param.getType();
            String uid = "";
            LocalUserInfo currentUserInfo = VipManager.getCurrentUserInfo();
            if (currentUserInfo != null) {
                uid = currentUserInfo.getUserId();
            }
            return new StringBuilder()
                    .append(UrlBuilder.getArtistFeedsUrl())
                    .append("/qz.s?f=web")
                    .append("&").append(defaultCommonParams())
                    .append("&type=").append(type)
                    .append("&uid=").append(uid)
                    .append("&digest=").append(digest)
                    .append("&sid=").append(sid)
                    .toString();
        }
        return null;
    }

    public static String appendUrl() {
        // The three cloud play endpoints differ only in their last path segment, and carry only
        // q36 as a query pair.
        return UrlBuilder.getIxroVikUrl() + "/v2/api/cloud/play/append?q36=" + Q36Provider.getQ36();
    }

    public static String deleteUrl() {
        return UrlBuilder.getIxroVikUrl() + "/v2/api/cloud/play/delete?q36=" + Q36Provider.getQ36();
    }

    public static String queryUrl() {
        return UrlBuilder.getIxroVikUrl() + "/v2/api/cloud/play/query?q36=" + Q36Provider.getQ36();
    }

    /**
     * 有声书 H5 页面
     */
    public static String audioBookH5Url(long albumId, long trackId, boolean fromVip) {
        // These fields stay empty when no user is current. Empty names are dropped further down,
        // but empty uid and sid are still sent.
        String uid = "";
        String sid = "";
        String username = "";
        String nickname = "";
        LocalUserInfo currentUserInfo = VipManager.getCurrentUserInfo();
        if (currentUserInfo != null) {
            uid = currentUserInfo.getUserId();
            sid = currentUserInfo.getSessionId();
            username = currentUserInfo.getName();
            nickname = currentUserInfo.getNickName();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://h5app.zenrevik.cn/m/audiobooksh5/index.html?");
        sb.append("user_id=").append(uid);
        sb.append("&device_id=").append(DeviceInfo2.deviceId);
        sb.append("&session_id=").append(sid);
        sb.append("&album_id=").append(albumId);
        sb.append("&song_id=").append(trackId);
        sb.append("&server_env=").append("prod");
        sb.append("&source=").append(DeviceInfo2.getFullTag());
        sb.append("&channel_id=").append(CHANGTING_CHANNEL);
        sb.append("&version_id=").append(DeviceInfo2.appTag);
        // Names are UTF-8 URL-encoded because they can hold spaces or non-ASCII text. If the
        // encoded result is empty, the pair is left out.
        String userNameEncode = StringUtils.urlEncode(username, "UTF-8");

        if (!TextUtils.isEmpty(userNameEncode)) {
            sb.append("&user_name=").append(userNameEncode);
        }
        String nickNameEncode = StringUtils.urlEncode(nickname, "UTF-8");
        if (!TextUtils.isEmpty(nickNameEncode)) {
            sb.append("&nick_name=").append(nickNameEncode);
        }

        // The boolean is written as the text true or false.
        sb.append("&vipenter=").append(fromVip);
        sb.append("&q36=").append(Q36Provider.getQ36());
        return sb.toString();
    }

    /**
     * VIP 中心
     */
    public static String vipH5Url() {
        // User data comes from VipManager; the name pair is appended only when non-empty.
        String uid = "";
        String sid = "";
        String username = "";
        LocalUserInfo currentUserInfo = VipManager.getCurrentUserInfo();
        if (currentUserInfo != null) {
            uid = currentUserInfo.getUserId();
            sid = currentUserInfo.getSessionId();
            username = currentUserInfo.getName();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://h5app.zenrevik.cn/m/audiobooksh5/index_vip.html?");
        sb.append("server_env=prod");
        sb.append("&user_id=").append(uid);
        sb.append("&session_id=").append(sid);
        sb.append("&from=").append("user_info");
        sb.append("&source=").append(DeviceInfo2.getFullTag());
        sb.append("&q36=").append(Q36Provider.getQ36());
        if (!TextUtils.isEmpty(username)) {
            sb.append("&user_name=").append(username);
        }
        return sb.toString();
    }

    /**
     * 分类内容列表
     */
    public static String filterAlbumsUrl(ClassifyContentParam param) {
        // No null check: param is read at once, so callers must pass a non-null value, as buildUrl
        // does after its instanceof test.
        StringBuilder sb = new StringBuilder()
                .append(UrlBuilder.getIxroVikUrl())
                .append("/v2/api/search/filter/albums?")
                .append(defaultCommonParams())
                .append("&categoryId=").append(param.getCategoryId())
                .append("&classifyId=").append(param.getClassifyId());
        // filterType and sortType are always sent; a null value becomes the text null, because
        // StringBuilder.append writes null that way.
        String filterType = param.getFilterType();
        sb.append("&filterType=").append(filterType);
        String sortType = param.getSortType();
        sb.append("&sortType=").append(sortType);
        // The zero-based index is sent one-based: pageIndex 2 with pageSize 20 gives pn=3&rn=20.
        sb.append("&pn=").append(param.getPageIndex() + 1)
                .append("&rn=").append(param.getPageSize());

        return sb.toString();
    }

    /**
     * 给出所有的筛选条件
     */
    public static String filterListUrl(KeyValueParam param) {
        if (param == null) {
            return null;
        }
        return new StringBuilder()
                .append(UrlBuilder.getIxroVikUrl())
                .append("/v2/api/search/filter/list?")
                .append(defaultCommonParams())
                .append("&categoryId=").append(param.getCategoryId())
                .append("&classifyId=").append(param.getClassifyId())
                .toString();
    }

    /**
     * 精品产品的获取
     */
    public static String boutiqueUrl(BoutiqueParam param) {
        if (param == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String uid = "";
        LocalUserInfo userInfo = VipManager.getCurrentUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
        }
        // pt carries the page type, and pn is one-based as in carRecommendUrl.
        sb.append(UrlBuilder.getIxroVikUrl())
                .append("/ixrovik/api/page/boutique/getBoutiqueData?")
                .append("version=").append(DeviceInfo2.versionCode)
                .append("&").append(defaultCommonParams())
                .append("&userId=").append(uid)
                .append("&pn=").append(param.getPageIndex() + 1)
                .append("&rn=").append(param.getPageSize())
                .append("&pt=").append(param.getPageType());
        return sb.toString();
    }

    /**
     * 获取分类信息
     */
    public static String classifyUrl() {
        // Takes no param data; buildUrl sends any ClassifyParam here.
        StringBuilder sb = new StringBuilder()
                .append(UrlBuilder.getIxroVikUrl())
                .append("/v2/api/product/classify/getClassify?")
                .append(defaultCommonParams());
        return sb.toString();
    }


    /**
     * 查询艺人的所有专辑
     *
     * @param param 参数对象
     */
    public static String artistAlbumUrl(ArtistAlbumParam param) {
        // No common params are added here. vipver and q36 are written directly, and pn keeps the
        // page index unchanged.
        StringBuffer url = new StringBuffer();
        url.append(UrlBuilder.getArtistAlbumListUrl())
                .append("stype=albumlist")
                .append("&mobi=1")
                .append("&pcmp4=1")
                .append("&artistid=").append(param.getArtistId())
                .append("&pn=").append(param.getPageIndex())
                .append("&rn=").append(param.getPageSize())
                .append("&vipver=").append(DeviceInfo2.versionCode)
                .append("&q36=").append(Q36Provider.getQ36());

        return url.toString();
    }

    public static String rankListUrl(RankParam param) {
        // commonQueryParams leaves a trailing &, so pn= follows it directly. pn is sent one-based.
        StringBuffer url = new StringBuffer(UrlBuilder.getIxroVikUrl());
        url.append("/v2/api/product/rank/dataList?");
        url.append(defaultCommonQueryParams());
        url.append("pn=").append(param.getPageIndex() + 1);
        url.append("&rn=").append(param.getPageSize());
        url.append("&tabId=").append(param.getRankType());
        // A negative tag id means no tag filter: tagId -1 leaves out id, while 0 sends id=0.
        if (param.getTagId() >= 0){
            url.append("&id=").append(param.getTagId());
        }
        return url.toString();
    }

    /**
     * Returns a new object on every call, so callers can add their own keys to it.
     */
    public static JSONObject commonJson(@Nullable BaseParam param) {
        JSONObject jo = new JSONObject();
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        try {
            // A stored uid or sid of "0" is treated as no value and sent as an empty string.
            jo.put("uid", "0".equals(uid) ? "" : uid);
            jo.put("sid", "0".equals(sid) ? "" : sid);
            jo.put("devId", DeviceUtils2.getUniqueId());
            jo.put("appUid", DeviceUtils2.getAppUid());
            jo.put("sFrom", "kuwo_sdk");
            jo.put("channel", AppConfig.getChannelTag());
            jo.put("version", DeviceUtils2.appVersion);
            jo.put("user_type", "AP");
            jo.put("carSource", DeviceUtils2.installFileName);
            jo.put("carModel", App.getInstance().getCarModel());
            if (AppConfig.isHttpsEnabled()) {
                jo.put("useHttps", "1");
            }
            // The inner catch keeps the base fields when a processor throws. The outer catch
            // covers a JSONException from put, after which the object is returned partly filled.
            try {
                for (CommonParamProcessor processor : processors) {
                    processor.fillJson(param, jo);
                }
            } catch (Exception e) {
                LogManager.debug(TAG, "http -> getCommonJson-CommonParamProcessor-param:" + param + " e:" + e.getLocalizedMessage());
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, " m:getCommonJson ", e);
        }
        LogManager.debug(TAG, "http -> ChangtingUrlUtils#getCommonJson：" + maskSid(jo));
        return jo;
    }

    public static JSONObject defaultCommonJson() {
        return commonJson(null);
    }

    /**
     * Nothing is cached here: every pair is rebuilt per call. The result ends with &, so the
     * caller's first pair needs no separator, as in user=...&q36=...& followed by
     * type=get_album_info.
     */
    private static String commonQueryParams(@Nullable BaseParam query) {
        StringBuilder sb = new StringBuilder();
        String uid = MultiProcessPrefs.getStringValue("", "login_uid", "");
        String sid = MultiProcessPrefs.getStringValue("", "login_sid", "");
        // -1 is the default when no temporary pay uid is stored.
        int tmpUid = MultiProcessPrefs.getIntValue("", "temporary_pay_uid", -1);

        sb.append("user=").append(DeviceInfo2.deviceId);
        sb.append("&loginUid=").append(uid);
        sb.append("&loginSid=").append(sid);
        sb.append("&localUid=").append(tmpUid);
        sb.append("&carSource=").append(DeviceUtils2.installFileName);
        sb.append("&prod=").append(DeviceInfo2.appTag);
        sb.append("&corp=").append("kuwo");
        sb.append("&vipver=").append(DeviceInfo2.versionCode);
        sb.append("&source=").append(DeviceInfo2.fullTag);
        sb.append("&packageName=").append(DeviceInfo2.getAppPackage());
        sb.append("&packageSign=").append(DeviceInfo2.getSignatureSha1());
        sb.append("&q36=").append(Q36Provider.getQ36());

        try {
            for (CommonParamProcessor processor : processors) {
                String buildParam = processor.buildParam(query);
                if (!TextUtils.isEmpty(buildParam)) {
                    sb.append(buildParam);
                }
            }
        } catch (Exception e) {
            LogManager.debug(TAG, "http -> ChangtingUrlUtils#getCommonParams" + "-e:" + e.getLocalizedMessage());
        }
        // The trailing & is added after any processor output, so the separator rule holds whatever
        // the processors return.
        sb.append("&");
        LogManager.debug(TAG, "http -> ChangtingUrlUtils#getCommonParams" + ":" + maskSid(sb));
        return sb.toString();

    }

    private static String defaultCommonQueryParams() {
        return commonQueryParams(null);
    }

    /**
     * A null param means the processors get no request data.
     */
    private static String defaultCommonParams() {
        return commonParams(null);
    }

    /**
     * 获取搜索的 Url
     *
     * @param param 入参
     * @return 搜索的 Url
     */
    public static String searchUrl(SearchParam param) {
        if (param == null) {
            return null;
        }
        String keyword = param.getKeyword();
        StringBuilder sb = new StringBuilder();
        // The keyword is UTF-8 URL-encoded so spaces and non-ASCII text survive. If encoding
        // throws, the raw keyword is sent.
        try {
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.append(UrlBuilder.getIxroVikUrl())
                .append("/v2/api/search/Search?")
                .append(defaultCommonParams())
                .append("&type=").append(param.getType())
                .append("&wd=").append(keyword)
                .append("&pn=").append(param.getPageIndex() + 1)
                .append("&rn=").append(param.getPageSize())
                .toString();
    }

    /**
     * 获取搜索专辑的 Url
     *
     * @param param 入参
     * @return 搜索专辑的 Url
     */
    public static String searchUrlV2(SearchAlbumParam param) {
        if (param == null) {
            return null;
        }
        String keyword = param.getKeyword();
        // All request data travels as one encrypted JSON payload appended to the search URL, not
        // as separate query pairs.
        StringBuilder urlBuilder = new StringBuilder(KuwoUrls.AudiobookUrls.getBookAlbumSearchUrl());
        // commonJson(param) lets processors fill fields for this search before key, pn and rn are
        // added. A JSONException is ignored, which leaves those keys out.
        JSONObject jo = commonJson(param);
        try {
            jo.put("key", keyword);
            // The page index goes in unchanged here, unlike searchUrl which adds one.
            jo.put("pn", param.getPageIndex());
            jo.put("rn", param.getPageSize());
        } catch (JSONException e) {
        }
        urlBuilder.append(encryptWdbParam(jo.toString()));
        String url = urlBuilder.toString();
        LogManager.debug(TAG, "http -> getSearchUrlV2-url:" + url);
        return url;
    }

    /**
     * Logs the plaintext with session ids masked, then encrypts it. With the asset flag on, the
     * IV-based variant also gets the root dir; otherwise only the cache dir is passed.
     */
    public static String encryptWdbParam(String params) {
        LogManager.info(TAG, "http -> createWDBParam data:" + maskSid(params));
        if (AppConfig.isAssetFlagEnabled()) {
            return StringCrypto.encryptWithIv(params, PathManager.getCacheDir(), PathManager.getRootDir());
        } else {
            return StringCrypto.encrypt(params, PathManager.getCacheDir());
        }
    }


    /**
     * 根据参数类型生成对应的 Url
     *
     * @param param 参数对象
     * @return 对应的 Url
     */
    public static String buildUrl(BaseParam param) {
        // Branches are tested top to bottom and the first match wins, so if one param type extends
        // another, the subtype's check has to stay above it. A null param or an unlisted type
        // returns null.
        if (param instanceof ListParam) {
            return carRecommendUrl((ListParam) param);
        } else if (param instanceof BookInfoParam) {
            return bookInfoUrl((BookInfoParam) param);
        } else if (param instanceof ChapterListParam) {
            return albumMusicUrl((ChapterListParam) param);
        } else if (param instanceof BoutiqueParam) {
            return boutiqueUrl((BoutiqueParam) param);
        } else if (param instanceof ClassifyParam) {
            return classifyUrl();
        } else if (param instanceof KeyValueParam) {
            return filterListUrl((KeyValueParam) param);
        } else if (param instanceof ClassifyContentParam) {
            return filterAlbumsUrl((ClassifyContentParam) param);
        } else if (param instanceof SearchAlbumParam) {
            return searchUrlV2((SearchAlbumParam) param);
        } else if (param instanceof SearchParam) {
            return searchUrl((SearchParam) param);
        } else if (param instanceof RankParam) {
            return rankListUrl((RankParam) param);
        } else if (param instanceof ArtistAlbumParam) {
            return artistAlbumUrl((ArtistAlbumParam) param);
        } else if (param instanceof PageParam) {
            return boughtAudiobookUrl((PageParam) param);
        } else if (param instanceof BookChargeParam) {
            return policyUrl((BookChargeParam) param);
        } else if (param instanceof TimestampParam) {
            return playUrl((TimestampParam) param);
        } else if (param instanceof VipInfoParam) {
            return vipUrl();
        } else if (param instanceof NearChargeParam) {
            return fmNearMusicUrl((NearChargeParam) param);
        } else if (param instanceof PagingParam) {
            return orderUrl((PagingParam) param);
        } else if (param instanceof ShareParam) {
            return shareUrl((ShareParam) param);
        } else if (param instanceof SubscribeListParam) {
            return likeListUrl((SubscribeListParam) param);
        } else if (param instanceof CollectStatusParam) {
            return collectStatusUrl((CollectStatusParam) param);
        } else if (param instanceof RankTagParam){
            return tagListUrl();
        } else if (param instanceof RankDataParam) {
            return dataListUrl((RankDataParam) param);
        } else if (param instanceof SimilarAlbumParam) {
            return similarAlbumUrl((SimilarAlbumParam) param);
        } else if (param instanceof AlbumDetailParam) {
            return albumDetailUrl((AlbumDetailParam) param);
        } else if (param instanceof ModuleBooksParam) {
            return moduleBooksUrl((ModuleBooksParam) param);
        }
        return null;
    }

    private static String moduleBooksUrl(ModuleBooksParam param) {
        // Same encrypted-JSON pattern as searchUrlV2, but built from the default common JSON, so
        // processors see a null param. Failures from put are ignored.
        JSONObject jsonObject = defaultCommonJson();
        try {
            jsonObject.put("currentPage", param.getCurrentPage());
            jsonObject.put("rn", param.getPageSize());
            jsonObject.put("id", param.getId());
        } catch (Exception e) {
        }
        String afterEncrypt = encryptWdbParam(jsonObject.toString());
        String url = UrlBuilder.getBookAlbumUrl() + afterEncrypt;
        // maskSid runs over the whole message, so it also masks the "sid" key inside the JSON.
        LogManager.info(TAG, maskSid("http -> getBooksByModuleId-url:" + url + " param = " + jsonObject));
        return url;
    }

    /**
     * No common params here: uid, the fixed op and ptype flags, versions and q36 are written
     * directly after the pay URL.
     */
    public static String vipUrl() {
        StringBuilder sb = new StringBuilder();
        String uid = "";
        LocalUserInfo userInfo = VipManager.getCurrentUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
        }
        sb.append(UrlBuilder.getPayUrl());
        sb.append("uid=").append(uid);
        sb.append("&op=getvip");
        sb.append("&ptype=vip");
        sb.append("&kwapp=");
        sb.append("0");
        sb.append("&ver=").append(DeviceInfo2.appTag);
        sb.append("&src=").append(DeviceInfo2.getAppPackage());
        sb.append("&q36=").append(Q36Provider.getQ36());
        return sb.toString();
    }


    /**
     * With hasTimestamp false, the result is the pay URL followed directly by &q36=...; with true
     * it is clienttimestamp=<current millis>&q36=....
     */
    public static String buildBaseUrl(boolean  hasTimestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlBuilder.getPayUrl());
        if (hasTimestamp) {
            sb.append("clienttimestamp=").append(System.currentTimeMillis());
        }
        sb.append("&q36=").append(Q36Provider.getQ36());
        return sb.toString();
    }


    /**
     * FM 专辑中相邻音频的 url
     *
     * @param param 附加参数
     */
    public static String fmNearMusicUrl(NearChargeParam param) {
        if (param == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(UrlBuilder.getWapiUrl());
        sb.append("/api/album/data/getFmAlbumNearMusic?");
        // commonParams gets the param so processors can add pairs for this request, and it follows
        // ? with no separator.
        sb.append(commonParams(param));
        sb.append("&mid=").append(param.getMid());
        sb.append("&isContinue=").append(param.getIsContinue());
        sb.append("&sort=").append(param.getSort());
        sb.append("&rn=").append(param.getPageSize());
        return sb.toString();
    }

    public static String orderUrl(PagingParam param) {
        if (param == null) {
            return null;
        }
        // uid and sid come from VipManager and stay empty without a current user. pn is the page
        // index unchanged.
        String uid = "";
        String sid = "";
        LocalUserInfo userInfo = VipManager.getCurrentUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
            sid = userInfo.getSessionId();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(UrlBuilder.getOrderListUrl());
        sb.append("loginUid=").append(uid);
        sb.append("&sid=").append(sid);
        sb.append("&orderType=").append(param.getOrderType());
        sb.append("&pn=").append(param.getPageIndex());
        sb.append("&rn=").append(param.getPageSize());
        sb.append("&q36=").append(Q36Provider.getQ36());
        return sb.toString();
    }

    // 日志中隐藏会话 id
    private static String maskSid(Object text) {
        // The first replacement masks query values up to the next &, so loginSid=ab12&x=1 becomes
        // loginSid=***&x=1. The second masks JSON strings, so "sid":"ab12" becomes "sid":"***".
        // Matching is case-sensitive, so the Sid inside loginSid never matches the plain sid
        // branch.
        return String.valueOf(text)
                .replaceAll("((?:loginSid|sid)=)[^&]*", "$1***")
                .replaceAll("(\"sid\":\")[^\"]*", "$1***");
    }
}
