/*
 * Carries out one parsed JSON command from the page's script bridge on the UI thread, choosing a
 * branch by its "action" string. Play and pay actions become callbacks dispatched through
 * EventCenter to registered observers. Key-value, device, user and config requests are answered by
 * calling back into the page through the owning KwJavaScriptInterfaceEx. Some actions change state
 * on the owner (isNotifyPlayState, mLoginCallBack, the pay-finished flag) that the owner's own
 * methods later read. After the chosen branch completes, the raw JSON is also handed to the
 * owner's mOnJsCallback if one is set.
 */
package cn.zenrevik.unkeep.vip.web;

import a1.EventCenter;
import a1.EventType;

import b1.ActionListener;
import b1.LoginObserver;
import b1.PayObserver;

import cn.zenrevik.base.config.AppConfig;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.mod.userinfo.UserManager;
import cn.zenrevik.unkeep.mod.vip.nologin.NoLoginPlayMgr;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

class JsonActionTask extends EventCenter.Task {
    /**
     * The command object; its "action" field chooses the branch, and its other fields supply that
     * branch's arguments.
     */
    final JSONObject json;
    /**
     * Given to openNewWebPage for "control_inapp_url". processJsonOnUIThread passes the same
     * object as json, so it carries "url", "title" and "showQuestions" next to "action".
     */
    final JSONObject pageJson;
    /**
     * Bridge that queued this task; it provides the JavaScript callback channel and the state
     * fields read and written below.
     */
    final KwJavaScriptInterfaceEx owner;

    JsonActionTask( KwJavaScriptInterfaceEx owner, JSONObject json, JSONObject urlJson) {
        this.owner = owner;
        this.json = json;
        this.pageJson = urlJson;
    }

    @Override
    public void call() {
        // When this bit of the shared switch table is set and the proxy reports the call as
        // supported, the whole command is skipped, including the mOnJsCallback notice at the end.
        // Every call() in this file begins with a guard of this shape, each with its own bit and
        // id.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1962] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 15701).isSupported) {
            return;
        }
        if (json != null) {
            Logger.trace("KwJavaScriptInterfaceEx", "objson:" + json.toString());
        }
        // optString yields "" rather than throwing when "action" is absent.
        String action = json.optString("action");
        if ("control_get_deviceinfo".equals(action)) {
            String deviceInfo = owner.get_dev_info();
            try {
                // Records whether the page wants play notifications. The owner's
                // playControlObserver.onPlay pushes "selectPlayListSong" only while this flag is
                // true, so this request also works as the opt-in.
                owner.isNotifyPlayState = json.optBoolean("notify_play_state");
                owner.nativeCallJavascript("feedback_ardeviceinfo", deviceInfo);
            } catch (Exception e) {
                Logger.error("KwJavaScriptInterfaceEx", " m:processJsonOnUIThread ", e);
            }
        } else if ("album_play".endsWith(action)) {
            // Read before dispatch so the callback can capture them as final locals; optInt and
            // optLong give 0 when the field is missing or not numeric.
            final int payload = json.optInt("payload");
            final long albumId = json.optLong("albumId");
            // Each play branch forwards id, payload and a fixed third argument to playResource on
            // ActionListener observers: 0 for album, 1 for song, 2 for songlist, 3 for billboard
            // and 4 for artist.
            EventCenter.getInstance().dispatch(EventType.ACTION, new EventCenter.EventCallback<ActionListener>() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && ((innerSwitches[1953] >> 6) & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 15631).isSupported) {
                        return;
                    }
                    ((ActionListener) ob).playResource(albumId, payload, 0);
                }
            });

        } else if ("song_play".endsWith(action)) {
            final int payload = json.optInt("payload");
            // Song, songlist, billboard and artist requests carry their id under "id", unlike
            // album, which uses "albumId".
            final long id = json.optLong("id");
            EventCenter.getInstance().dispatch(EventType.ACTION, new EventCenter.EventCallback<ActionListener>() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && ((innerSwitches[1954] >> 2) & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 15635).isSupported) {
                        return;
                    }
                    ((ActionListener) ob).playResource(id, payload, 1);
                }
            });

        } else if ("songlist_play".endsWith(action)) {
            final int payload = json.optInt("payload");
            final long id = json.optLong("id");
            EventCenter.getInstance().dispatch( EventType.ACTION, new EventCenter.EventCallback<ActionListener>() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && ((innerSwitches[1954] >> 3) & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 15636).isSupported) {
                        return;
                    }
                    ((ActionListener) ob).playResource(id, payload, 2);
                }
            });

        } else if ("billboard_play".endsWith(action)) {
            final int payload = json.optInt("payload");
            final long id = json.optLong("id");
            EventCenter.getInstance().dispatch(EventType.ACTION, new EventCenter.EventCallback<ActionListener>() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && ((innerSwitches[1954] >> 4) & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 15637).isSupported) {
                        return;
                    }
                    ((ActionListener) ob).playResource(id, payload, 3);
                }
            });
        } else if ("artist_play".endsWith(action)) {
            final int payload = json.optInt("payload");
            final long id = json.optLong("id");
            EventCenter.getInstance().dispatch(EventType.ACTION, new EventCenter.EventCallback<ActionListener>() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && (innerSwitches[1955] & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 15641).isSupported) {
                        return;
                    }
                    ((ActionListener) ob).playResource(id, payload, 4);
                }
            });
        } else if ("pay_success".endsWith(action)) {
            // The pay type is passed unchanged to onPaySuccess; a missing "type" arrives as "".
            final String type = json.optString("type");
            EventCenter.getInstance().dispatch(EventType.ACTION, new EventCenter.EventCallback<ActionListener>() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && ((innerSwitches[1954] >> 7) & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 15640).isSupported) {
                        return;
                    }
                    ((ActionListener) ob).onPaySuccess(type);
                }
            });

        } else if ("data_keyvalue".endsWith(action)) {
            // Stored under an empty section name, the same section data_getkeyvalue reads from, so
            // the two actions work as a pair.
            String key = json.optString("key");
            String val = json.optString("value");

            AppConfig.setString("", key, val, false);
            // Replies on "feedback_keyvalue" with code 0 and the key. If building or sending that
            // reply throws, a second reply with code 1 and no key is tried, and a failure of that
            // one is only logged.
            try {
                JSONObject info = new JSONObject();
                info.put("code", 0);
                info.put("key", key);
                owner.nativeCallJavascript("feedback_keyvalue", info.toString());
            } catch (Exception e) {
                Logger.error("KwJavaScriptInterfaceEx", " m:processJsonOnUIThread ", e);
                try {
                    JSONObject info = new JSONObject();
                    info.put("code", 1);
                    owner.nativeCallJavascript("feedback_keyvalue", info.toString());
                } catch (Exception e2) {
                    Logger.error("KwJavaScriptInterfaceEx", " m:processJsonOnUIThread ", e);
                }
            }
        } else if ("data_getkeyvalue".endsWith(action)) {
            String key = json.optString("key");
            // A key that was never stored reads back as "", the default passed in.
            String value = AppConfig.getString("", key, "");
            // The success reply carries code, key and value on "feedback_getkeyvalue"; the
            // fallback path sends only code 1.
            try {
                JSONObject info = new JSONObject();
                info.put("code", 0);
                info.put("key", key);
                info.put("value", value);
                owner.nativeCallJavascript("feedback_getkeyvalue", info.toString());
            } catch (Exception e) {
                Logger.error("KwJavaScriptInterfaceEx", " m:processJsonOnUIThread ", e);
                try {
                    JSONObject info = new JSONObject();
                    info.put("code", 1);
                    owner.nativeCallJavascript("feedback_getkeyvalue", info.toString());
                } catch (Exception e2) {
                    Logger.error("KwJavaScriptInterfaceEx", " m:processJsonOnUIThread ", e2);
                }
            }


        } else {
            // From here on, actions are matched with equals and need the exact string. Several
            // branches are empty and only reach the mOnJsCallback notice at the end.
            if ("h5_page_finish".equals(action)) {
            } else if ("control_login".equals(action)) {
                // The name is kept on the owner, where refreshWebLoginMsg later calls it with the
                // login result. Without "callback", the previous name stays, starting as
                // "loginsuccess".
                if (json.has("callback")) {
                    owner.mLoginCallBack = json.optString("callback");
                }

                // Login itself is left to EventType.LOGIN observers; this task does not wait for
                // it.
                EventCenter.getInstance().dispatch(EventType.LOGIN, new EventCenter.EventCallback<LoginObserver>() {
                    @Override
                    public void call() {
                        byte[] innerSwitches = SwordSwitches.switches1;
                        if (innerSwitches != null && ((innerSwitches[1955] >> 1) & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 15642).isSupported) {
                            return;
                        }
                        ((LoginObserver) ob).onLogin();
                    }
                });
            } else if ("control_loadnewpage".equals(action)) {
            } else if ("pay_getuesrinfo".equals(action)) {
                try {
                    // The reply goes to whatever function name the page sent in "callback",
                    // carrying the owner's user info JSON.
                    String callback = json.optString("callback");
                    owner.nativeCallJavascript(callback, owner.getUserInfoJsonStr());
                } catch (Exception e) {
                    Logger.error("KwJavaScriptInterfaceEx", " m:processJsonOnUIThread ", e);
                }
            } else if ("pay_getvipinfo".equals(action)) {
                try {
                    String callback = json.optString("callback");
                    // The reply is getVipUserInfo's result, which is "{}" when no VIP record
                    // exists and "" if reading it failed.
                    owner.nativeCallJavascript(callback, owner.getVipUserInfo());
                } catch (Exception e) {
                    Logger.error("KwJavaScriptInterfaceEx", " m:processJsonOnUIThread ", e);
                }
            } else if ("pay_result".equals(action)) {
                owner.doAcitionForPayResult();

            } else if ("pay_finished".equals(action)) {
                final String type = json.optString("type");
                // The owner's pay-finished flag is set, PayObserver observers get onPayFinished
                // with the page's type, and a PagePaySuccess service log is written with the
                // owner's psrc and music. Either of those values is null if its setter was never
                // called.
                owner.setVipPayFinished(true);
                EventCenter.getInstance().dispatch(EventType.PAY, new EventCenter.EventCallback<PayObserver>() {
                    @Override
                    public void call() {
                        byte[] innerSwitches = SwordSwitches.switches1;
                        if (innerSwitches != null && (innerSwitches[1956] & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 15649).isSupported) {
                            return;
                        }
                        ((PayObserver) ob).onPayFinished(type);
                    }
                });

                ServiceLevelLogger.log(MusicBagLog.LogType.PagePaySuccess, owner.getPsrc(), owner.getMusic());
            } else if ("start_load_dialog".equals(action)) {
                // loadObserver is optional; without one, loading-dialog requests are ignored.
                if (owner.loadObserver != null) {
                    owner.loadObserver.showLoading();
                }
            } else if ("cancel_load_dialog".equals(action)) {
                if (owner.loadObserver != null) {
                    owner.loadObserver.hideLoading();
                }
            } else if ("is_compatible_client_pay".equals(action)) {
                try {
                    String callback = json.optString("callback");
                    // Answers "1" to the named callback without checking anything.
                    owner.nativeCallJavascript(callback, "1");
                } catch (Exception e) {
                    Logger.error("KwJavaScriptInterfaceEx", " m:processJsonOnUIThread ", e);
                }

            } else if ("closercmwindow".equals(action)) {
                // Closing is left to ActionListener observers through closeWindow.
                EventCenter.getInstance().dispatch(EventType.ACTION, new EventCenter.EventCallback<ActionListener>() {
                    @Override
                    public void call() {
                        byte[] innerSwitches = SwordSwitches.switches1;
                        if (innerSwitches != null && ((innerSwitches[1955] >> 7) & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 15648).isSupported) {
                            return;
                        }
                        ((ActionListener) ob).closeWindow();
                    }
                });

            } else if ("user_get_vip".equals(action)) {
            } else if ("close_cur_webfragment".equals(action)) {
            } else if ("control_toast".equals(action)) {
            } else if ("control_get_appconfig".equals(action)) {
                // Reads whatever AppConfig section and key the page names, falling back to the
                // page's "defvalue", and sends the value to the named callback.
                String section = json.optString("section");
                String key = json.optString("key");
                String defValue = json.optString("defvalue");
                String callback = json.optString("callback");
                String value = AppConfig.getString(section, key, defValue);
                owner.nativeCallJavascript(callback, value);
            } else if ("set_title".equals(action)) {
            } else if ("control_inapp_url".equals(action)) {
                // Opening is deferred by 500 ms through OpenWebPageTask, which hands pageJson to
                // the owner's openNewWebPage.
                EventCenter.getInstance().postDelayed(500, new OpenWebPageTask( this));
            } else if ("get_temporary_userinfo".equals(action)) {
                String callback = json.optString("callback");
                // The result arrives later through the owner's callBackTempUserInfoListener, which
                // answers this callback name with device info whether the fetch succeeds or fails.
                NoLoginPlayMgr.getInstance().fetchTempUser(owner.callBackTempUserInfoListener, callback);

            } else if ("enter_payment".equals(action)) {
            } else if ("login_out".equals(action)) {
                // Logout runs only while a user is logged in, so on a logged-out client the
                // request does nothing.
                if (UserManager.isLogin()) {
                    UserManager.logout();
                }

            }
        }

        // Every action that reaches this point, whether or not a branch handled it, is also
        // reported raw to the optional JsCallback set through setOnJsCallback.
        if (owner.mOnJsCallback != null) {
            owner.mOnJsCallback.onJsCallback(json);
        }
    }

}
