/*
 * Reacts to the Scene component loading: onSuccess asks the TAES framework for the local
 * ISceneMsgApi and passes a SceneApiLoadListener that stores the result in the proxy.
 * Not-initialized and unsupported-API errors are logged, and a load failure is ignored.
 */
package cn.zenrevik.kwmusiccar.push;

import android.util.Log;

import com.tencent.taes.exception.TAESApiNotSupportException;
import com.tencent.taes.exception.TAESNotInitException;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.api.scene.ISceneMsgApi;

class SceneReadyListener implements TAESCommonListener {
  final PushProxy proxy;

  SceneReadyListener(PushProxy pushProxy) {
    proxy = pushProxy;
  }

  @Override
  public void onSuccess() {
    try {
      TAESFrameworkManager.getInstance().getLocalApi("Scene", ISceneMsgApi.class, null, new SceneApiLoadListener(this));
    } catch (TAESNotInitException | TAESApiNotSupportException e) {
      Log.e("mqtt_PushProxy", "getLocalApi error", e);
    }
  }

  @Override
  public void onFail(int i, String s) {
      // ignore
  }
}
