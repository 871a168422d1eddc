/*
 * Holds one PlayProxy built over the shared play core; getPlayProxy returns null until
 * initPlayProxy runs, and each call to initPlayProxy replaces it.
 */
package app.playback6;

import cn.zenrevik.changtingkit.core.play.PlayProxy;

import playcore.PlayCoreProvider;

public class PlayProxyHolder {
  private PlayProxy playProxy;

  public PlayProxy getPlayProxy() {
    return playProxy;
  }

  public void initPlayProxy() {
    this.playProxy = new PlayProxy(PlayCoreProvider.instance.getCore());
  }
}
