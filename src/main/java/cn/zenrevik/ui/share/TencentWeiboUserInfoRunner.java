/*
 * Fetches the signed-in account's nickname with the UserAPI client and the supplied OAuthV2 token.
 * It stores the name under "tweibo" and notifies IOAuthObserver listeners through MessageManager.
 * run makes a blocking network call, and TencentWeiboItem starts it on a KwThreadPool thread.
 */
package cn.zenrevik.ui.share;

import android.text.TextUtils;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IOAuthObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.share.AccessTokenUtils;

import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentWeiboUserInfoRunner implements Runnable {
    private static final String JSON = "json";

    private OAuthV2 oAuthV2;

    public TencentWeiboUserInfoRunner(OAuthV2 oAuthV2) {
        this.oAuthV2 = oAuthV2;
    }

    @Override
    public void run() {
        UserAPI userAPI = new UserAPI("2.a");
        String response = null;
        JSONObject json = null;
        try {
            response = userAPI.info(oAuthV2, JSON);
            json = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the request or the parse fails, json stays null and nothing is saved or announced.
        if (json != null) {
            String msg = json.optString("msg");
            String ret = json.optString("ret");
            // Only ret "0" with msg "ok" reads the data object, and only a non-empty name is saved
            // and announced.
            if ("0".equals(ret) && "ok".equals(msg)) {
                try {
                    json = json.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (json != null) {
                    String nickname = json.optString("name");
                    if (!TextUtils.isEmpty(nickname)) {
                        AccessTokenUtils.doSaveUserInfoByType(MainActivity.getInstance(), null, nickname, "tweibo");
                        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_OAUTH,
                                new MessageManager.Caller<IOAuthObserver>() {
                                    @Override
                                    public void call() {
                                        ob.IOAuthObserver_OnGetName("tweibo");
                                    }
                                });
                    }
                }
            }
        }
    }
}
