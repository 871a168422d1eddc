/*
 * Receives the loaded scene message API and stores it in sceneMsgApi of the PushProxy held by the
 * SceneReadyListener that created this loader.
 */
package cn.zenrevik.kwmusiccar.push;

import com.tencent.taes.framework.listener.TAESLoadListenerAdapter;
import com.tencent.taes.local.api.scene.ISceneMsgApi;

class SceneApiLoadListener extends TAESLoadListenerAdapter<ISceneMsgApi> {

  final SceneReadyListener listener;

  SceneApiLoadListener(SceneReadyListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(ISceneMsgApi iSceneMsgApi) throws Exception {
    listener.proxy.sceneMsgApi = iSceneMsgApi;
  }
}
