/*
 * Connects a SpeechClient to the remote ISpeechService and routes everything the service pushes
 * back into a SessionMessageHub. registerCallbacks first registers the client with a JSON
 * description of the app and reports the SDK version, then installs Binder stubs for recognition
 * events, wakeups, semantic results and speech-to-text. Every stub logs the event, marks the
 * shared CallbackHolder as not idle, parses JSON payloads into model objects where needed, and
 * forwards them to the hub. Which pair of semantic callbacks is installed depends on the
 * VrMetaData version code: duplex stubs that hand a boolean back to the service, or one-way ones.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.wecarspeech.clientsdk.dispatch.SessionMessageHub;
import com.tencent.wecarspeech.clientsdk.model.AppInfo;
import com.tencent.wecarspeech.clientsdk.model.SSRResult;
import com.tencent.wecarspeech.clientsdk.model.STrvResult;
import com.tencent.wecarspeech.clientsdk.model.VrMetaData;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;
import com.tencent.wecarspeech.vframework.IDuplexSSrCallback;
import com.tencent.wecarspeech.vframework.IDuplexSTrvCallback;
import com.tencent.wecarspeech.vframework.ISREventCallback;
import com.tencent.wecarspeech.vframework.ISSRCallback;
import com.tencent.wecarspeech.vframework.ISTrvCallback;
import com.tencent.wecarspeech.vframework.ISpeechService;
import com.tencent.wecarspeech.vframework.IWakeupCallback;
import com.tencent.wecarspeech.vframework.IWeCarCallback;

import org.json.JSONObject;

public class MessageListener {
    /**
     * Remote interface; each registration goes through it and can throw RemoteException.
     */
    private ISpeechService speechService;
    /**
     * Receives every decoded event; the dispatch method called depends on which callback fired.
     */
    private SessionMessageHub eventDispatcher;
    /**
     * Shared activity tracker; every incoming callback sets it to not idle before dispatching.
     */
    private CallbackHolder stateTracker;
    /**
     * Supplies app identity, start delay and VrMetaData, and receives the version code from the
     * registration reply.
     */
    private SpeechClient client;
    /**
     * Cached once at construction and used as the key for the registrations below.
     */
    private String appId;

    /**
     * Only stores collaborators and reads the app id; no remote call happens until
     * registerCallbacks.
     */
    protected MessageListener(SpeechClient client,
                                       ISpeechService speechService,
                                       SessionMessageHub eventDispatcher,
                                       CallbackHolder stateTracker) {
        this.speechService = speechService;
        this.eventDispatcher = eventDispatcher;
        this.client = client;
        this.appId = client.getAppId();
        this.stateTracker = stateTracker;
    }

    /**
     * Runs all registrations inside one try block, so their order matters: if one remote call
     * fails, the ones after it are skipped.
     */
    public void registerCallbacks() {
        String packageName = client.getPkgName();
        String appName = client.getAppName();
        String appSecret = client.getAppKey();
        long startDelay = client.getStartDelay();
        // The app key is passed to AppInfo as its secret, alongside name, package and start delay.
        AppInfo appInfo = new AppInfo(appName, packageName, appSecret, startDelay);
        // The service receives the app description as a JSON string rather than a parcelable
        // object.
        String appInfoStr = GsonUtils.toJson(appInfo);
        ClientLog.debug("MessageListener", "start appInfoStr = " + appInfoStr);

        try {
            // register分发消息服务
            speechService.registerClient(appId, appInfoStr, new IWeCarCallback.Stub() {
                // The reply reaches this stub from the service over Binder, separately from the
                // registerClient call itself.
                @Override
                public void onCallBack(int resultCode, String info) throws RemoteException {
                    // TextUtils.isEmpty is true for both null and "", so an empty reply leaves the
                    // version code untouched.
                    if (!TextUtils.isEmpty(info)) {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            // Expects an object such as {"versionCode":301}, which sets 301; a
                            // missing key or malformed JSON throws JSONException, which is caught
                            // below, so the earlier value stays.
                            client.setVfVersionCode(jsonObject.getInt("versionCode"));
                        } catch (Exception e) {
                            // Parsing failures are only printed, so registration continues even if
                            // the reply is unreadable.
                            e.printStackTrace();
                        }
                    }
                }
            });

            // sdk version
            speechService.setClientSdkVersion(client.getAppId(), SpeechClientMgr.getInstance().getClientSdkVersion());
            // Both variants go to dispatchSREvent; the variant without direction passes 0 as the
            // direction.
            speechService.registerSREventCallback(appId, new ISREventCallback.Stub() {
                @Override
                public void onSREvent(long id, String sceneId, String word, String ssrObject) {
                    ClientLog.debug("MessageListener",
                            "onSREventWithDoa taskId id = " + id +
                                    " semantic= " + ssrObject + ",doaDirectionMode.");
                    // Idle is cleared before dispatch, so any handler that checks the holder
                    // already sees the user as active.
                    stateTracker.setIdle(false);
                    eventDispatcher.dispatchSREvent(id, sceneId, word, ssrObject, 0);
                }

                @Override
                public void onSREventWithDoa(long id, String sceneId, String word, String ssrObject, int doaDirection) {
                    ClientLog.debug("MessageListener",
                            "onSREventWithDoa taskId id = " + id +
                                    " semantic= " + ssrObject + ",doaDirectionMode:" + doaDirection);
                    stateTracker.setIdle(false);
                    eventDispatcher.dispatchSREvent(id, sceneId, word, ssrObject, doaDirection);
                }
            });

            // Wakeups follow the same pattern as SR events: not idle, then dispatch, with 0 as the
            // direction when the service supplies none.
            speechService.registerWakeupCallback(appId, new IWakeupCallback.Stub() {
                @Override
                public void onWakeup(long id, String sceneId, String word) throws RemoteException {
                    ClientLog.debug("MessageListener",
                            "onWakeup" + " session id = " + id + " sceneId= " + sceneId + " word = " + word);
                    stateTracker.setIdle(false);
                    eventDispatcher.dispatchWakeup(id, sceneId, word, 0);
                }

                @Override
                public void onWakeupWithDoa(long id, String sceneId, String word, int doaDirection) throws RemoteException {
                    ClientLog.debug("MessageListener",
                            "onWakeup" + " session id = " + id + " sceneId= " + sceneId
                                    + ", doaDirection = " + doaDirection
                                    + " word = " + word);
                    stateTracker.setIdle(false);
                    eventDispatcher.dispatchWakeup(id, sceneId, word, doaDirection);
                }
            });

            // register session listener
            VrMetaData vrMetaData = client.getVrMetaData();
            // A null VrMetaData takes the else branch; a version code of 300 installs the duplex
            // callbacks, while 299 installs the one-way ones.
            if (vrMetaData != null && vrMetaData.getVersionCode() >= 300) {
                // The duplex stubs return the dispatcher's boolean across Binder, so the hub's
                // result goes back to the service.
                speechService.registerDuplexSSRCallback(appId, new IDuplexSSrCallback.Stub() {
                    @Override
                    public boolean onSSREvent(long id, String ssrInfo, int doaDirection) throws RemoteException {
                        ClientLog.debug("MessageListener",
                                "onSSREvent taskId id = " + id
                                        + ", doaDirection = " + doaDirection
                                        + " semantic= " + ssrInfo);

                        // The raw JSON string becomes an SSRResult before dispatch; the hub never
                        // sees the string.
                        SSRResult ssrResult = GsonUtils.fromJson(ssrInfo, SSRResult.class);

                        stateTracker.setIdle(false);
                        return eventDispatcher.dispatchDuplexSSR(id, ssrResult, doaDirection);
                    }
                });

                // Same as the duplex SSR stub, but the payload is parsed as STrvResult and passed
                // to dispatchDuplexSTrv.
                speechService.registerDuplexSTrvCallback(appId, new IDuplexSTrvCallback.Stub() {
                    @Override
                    public boolean onSTrvEvent(long id, String stvInfo, int doaDirection) throws RemoteException {
                        ClientLog.debug("MessageListener",
                                "onSTrvEvent taskId id = " + id
                                        + ", doaDirection = " + doaDirection
                                        + " semantic= " + stvInfo);
                        STrvResult stvResult = GsonUtils.fromJson(stvInfo, STrvResult.class);
                        //用户交互
                        stateTracker.setIdle(false);
                        return eventDispatcher.dispatchDuplexSTrv(id, stvResult, doaDirection);
                    }
                });

            } else {
                // One-way variant: nothing is returned to the service, and the form without
                // direction passes 0.
                speechService.registerSSRCallback(appId, new ISSRCallback.Stub() {
                    @Override
                    public void onSSREvent(long id, String ssrInfo) throws RemoteException {
                        ClientLog.debug("MessageListener",
                                "onSSREvent taskId id = " + id
                                        + " semantic= " + ssrInfo
                        );
                        SSRResult ssrResult = GsonUtils.fromJson(ssrInfo, SSRResult.class);
                        stateTracker.setIdle(false);
                        eventDispatcher.dispatchSSR(id, ssrResult, 0);
                    }

                    @Override
                    public void onSSREventWithDoa(long id, String ssrInfo, int doaDirection) throws RemoteException {
                        ClientLog.debug("MessageListener",
                                "onSSREvent taskId id = " + id
                                        + " semantic= " + ssrInfo
                        );
                        SSRResult ssrResult = GsonUtils.fromJson(ssrInfo, SSRResult.class);
                        stateTracker.setIdle(false);
                        eventDispatcher.dispatchSSR(id, ssrResult, doaDirection);
                    }
                });

                // One-way STrv callbacks mirror the SSR ones above, with STrvResult parsing and
                // dispatchSTrv.
                speechService.registerSTrvCallback(appId, new ISTrvCallback.Stub() {

                    @Override
                    public void onSTrvEvent(long id, String stvInfo) throws RemoteException {
                        ClientLog.debug("MessageListener",
                                "onSTrvEvent taskId id = " + id
                                        + " semantic= " + stvInfo
                        );
                        STrvResult stvResult = GsonUtils.fromJson(stvInfo, STrvResult.class);
                        //用户交互
                        stateTracker.setIdle(false);
                        eventDispatcher.dispatchSTrv(id, stvResult, 0);
                    }

                    @Override
                    public void onSTrvEventWithDoa(long id, String stvInfo, int doaDirection) throws RemoteException {
                        ClientLog.debug("MessageListener",
                                "onSTrvEvent taskId id = " + id
                                        + ", doaDirection = " + doaDirection
                                        + " semantic= " + stvInfo
                        );
                        STrvResult stvResult = GsonUtils.fromJson(stvInfo, STrvResult.class);
                        //用户交互
                        stateTracker.setIdle(false);
                        eventDispatcher.dispatchSTrv(id, stvResult, doaDirection);
                    }
                });
            }

            // stt
            speechService.registerSTTCallback(appId, new ISSRCallback.Stub() {
                // Speech-to-text reuses the ISSRCallback shape, so its payload is parsed as
                // SSRResult.
                @Override
                public void onSSREvent(long id, String sttResultJson) throws RemoteException {
                    ClientLog.debug("MessageListener",
                            "onSTTEvent taskId id = " + id
                                    + ", doaDirection = "
                                    + " semantic= " + sttResultJson);
                    SSRResult ssrResult = GsonUtils.fromJson(sttResultJson, SSRResult.class);
                    stateTracker.setIdle(false);
                    // dispatchSTT takes no direction, so both variants end in the same call and
                    // any DOA value is dropped.
                    eventDispatcher.dispatchSTT(id, ssrResult);
                }

                @Override
                public void onSSREventWithDoa(long id, String sttResultJson, int doaDirection) throws RemoteException {
                    ClientLog.debug("MessageListener",
                            "onSTTEvent taskId id = " + id
                                    + ", doaDirection = " + doaDirection
                                    + " semantic= " + sttResultJson);
                    SSRResult ssrResult = GsonUtils.fromJson(sttResultJson, SSRResult.class);
                    stateTracker.setIdle(false);
                    // Same path as the variant without direction; doaDirection is only logged.
                    eventDispatcher.dispatchSTT(id, ssrResult);
                }
            });
        } catch (RemoteException re) {
            // A RemoteException aborts the remaining registrations; callbacks registered before
            // the failure stay registered, and no error reaches the caller.
            re.printStackTrace();
        }
    }
}
