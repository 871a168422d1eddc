/*
 * Tracks a partner app's account type in a singleton: -1 for invalid, 0 for free, 1 for paid, with
 * -2 sent to listeners on failures. setPartnerAppId saves the id, resets the stored type when the
 * id differs, and starts an asynchronous HTTP request with this object as the callback. onFinish
 * parses the JSON reply, saves the type under partner_type, and notifies LegacyListener
 * subscribers on MessageId.typeSlot17. loadPartnerState has to run first for the id comparison to
 * see the saved id, because the constructor leaves it null.
 */
package app.userinfo;

import android.text.TextUtils;

import app.base.task.LegacyListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;
import app.log.LogUtil;
import app.config2.PreferenceStore;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.NativeRequestBuilder;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import org.json.JSONObject;

import java.io.IOException;

@Deprecated
public class PartnerTypeChecker implements HttpCallback {
    private static final PartnerTypeChecker INSTANCE;
    private static final String TAG;
    /**
     * Set only by loadPartnerState; setPartnerAppId compares against it but does not assign it.
     */
    private String partnerAppId;
    /**
     * -1 for invalid or unknown, 0 for free, 1 for paid.
     */
    private int partnerType;

    static {
        TAG = "c";
        INSTANCE = new PartnerTypeChecker();
    }

    private PartnerTypeChecker() {
        this.partnerType = -1;
        this.partnerAppId = null;
    }

    /**
     * A different id resets the type to -1 in memory and in preferences before the request, so the
     * old id's type is not reported while the new reply is pending.
     */
    public void setPartnerAppId(String value) {
        boolean equals = TextUtils.equals(this.partnerAppId, value);
        if (!equals) {
            LogUtil.logInfoMessage(TAG, "与保存的不一致，设置为无效");
            this.partnerType = -1;
            PreferenceStore.putInt("appconfig", "partner_type", -1, false);
        }
        PreferenceStore.putString("appconfig", "partner_app_id", value, false);
        HttpSessionWrapper session = new HttpSessionWrapper();
        session.getStringAsync(NativeRequestBuilder.buildUrl(value), this);
    }

    /**
     * Defaults are -1 for the type and an empty string for the id.
     */
    public void loadPartnerState() {
        this.partnerType = PreferenceStore.getInt("appconfig", "partner_type", -1);
        this.partnerAppId = PreferenceStore.getString("appconfig", "partner_app_id", "");
        LogUtil.logInfoMessage(TAG, "partnerType:" + this.partnerType + "  oldAppId:" + this.partnerAppId);
    }

    @Override
    public void onFinish(Cancellable call, final HttpResult result) {
        String response = result.dataToString();
        int partnerTypeTmp = -1;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj != null) {
                String msg = "无效用户";
                switch (dataObj.optInt("code", -1)) {
                    case 0:
                        this.partnerType = 0;
                        partnerTypeTmp = 0;
                        msg = "免费用户";
                        break;
                    case 1:
                        this.partnerType = 1;
                        partnerTypeTmp = 1;
                        msg = "付费用户";
                        break;
                    default:
                        this.partnerType = -1;
                        break;
                }
                // The value kept is partnerTypeTmp; it overwrites what the switch assigned.
                this.partnerType = partnerTypeTmp;
                PreferenceStore.putInt("appconfig", "partner_type", this.partnerType, false);
                final String message = msg;
                // Listeners receive the saved type and the matching message.
                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot17, new MessageManager.TypedSubscriber<LegacyListener>() {
                    @Override
                    public void call() {
                        ob.onLegacyEvent(PartnerTypeChecker.this.partnerType, message);
                    }
                });
            } else {
                this.partnerType = -1;
                MessageManager.getInstance().subscribeMessage(MessageId.typeSlot17, new MessageManager.TypedSubscriber<LegacyListener>() {
                    @Override
                    public void call() {
                        ob.onLegacyEvent(-1, "无效用户");
                    }
                });
            }
        } catch (Exception e) {
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot17, new MessageManager.TypedSubscriber<LegacyListener>() {
                @Override
                public void call() {
                    ob.onLegacyEvent(-2, "解析失败");
                }
            });
        }
    }

    public static PartnerTypeChecker getInstance() {
        return INSTANCE;
    }

    public int getPartnerType() {
        return this.partnerType;
    }

    @Override
    public void onStart(Cancellable call, HttpResult result) {
        CallbackHelper.notifyFinish(this, call, result);
    }

    /**
     * Streamed body chunks are ignored; onFinish reads the whole reply from the HttpResult.
     */
    @Override
    public void onData(Cancellable call, int offset, int cnt, byte[] data, int len) {
    }

    @Override
    public boolean isCancelled() {
        return CallbackHelper.isRetryable(this);
    }

    @Override
    public void onProgress(Cancellable call, long cur, long total) {
        CallbackHelper.notifyProgress(this, call, cur, total);
    }

    @Override
    public void onCancel(Cancellable call) {
        CallbackHelper.notifyStart(this, call);
    }

    @Override
    public void onFailure(Call request, IOException e) {
        CallbackHelper.notifyFailure(this, request, e);
    }

    @Override
    public void onResponseError(Call request, HttpResponse response) {
        CallbackHelper.notifyResponseError(this, request, response);
    }

    /**
     * Listeners get -2 with the result's code and error description.
     */
    @Override
    public void onComplete(Cancellable call, final HttpResult result) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot17, new MessageManager.TypedSubscriber<LegacyListener>() {
            @Override
            public void call() {
                ob.onLegacyEvent(-2, "请求失败：" + result.code + "-" + result.errorDesc);
            }
        });
    }

    /**
     * On retry, listeners are told through onLegacyStart.
     */
    @Override
    public void onRetry(Cancellable call, int code, HttpResult retryResult) {
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot17, new MessageManager.TypedSubscriber<LegacyListener>() {
            @Override
            public void call() {
                ob.onLegacyStart();
            }
        });
    }
}
