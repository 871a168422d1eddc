/*
 * Static entry point that creates one ServiceManagerImpl and forwards version, support and service
 * lookups to it. Callers build a ServiceConfig and pass it to init, which posts the creation and
 * service.init to TaskRunner. Until that task runs, addListener and removeListener keep listeners
 * in pendingListeners, and the task then moves them onto the new service. Every query except
 * getApiVersion and getLocalVersion throws IllegalStateException while isConnected is false.
 */
package com.tencent.tai.pal.client;

import android.content.Context;
import android.util.Log;

import com.tencent.tai.pal.PalComponent;
import com.tencent.tai.pal.PalServiceManager;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.VersionInfo;
import com.tencent.tai.pal.client.cs.ServiceManagerImpl;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public final class PALServiceManager implements PalComponent{
	//一个app可能依赖多个平台相关的Service来实现功能 service就是这些平台相关的Service的管理者
	private static volatile ServiceManager service = null;
	/**
	 * Holds listeners registered before service exists; guarded by its own monitor and emptied
	 * once init's task creates the service.
	 */
	private static final List<ConnectionListener> pendingListeners = new ArrayList();

	public static int getApiVersion() throws IllegalStateException {
		return 1;// 1表示第一版本的PAL_SDK
	}

	public static String getServiceVersion() throws IllegalStateException {
		if (!isConnected()) {
			throw new IllegalStateException("PALServiceManager : service NOT connected.");
		}
		return service.getServiceVersion();
	}

	public static VersionInfo getLocalVersion() {
		return VersionInfo.getLocalVersion();
	}

	public static PlatformSupportInfo getSupportInfo() throws IllegalStateException {
		if (!isConnected()) {
			throw new IllegalStateException("PALServiceManager : service NOT connected.");
		}
		return service.getSupportInfo();
	}

	public static VersionInfo getRemoteVersion() throws IllegalStateException {
		if (!isConnected()) {
			throw new IllegalStateException("PALServiceManager : service NOT connected.");
		}
		// Only the connection is checked here; the version itself comes from VersionInfo, not from
		// service.
		return VersionInfo.getRemoteVersion();
	}

	public static boolean isConnected() {
		// False until init's task has created the service and the service itself reports a
		// connection.
		return service != null && service.isConnected();
	}

	public static void removeListener(ConnectionListener listener) {
		// Double-checked: service is tested again under the lock, because init's task assigns
		// service before it takes the lock to drain the list. Once service exists, removal goes
		// straight to it.
		if (service == null) 
			synchronized (pendingListeners) {
			if (service == null) {
				pendingListeners.remove(listener);
				return;
			}
		}
		service.removeListener(listener);
	}

	/**
	 * While service is null the listener is queued. The recheck under the lock stops it from
	 * landing in a list that init's task has already cleared.
	 */
	public static void addListener(ConnectionListener listener) {
		if (service == null) 
			synchronized (pendingListeners) {
				if (service == null) {
					pendingListeners.add(listener);
					return;
				}
			}
		service.addListener(listener);
	}

	/**
	 * A null config throws at once, but the rest runs later on TaskRunner, so isConnected can
	 * still be false right after this returns.
	 */
	public static void init(ServiceConfig config) {
		if (config == null) {
			throw new IllegalArgumentException("Illegal argument config:null");
		}
		final Context context = config.getContext();// 拿到平台相关的Context
		final ConnectionListener listener = config.getListener();// 拿到平台相关服务绑定服务状态接口
		TaskRunner.post(new Runnable() {
			public void run() {
				Log.i("PAL_SDK", "PALServiceManager.init context=" + context + " listener=" + listener + " sServiceManager=" + PALServiceManager.service);//打印初始化的服务
				// Only the first run creates the service and drains pending listeners; later init
				// calls reuse it and only repeat service.init.
				if (PALServiceManager.service == null) {
					//初始化service
					PALServiceManager.service = new ServiceManagerImpl();
					//检查消息容器中的接口信息
					synchronized (pendingListeners) {
						for (ConnectionListener listener : PALServiceManager.pendingListeners){
							//将listener绑定到service
							PALServiceManager.service.addListener(listener);
						}
						//清空消息容器
						PALServiceManager.pendingListeners.clear();
					}
				}
				// The config's listener goes to service.init, not to addListener, so it never
				// passes through the pending queue.
				PALServiceManager.service.init(context, listener);
			}
			});
	}


	public static <T> T getService(Class<T> clazz)
			throws IllegalArgumentException, IllegalStateException, FeatureNotSupportedException {

		if (!isConnected()) {
			throw new IllegalStateException("PALServiceManager : service NOT connected.");
		}
		// A class that the platform's support info rejects raises FeatureNotSupportedException
		// instead of reaching the service.
		if (!ServiceSupportChecker.isSupported(getSupportInfo(), clazz)) {
			throw new FeatureNotSupportedException("service Not supported:" + clazz.getName());
		}
		return service.getService(clazz);
	}

	public static final class ServiceConfig implements PalComponent {
		private Context context;
		private ConnectionListener listener;

		/**
		 * Private, so a ServiceConfig comes only from ServiceConfigBuilder, which rejects a null
		 * context; the listener may stay null.
		 */
		private ServiceConfig() {
		}

		public Context getContext() {
			return this.context;
		}

		public ConnectionListener getListener() {
			return this.listener;
		}

		public static final class ServiceConfigBuilder implements PalComponent {
			private Context context;
			private ConnectionListener listener;

			public ServiceConfigBuilder(Context context) {
				if (context == null) {
					throw new IllegalArgumentException("illegal argument null context");
				}
				this.context = context;
			}

			public ServiceConfigBuilder setListener(ConnectionListener listener) {
				this.listener = listener;
				return this;
			}

			public PALServiceManager.ServiceConfig build() {
				PALServiceManager.ServiceConfig config = new PALServiceManager.ServiceConfig();
				config.context = this.context;
				config.listener = this.listener;
				return config;
			}
		}
	}

	public static enum AdaptationMode implements PalComponent {
		REMOTE_ADAPTATION_FIRST, REMOTE_ADAPTATION_ONLY, LOCAL_ADAPTATION_FIRST, LOCAL_ADAPTATION_ONLY, DEFAULT_ADAPTATION_ONLY;
	}

	public abstract interface ConnectionListener extends PalServiceManager {
		public abstract void onConnected(PlatformSupportInfo info);

		public abstract void onDisconnected();

		public abstract void onError(int paramInt);
	}
}
