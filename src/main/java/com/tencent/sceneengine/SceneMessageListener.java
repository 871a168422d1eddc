package com.tencent.sceneengine;

import com.tencent.sceneengine.model.SceneMessage;

/**
 * Receives the scene messages whose trigger conditions are met.
 */
public interface SceneMessageListener {
    void onMessage(SceneMessage msg);
}
