/*
 * No-op adapter for IAppObserver: all six callbacks have empty bodies, so a subclass overrides
 * only the app events it needs and ignores the rest.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IAppObserver;

public class AppObserver implements IAppObserver {

	@Override
	public void IAppObserver_OnUpdateDatabase() {}

	@Override
	public void IAppObserver_SDCardStateChanged(boolean isMounted) {}

	@Override
	public void IAppObserver_OnLowMemory() {}

	@Override
	public void IAppObserver_NetworkStateChanged(boolean isConn, boolean isWifi) {}

	@Override
	public void IAppObserver_InitFinished() {}

	@Override
	public void IAppObserver_PrepareExitApp() {}
}
