/*
 * Checks an app id against a remote service and keeps the resulting partner tier in one shared
 * instance. init loads the last tier and app id from the "appconfig" store. check(appId) starts an
 * asynchronous GET with this object as its HTTP callback. The callbacks parse the JSON reply into
 * a tier, persist it, and report start and end to IPartnerCheckObserver listeners through
 * MessageManager.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPartnerCheckObserver;

import org.json.JSONObject;

public class PartnerUtils implements IHttpNotify {

    private static final String TAG = PartnerUtils.class.getSimpleName();
    private static final String KEY_TYPE = "partner_type";
    private static final String KEY_APP_ID = "partner_app_id";
    private static final PartnerUtils instance = new PartnerUtils();
    /**
     * These tier values are stored in config and sent to observers. End callbacks also use -2,
     * which has no constant, for a failed request or an unparsable reply.
     */
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_PAYED = 1;
    public static final int TYPE_FREE = 0;

    /**
     * In-memory tier, TYPE_INVALID until init or a finished check sets it.
     */
    private int partnerType = TYPE_INVALID;
    private String oldAppId = null;

    private PartnerUtils() {
    }

    public static PartnerUtils getInstance() {
        return instance;
    }

    /**
     * Should run before check: while oldAppId is null, TextUtils.equals(null, "abc") is false, so
     * the first check resets the tier.
     */
    public void init() {
        partnerType = ConfMgr.getIntValue("appconfig", KEY_TYPE, TYPE_INVALID);
        oldAppId = ConfMgr.getStringValue("appconfig", KEY_APP_ID, "");
        LogMgr.e(TAG, "partnerType:" + partnerType + "  oldAppId:" + oldAppId);
    }

    @Override
    public void IHttpNotifyStart(HttpSession httpSession, int total, final HttpResult result) {
        // Only tells observers that a check started; the result is not read here.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK,
                new MessageManager.Caller<IPartnerCheckObserver>() {

                    @Override
                    public void call() {
                        ob.IPartnerCheckObserver_start();
                    }
                });
    }

    @Override
    public void IHttpNotifyProgress(HttpSession httpSession, int curProgress, int fullProgress, byte[] data, int dataLen) {
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, final HttpResult result) {
        // Every finished request is logged before its body is parsed, so unparsable replies are
        // recorded too.
        CgiRequestLog.Properties property = new CgiRequestLog.Properties(CgiSubType.PARTENR);
        property.setHttpResult(result);
        CgiRequestLog.sendLog(property);

        final String text;
        String body = result.getDataString();
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // A missing or non-numeric code falls back to -1 and goes to default;
                // {"data":{"code":1}} gives TYPE_PAYED.
                int code = data.optInt("code", -1);
                switch (code) {
                    case 0:
                        partnerType = TYPE_FREE;
                        text = "免费用户";
                        break;
                    case 1:
                        partnerType = TYPE_PAYED;
                        text = "付费用户";
                        break;
                    default:
                        partnerType = TYPE_INVALID;
                        text = "无效用户";
                }

                ConfMgr.setIntValue("appconfig", KEY_TYPE, partnerType, false);
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK,
                        new MessageManager.Caller<IPartnerCheckObserver>() {

                            @Override
                            public void call() {
                                // partnerType is read from the field when the queued call runs,
                                // while text is captured as set above.
                                ob.IPartnerCheckObserver_end(partnerType, text);
                            }
                        });
            } else {
                // No data object: the tier becomes invalid in memory only, so the stored config
                // keeps its previous value.
                partnerType = TYPE_INVALID;
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK,
                        new MessageManager.Caller<IPartnerCheckObserver>() {

                            @Override
                            public void call() {
                                ob.IPartnerCheckObserver_end(TYPE_INVALID, "无效用户");
                            }
                        });
            }
        } catch (final Exception e) {
            // Malformed JSON lands here with code -2, and partnerType is left unchanged.
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK,
                    new MessageManager.Caller<IPartnerCheckObserver>() {

                        @Override
                        public void call() {
                            ob.IPartnerCheckObserver_end(-2, "解析失败");
                        }
                    });
        }
    }

    @Override
    public void IHttpNotifyFailed(HttpSession httpSession, final HttpResult result) {
        // On transport failure, observers get -2 with the result's code and description, and the
        // tier is unchanged.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK,
                new MessageManager.Caller<IPartnerCheckObserver>() {

                    @Override
                    public void call() {
                        ob.IPartnerCheckObserver_end(-2, "请求失败：" + result.code + "-" + result.errorDescription);
                    }
                });
    }

    /**
     * With "a" loaded by init, check("b") clears the tier in memory and config, stores "b", then
     * requests the URL built from "b".
     */
    public void check(String appId) {
        if (!TextUtils.equals(oldAppId, appId)) {
            LogMgr.e(TAG, "与保存的不一致，设置为无效");
            partnerType = TYPE_INVALID;
            ConfMgr.setIntValue("appconfig", KEY_TYPE, TYPE_INVALID, false);
        }
        ConfMgr.setStringValue("appconfig", KEY_APP_ID, appId, false);
        HttpSession session = new HttpSession();
        session.getAsync(NativeRequestBuilder.buildUrl(appId), this);
    }

    public int getPartnerType() {
        return partnerType;
    }
}
