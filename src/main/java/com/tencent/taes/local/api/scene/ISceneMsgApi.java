/*
 * Declares the scene-message service. It covers listener registration for scene, system, operation
 * and push messages, mini-program queries along a route or nearby, action dispatch, and the push
 * connection state. Most registrations come as add/remove or register/unregister pairs that take
 * the same listener, so a caller must keep the instance it registered in order to remove it later.
 */
package com.tencent.taes.local.api.scene;

import android.support.annotation.NonNull;

import com.tencent.sceneengine.Category;
import com.tencent.sceneengine.ConditionValidator;
import com.tencent.sceneengine.IQueryCallback;
import com.tencent.sceneengine.SceneMessageListener;
import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taespushclient.ConnectionStateListener;
import com.tencent.taimessage.action.ActionHandler;
import com.tencent.taimessage.mode.OperationSceneMsg;

public interface ISceneMsgApi extends AbstractApi {
    public void addSceneMessageListener(SceneMessageListener listener);


    public void removeSceneMessageListener(SceneMessageListener listener);


    public void removeSystemSceneMsgListener(SceneMessageListener listener);


    public void addSystemSceneMsgListener(SceneMessageListener listener);


    /**
     * Both queries return nothing directly; their results can only reach the caller through the
     * supplied IQueryCallback.
     */
    public void queryMiniProgramsAlongRoute(Category poiCategory, String origin, String destination, String keyWords, IQueryCallback queryCallback);

    /**
     * The coordinates are passed as strings and the search range as a float.
     */
    public void queryMiniProgramsNearby(Category category, String lan, String lng, float range, IQueryCallback queryCallback);


    public void dispatchAction(String appId, String pageName, String action);


    @Deprecated
    public void registerNoticeBarAction(String appId, String pageName, ActionHandler handler);


    @Deprecated
    public void unregisterNoticeBarAction(String appId, String pageName, ActionHandler handler);

    public void registerOperationMsgListener(IOperationMsgListener listener);

    public void registerPushConnectionStateListener(ConnectionStateListener listener);

    public void unregisterPushConnectionStateListener(ConnectionStateListener listener);

    /**
     * Returns the current push connection state as a plain int code, which can be read without
     * registering a ConnectionStateListener.
     */
    public int getPushConnectionState();

    public void unregisterOperationMsgListener(IOperationMsgListener listener);

    @Deprecated
    public void registerMapMarkerAction(String sceneId, String appId, ActionHandler mapMarkerHandler);

    @Deprecated
    public void unregisterMapMarkerAction(String sceneId, String appId, ActionHandler mapMarkerHandler);

    @Deprecated
    public void registerOperationAction(String sceneId, String appId, ActionHandler operationActionHandler);

    @Deprecated
    public void unregisterOperationAction(String sceneId, String appId, ActionHandler operationActionHandler);

    public void showOperationSceneMsg(OperationSceneMsg msg);

    public void removeAllListeners();

    /**
     * Validators are keyed by an int message type, and unregistering names only that type, not the
     * validator instance.
     */
    public void registerMsgValidator(int msgType, ConditionValidator validator);

    public void unRegisterMsgValidator(int msgType);

    /**
     * Push listeners are keyed by a String message type, and removal takes just the type. The
     * default listener pair below instead removes by listener instance.
     */
    public void addPushListener(@NonNull String msgType, @NonNull IPushListener listener);

    public void removePushListener(@NonNull String msgType);

    public void addDefaultPushListener(@NonNull IPushListener listner);

    public void removeDefaultPushListener(@NonNull IPushListener listener);
}
