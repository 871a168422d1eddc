/*
 * Message-manager task that, when run, notifies WoHttpService's static proxy listener if one is
 * registered.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import cn.zenrevik.core.messagemgr.MessageManager;

final class SetProxyRunner extends MessageManager.Runner {
	@Override
	public void call() {
		WoHttpService.OnSetProxyListener listener = WoHttpService.proxyListener;
		if (listener != null) {
			listener.onProxySet();
		}
	}
}
