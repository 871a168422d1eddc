/*
 * Sends synchronous HTTP requests to the radio server and returns the raw response bytes. Each
 * public method picks a code from RadioDef.RequestType and goes through a buildUrl overload into
 * __buildUrl, which checks the arguments for that type and assembles the query string.
 * requestRadioInterface then fetches the URL, reports a CGI log entry and wraps the bytes in a
 * BytesResult. A rejected argument, an exception while building, or a failed HTTP result all
 * become a null return. Music requests also append the paging offset that RadioJsonParser saved
 * for the first fid after an earlier response.
 */
package cn.zenrevik.mod.radio;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiRadioMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.unkeep.base.bean.BytesResult;
import cn.zenrevik.unkeep.base.utils.CopyrightInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 电台服务器请求类，提供各种电台接口功能
 */
public class RadioAccessorImpl implements IRadioAccessor {

    private static final String TAG = "IRadioAccessorImpl";

    /**
     * Joins the fids with commas and no spaces: {101, 202} gives "101,202", and null or an empty
     * array gives an empty string.
     */
    private String bulidFidsList(int[] fids) {
        if (fids == null) {
            return "";
        }
        StringBuilder fidsList = new StringBuilder();
        for (int i = 0; i < fids.length; i++) {
            if (i != 0) {
                fidsList.append(",");
            }
            fidsList.append(fids[i]);
        }
        return fidsList.toString();
    }

    /**
     * Gathers the type-specific parameters in url first. It then builds the final string as
     * prefix, type, uid, login and ver, followed by those parameters, then the fixed paytag=1,
     * encode=utf8 and carSource. For GET_USERCOUNT with fids {7, 9} and uid 0, the query reads
     * type=3&uid=0&login=0&ver=<app version>&fid=7,9&paytag=1&encode=utf8&carSource=<source>.
     * Returns null when the arguments don't fit the type.
     */
    private StringBuilder __buildUrl(int requestType, int[] fids, int size, long mid, int mtaste, String cat) {
        StringBuilder url = new StringBuilder();
        LogMgr.debug(TAG,"[__buildUrl] requestType = " + requestType);
        switch (requestType) {
            // GET_USERCHANNELS and GET_SYSCHANNELS add no parameters of their own.
            case RadioDef.RequestType.GET_USERCHANNELS: {
                break;
            }
            // Falls through on purpose so that the user-channel sync and leaving a channel share
            // the fid check and parameter of the listener count.
            case RadioDef.RequestType.SYNCHRONIZE_USERCHANNEL: // continue;
            case RadioDef.RequestType.LEAVE_CHANNEL:
            case RadioDef.RequestType.GET_USERCOUNT:{
                if(fids == null || fids.length < 1){
                    LogMgr.error(TAG, "[__buildUrl] fids is empty");
                    return null;
                }
                url.append("&fid=").append(bulidFidsList(fids));
                break;
            }
            case RadioDef.RequestType.GET_SYSCHANNELS:
                break;
            // The music list needs at least one fid and a size of at least 1, so a size of 0 is
            // rejected here.
            case RadioDef.RequestType.GET_MUSICLIST: {
                if (fids == null || fids.length < 1) {
                    LogMgr.error(TAG, "[__buildUrl] fids is empty");
                    return null;
                }
                if (size < 1) {
                    LogMgr.error(TAG, "[__buildUrl] size less than 1");
                    return null;
                }
                url.append("&fid=").append(bulidFidsList(fids));
                url.append("&size=").append(size);
                String kid = DeviceUtils.getKid();
                if (!kid.equalsIgnoreCase("")) {
                    url.append("&kid=").append(kid);
                }
                url.append("&version=").append(2);
                url.append("&locationid=").append(CopyrightInfo.getLocationId());
                break;
            }
            case RadioDef.RequestType.PLAY_OPTION: {
                // Only this type demands exactly one fid. mid must be positive, and mtaste may be
                // any value except UNSUPPORT_TYPE (0), so LIKE, UNLIKE, CUT and COMPLETE all pass.
                if (fids == null || fids.length != 1) {
                    LogMgr.error(TAG, "[__buildUrl] fids is empty");
                    return null;
                }
                if (mid <= 0) {
                    LogMgr.error(TAG, "[__buildUrl] mid <= 0");
                    return null;
                }
                if (mtaste == RadioDef.OptionType.UNSUPPORT_TYPE) {
                    LogMgr.error(TAG, "[__buildUrl] mtaste == OptionType.UNSUPPORT_TYPE");
                    return null;
                }
                url.append("&fid=").append(bulidFidsList(fids));
                url.append("&mid=").append(mid);
                url.append("&mtaste=").append(mtaste);
                break;
            }
            case RadioDef.RequestType.GET_TYPECHANNELS: { // 取分类电台
                // Only a null category is rejected here, because synRequestChannelsByType already
                // stops empty ones. The category is percent-encoded in GBK, and a missing charset
                // yields null.
                if(cat == null){
                    LogMgr.error(TAG, "[__buildUrl] cat is empty");
                    return null;
                }
                url.append("&cat=");
                try {
                    url.append(URLEncoder.encode(cat, "gbk"));
                } catch (UnsupportedEncodingException e) {
                    LogMgr.error(TAG,"[__buildUrl] nvalid char encoding");
                    return null;
                }
                break;
            }
            case RadioDef.RequestType.GET_CHANNELINFO: {
                if(fids == null || fids.length < 1){
                    LogMgr.error(TAG, "[__buildUrl] fids is empty");
                    return null;
                }
                url.append("&fid=").append(bulidFidsList(fids));
                break;
            }
            // UNSUPPORTED_TYPE (0) and any unknown code end here with a null URL.
            default: {
                LogMgr.error(TAG,"_build url: invalid request type");
                return null;
            }
        }
        //根据当前用户状态设置登录参数
        long uid = getCurrentUserId();
        StringBuilder urlBuilder = new StringBuilder(KuwoUrl.UrlDef.NEWRADIO_URL.getUrl()).append("type=").append(requestType).append("&uid=").append(uid);
        if (uid > 0) {
            urlBuilder.append("&login=").append(1);
        } else {
            urlBuilder.append("&login=").append(0);
        }
        urlBuilder.append("&ver=").append(DeviceUtils.appVersion).append(url).append("&paytag=").append(1).append("&encode=").append("utf8");
        urlBuilder.append("&carSource=").append(DeviceUtils.carSource);
        return urlBuilder;
    }

    /**
     * The shorter overloads fill unused arguments with 0 or null, which __buildUrl accepts only
     * for types that don't check those arguments.
     */
    private StringBuilder buildUrl(int requestType){
        return buildUrl(requestType, null, 0, 0, 0, null);
    }

    private StringBuilder buildUrl(int requestType, int[] fids) {
        return buildUrl(requestType, fids, 0, 0, 0, null);
    }

    private StringBuilder buildUrl(int requestType, String cat) {
        return buildUrl(requestType, null, 0, 0, 0, cat);
    }

    private StringBuilder buildUrl(int requestType, int[] fids, int size) {
        return buildUrl(requestType, fids, size, 0, 0, null);
    }

    private StringBuilder buildUrl(int requestType, int[] fids, long mid, int mtaste) {
        return buildUrl(requestType, fids, 0, mid, mtaste,null);
    }

    /**
     * Any exception thrown while building is printed and turned into null, the same result as a
     * rejected argument.
     */
    private StringBuilder buildUrl(int requestType, int[] fids, int size, long mid, int mtaste, String cat) {
        try {
            return __buildUrl(requestType, fids, size, mid, mtaste, cat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private long getCurrentUserId() {
        return 0;
    }

    /**
     * A null URL returns null without a network call, so every building failure ends here.
     * Otherwise it fetches with a 10-second timeout and wraps the raw response bytes in a
     * BytesResult of type bytes.
     */
    private BytesResult requestRadioInterface(StringBuilder url) {
        if(url == null){
            LogMgr.warn(TAG, "[requestRadioInterface] invalid url!");
            return null;
        }
        String urlString = url.toString();
        LogMgr.debug(TAG,"[requestRadioInterface] url = " + urlString);
        HttpSession httpsession = new HttpSession();
        httpsession.setTimeout(10 * 1000L);
        HttpResult res = httpsession.fetch(urlString);
        // The CGI log is reported before the result check, so failed requests are recorded too,
        // and every request type gets the same RADIO_INFOS mode.
        CgiSubType subType = CgiSubType.RADIO;
        subType.setMode(new CgiRadioMode("RADIO_INFOS"));
        CgiRequestLog.Properties prop = new CgiRequestLog.Properties(subType);
        prop.setHttpResult(res);
        CgiRequestLog.report(prop);
        if (!res.isOk()) {
            LogMgr.error(TAG,"[requestRadioInterface] url = " + urlString + ", err info: " + res.errorDescription);
            return null;
        }
        BytesResult requestBytes = new BytesResult();
        requestBytes.type = BytesResult.ResultType.bytes;
        requestBytes.data = res.data;
        return requestBytes;
    }

    @Override
    public BytesResult synRequestRadioInfos(int fids[]) {
        // Rejects a null or empty fid array before building, the same check __buildUrl applies to
        // GET_CHANNELINFO.
        if(fids == null || fids.length < 1){
            return null;
        }
        StringBuilder url = buildUrl(RadioDef.RequestType.GET_CHANNELINFO, fids);
        return requestRadioInterface(url);
    }

    @Override
    public BytesResult synRequestChannelsByType(String cat) {
        if(TextUtils.isEmpty(cat)){
            return null;
        }
        StringBuilder url = buildUrl(RadioDef.RequestType.GET_TYPECHANNELS, cat);
        return requestRadioInterface(url);
    }

    @Override
    public BytesResult synRequestRadioListenersCount(int[] fids) {
        // There is no pre-check here; __buildUrl rejects null or empty fids, and the null URL
        // makes the request return null.
        StringBuilder url = buildUrl(RadioDef.RequestType.GET_USERCOUNT, fids);
        return requestRadioInterface(url);
    }

    @Override
    public BytesResult synRequestRadioMusics(int[] fids, int size) {
        StringBuilder url = buildUrl(RadioDef.RequestType.GET_MUSICLIST, fids, size);
        // A null URL means fids or size was rejected; nothing is appended and null is returned.
        if(url != null){
            // Only the first fid keys the stored offset: fids {12, 34} read "radio12", defaulting
            // to 0. The offset is appended after carSource because the builder is already
            // complete.
            long offset = ConfMgr.getLongValue("quku", "radio" + fids[0], 0L);
            url.append("&offset=").append(offset);
            LogMgr.info("RadioOffset","get fid = " + fids[0] + "offset = " + offset);
        }
        return requestRadioInterface(url);
    }

    @Override
    public BytesResult synReportOperation(int fid, long mid, int mtaste) {
        // Wrapping the single fid in a one-element array meets PLAY_OPTION's exactly-one-fid rule.
        StringBuilder url = buildUrl(RadioDef.RequestType.PLAY_OPTION, new int[]{fid}, mid, mtaste);
        return requestRadioInterface(url);
    }

    @Override
    public BytesResult synReportLeaveChannel(int fid) {
        StringBuilder url = buildUrl(RadioDef.RequestType.LEAVE_CHANNEL, new int[]{fid});
        return requestRadioInterface(url);
    }

    @Override
    public BytesResult synRequestMainPageChannels() {
        StringBuilder url = buildUrl(RadioDef.RequestType.GET_SYSCHANNELS);
        return requestRadioInterface(url);
    }

}
