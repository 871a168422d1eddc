/*
 * Binder stub that serves the account features to client processes, turning each AIDL call into a
 * call on the AccountManager singleton, on DeviceInfoManager or on an AppletNetUtils instance.
 * Asynchronous calls wrap the client's AIDL callback in an in-process callback and forward the
 * result. A RemoteException from a client that has gone away is logged, not rethrown. Several
 * calls take a JSON string and map named fields to TriggerSource or UIMode, logging and dropping
 * the call if parsing fails. Client listeners are tracked by appId and removed when the client's
 * binder dies.
 */
package com.tencent.taes.account.server;

import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.taes.account.AccountLog;
import com.tencent.taes.account.AccountManager;
import com.tencent.taes.account.b.LogoutCallback;
import com.tencent.taes.account.b.AuthQrCodeCallback;
import com.tencent.taes.account.b.TaiAccountInfoCallback;
import com.tencent.taes.account.b.WeCarContractCallback;
import com.tencent.taes.account.b.WeCarAccountCallback;
import com.tencent.taes.account.bean.RequestTriggerSource;
import com.tencent.taes.account.c.AppletNetUtils;
import com.tencent.taes.account.deviceinfo.DeviceInfoManager;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.DebugInfo;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.taes.remote.api.account.listener.IAccountEventListener;
import com.tencent.taes.remote.api.account.listener.IAccountListener;
import com.tencent.taes.remote.api.account.listener.IChannelCallback;
import com.tencent.taes.remote.api.account.listener.IDeviceIdsCallback;
import com.tencent.taes.remote.api.account.listener.IMossCallBack;
import com.tencent.taes.remote.api.account.listener.ITAIContractCallback;
import com.tencent.taes.remote.api.account.listener.ITAIRefreshAccessCodeCallback;
import com.tencent.taes.remote.api.account.listener.ITAIUserInfo;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountServiceBinder extends IAccountService.Stub {

	private static final String TAG = "AccountServiceBinder";

	/**
	 * Binder of each registered listener, keyed by appId; added in registerClient and removed only
	 * by that client's death recipient. Registering the same appId again replaces the stored
	 * binder.
	 */
	private final Map<String, IBinder> mBinderMap = new HashMap<>();

	/**
	 * One instance shared by all the applet calls at the end of the class.
	 */
	private AppletNetUtils mAppletNetUtils = new AppletNetUtils();

	public AccountServiceBinder() {
		// Both run when the binder is created, so the HTTP layer and the manager are set up before
		// any client call is served.
		TaaHttpRequest.init();
		AccountManager.getInstance().init(ContextHolder.getContext());
	}

	private String convertTriggerSourceToPkgName(TriggerSource triggerSource) {
		String defPkgName = AccountManager.getInstance().getContextPackageName();
		// Checked first because a switch on a null enum throws NullPointerException.
		if (triggerSource == null) {
			return defPkgName;
		}
		// Each listed source maps to a fixed package name; unlisted sources get the same fallback
		// as null.
		switch (triggerSource) {
			case navi:
				return "com.tencent.wecarnavi";
			case suixing:
				return "com.tencent.wecar";
			case speech:
				return "com.tencent.wecarspeech";
			case iqt:
				return "cn.zenrevik.kwmusiccar";
			case mpp:
				return "com.tencent.wecarmas";
			default:
				return defPkgName;
		}
	}

	@Override
	public void updateSessionKey(String sessionKey, long nonce) {
		AccountManager.getInstance().updateSessionKey(sessionKey);
		AccountManager.getInstance().updateNonce(nonce);
	}

	@Override
	public void registerClient(String appId, Map appInfo, IAccountEventListener accountEventListener) {
		AccountLog.d(TAG, "#registerClient clientId: " + appId + " appInfo " + appInfo + " accountEventListener: " + accountEventListener);
		// With no listener there is nothing to notify or watch for death, so the client is not
		// registered.
		if (accountEventListener == null) {
			AccountLog.d(TAG, "registerAccountClient appId = " + appId + " -accountEventListener is null!");
			return;
		}

		AccountManager.getInstance().registerClientListener(appId, accountEventListener);

		final IBinder token = accountEventListener.asBinder();
		mBinderMap.put(appId, token);
		try {
			// When the client process dies, its listener is removed from AccountManager and its
			// binder from the map, so events stop going to a dead client. If linking throws, only
			// a log line is written.
			token.linkToDeath(new IBinder.DeathRecipient() {
				@Override
				public void binderDied() {
					AccountLog.d(TAG, "registerAccountClient onClientBinderDied appId = " + appId);
					AccountManager.getInstance().removeClientListener(appId);
					mBinderMap.remove(appId);
				}
			}, 0);
		} catch (RemoteException e) {
			AccountLog.e(TAG, "registerAccountClient error:", e);
		}
	}

	@Override
	public long getNonce() {
		return AccountManager.getInstance().getNonce();
	}

	@Override
	public String getAccountDebugInfo() {
		DebugInfo debugInfo = AccountManager.getInstance().getDebugInfo();
		// HTML escaping is off, so characters such as < > = & stay literal in the JSON instead of
		// becoming unicode escapes.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		return gson.toJson(debugInfo);
	}

	@Override
	public void getWeCarAccount(final IAccountListener listener) {
		// Uses this service's own package name, not the caller's, and marks the request as
		// user-triggered.
		String packageName = ContextHolder.getContext().getPackageName();
		AccountLog.i(TAG, "getWeCarAccount, packageName=" + packageName);
		AccountManager.getInstance().getWecarAccount(packageName, RequestTriggerSource.USER, new WeCarAccountCallback() {
			@Override
			public void onSuccess(WeCarAccount account) {
				try {
					if (null != listener) {
						listener.onSuccess(account);
					}
				} catch (RemoteException e) {
					AccountLog.e(TAG, "getWeCarAccount", e);
				}
			}

			@Override
			public void onError(int code, String msg) {
				AccountLog.d(TAG, "getWeCarAccount error code=" + code + ", msg=" + msg);
				try {
					if (null != listener) {
						// Only the code reaches the client; the message survives only in the log
						// line above.
						listener.onError(code);
					}
				} catch (RemoteException e) {
					AccountLog.e(TAG, "getWeCarAccount", e);
				}
			}
		});

	}

	@Override
	public WeCarAccount getWeCarAccountSync() {
		return AccountManager.getInstance().getWecarAccount();
	}

	@Override
	public WeCarContract checkContract(int serviceType) {
		// Runs on the calling binder thread and returns the manager's answer directly;
		// checkContractAsync delivers the same lookup through a callback.
		return AccountManager.getInstance().getWeCarContract(serviceType);
	}

	@Override
	public void checkContractAsync(int serviceType, final ITAIContractCallback callback) throws RemoteException {
		AccountManager.getInstance().getWeCarContract(serviceType, new WeCarContractCallback() {
			@Override
			public void onSuccess(WeCarContract weCarContract) {
				if (null != callback) {
					try {
						callback.onSuccess(weCarContract);
					} catch (RemoteException e) {
						AccountLog.e(TAG, "checkContractAsync", e);
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				if (null != callback) {
					try {
						callback.onError(code, msg);
					} catch (RemoteException e) {
						AccountLog.e(TAG, "checkContractAsync", e);
					}
				}
			}
		});
	}

	@Override
	public void getTaiAccountInfo(int serviceType, Map data, String wecarId, final ITAIUserInfo callback) {
		AccountManager.getInstance().getTaiAccountInfo(wecarId, serviceType, data, RequestTriggerSource.USER, new TaiAccountInfoCallback() {
			@Override
			public void onSuccess(String userInfo) {
				if (null != callback) {
					try {
						callback.onResult(userInfo);
					} catch (RemoteException e) {
						AccountLog.e(TAG, "getTaiAccountInfo", e);
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				AccountLog.d(TAG, "getTaiAccountInfo error code=" + code + ", msg=" + msg);
				if (null != callback) {
					try {
						// Errors also arrive through onResult, with the message string in place of
						// user info, so the client can only tell them apart by content.
						callback.onResult(msg);
					} catch (RemoteException e) {
						AccountLog.e(TAG, "getTaiAccountInfo", e);
					}
				}
			}
		});
	}

	@Override
	public boolean removeTXAccount(TxAccount account) {
		AccountManager.getInstance().removeTXAccount(account);
		// Returns true whatever the removal call did.
		return true;
	}

	@Override
	public boolean removeWeCarAccount() {
		AccountManager.getInstance().removeWecarAccount();
		return true;
	}

	@Override
	public void openLoginDialog(final String triggerSource) {
		AccountLog.d(TAG, "openLoginDialog json=" + triggerSource);

		try {
			// Expects JSON such as {"triggerSource":"navi"}. A missing key gives an empty name,
			// and valueOf then throws IllegalArgumentException; that, like bad JSON, is caught
			// below and no dialog opens.
			final JSONObject dataJson = new JSONObject(triggerSource);
			String triggerSourceName = dataJson.optString("triggerSource");

			TriggerSource triggerSourceEnum = TriggerSource.valueOf(triggerSourceName);
			AccountManager.getInstance().openLoginDialog(triggerSourceEnum);
		} catch (Exception e) {
			AccountLog.e(TAG, "openLoginDialog json=" + triggerSource, e);
		}

	}

	@Override
	public void disMissDialog() throws RemoteException {
		AccountManager.getInstance().disMissDialog();
	}

	@Override
	public void logoutTaiAccount(int serviceType, Map refreshInfo, String wecarId, @Nullable String context, @Nullable String triggerSource,
								 final ITAIUserInfo callback) {
		// serviceType is not passed on; the call always passes 0 as the first argument and marks
		// the request as user-triggered.
		AccountManager.getInstance().tryLogout(0, refreshInfo, wecarId, context, triggerSource, RequestTriggerSource.USER, new LogoutCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel baseModel) {
				try {
					if (null != callback) {
						// On success the client gets the BaseModel as JSON; on error it gets the
						// bare message, both through onResult.
						callback.onResult(GsonUtils.toJson(baseModel));
					}
				} catch (RemoteException e) {
					AccountLog.e(TAG, "logoutTaiAccount", e);
				}
			}

			@Override
			public void onError(int code, String msg) {
				AccountLog.d(TAG, "logoutTaiAccount error code=" + code + ", msg=" + msg);
				try {
					if (null != callback) {
						callback.onResult(msg);
					}
				} catch (RemoteException e) {
					AccountLog.e(TAG, "logoutTaiAccount", e);
				}
			}
		});

	}

	@Override
	public void getDeviceIds(final IDeviceIdsCallback callback) throws RemoteException {
		// With no callback the call returns at once, which lets the inner callbacks use it without
		// null checks.
		if (null == callback) {
			return;
		}
		DeviceInfoManager.getInstance().getDeviceIds(new DeviceInfoManager.DeviceIdsCallback2() {
			@Override
			public void onDeviceIdsSuccess(String commonId, String registerId) {
				try {
					callback.onSuccess(commonId, registerId);
				} catch (RemoteException e) {
					AccountLog.e(TAG, "getDeviceIds onSuccess", e);
				}
			}

			@Override
			public void onDeviceIdsFailure(int retCode, String msg) {
				try {
					// The numeric retCode is dropped; only the message reaches the client.
					callback.onFailure(msg);
				} catch (RemoteException e) {
					AccountLog.e(TAG, "getDeviceIds onFailure", e);
				}
			}
		});
	}

	@Override
	public void getChannel(final IChannelCallback callback) throws RemoteException {
		if (null == callback) {
			return;
		}
		DeviceInfoManager.getInstance().getChannel(new DeviceInfoManager.ChannelCallback2() {
			@Override
			public void onChannelSuccess(String channel, String registType, String subChannel) {
				try {
					callback.onSuccess(channel, registType, subChannel);
				} catch (RemoteException e) {
					AccountLog.e(TAG, "getChannel onSuccess", e);
				}
			}

			@Override
			public void onChannelFailure(int ret, String msg) {
				try {
					// As with device ids, the numeric ret is dropped and only the message is sent.
					callback.onFailure(msg);
				} catch (RemoteException e) {
					AccountLog.e(TAG, "getChannel onFailure", e);
				}
			}
		});
	}

	@Override
	public RefreshAccessCode refreshAccessCodeSync(String wecarId) {
		return AccountManager.getInstance().tryGetAuthQrCode(wecarId);
	}

	@Override
	public void refreshAccessCode(String wecarId, final ITAIRefreshAccessCodeCallback callback) {
		AccountManager.getInstance().tryGetAuthQrCode(wecarId, new AuthQrCodeCallback<RefreshAccessCode>() {
			@Override
			public void onSuccess(RefreshAccessCode refreshAccessCode) {
				try {
					if (null != callback) {
						callback.onSuccess(refreshAccessCode);
					}
				} catch (RemoteException e) {
					AccountLog.e(TAG, "refreshAccessCode", e);
				}
			}

			@Override
			public void onError(AccountException e) {
				try {
					if (null != callback) {
						// Sends the exception's err, not its bizCode, with the short getMessage
						// text, e.g. "[msg , detail]" when a detail message was given.
						callback.onError(e.getErr(), e.getMessage());
					}
				} catch (RemoteException e1) {
					AccountLog.e(TAG, "refreshAccessCode", e1);
				}
			}
		});
	}

	@Override
	public void openRefreshCodeDialog(String data) {
		AccountLog.d(TAG, "openRefreshCodeDialog json=" + data);
		try {
			// All three fields are read by name; triggerSource and uiMode must match enum names
			// exactly or valueOf throws and the whole call is logged and dropped.
			final JSONObject dataJson = new JSONObject(data);
			String triggerSourceName = dataJson.optString("triggerSource");
			String uiModeName = dataJson.optString("uiMode");
			String packageName = dataJson.optString("packageName");

			TriggerSource triggerSourceEnum = TriggerSource.valueOf(triggerSourceName);
			// An empty or missing packageName is derived from the trigger source, e.g. mpp with no
			// packageName uses the package mapped for mpp. triggerSourceEnum cannot be null here,
			// since valueOf would already have thrown.
			if (TextUtils.isEmpty(packageName)) {
				packageName = convertTriggerSourceToPkgName(triggerSourceEnum);
			}
			// Parsed after the package fallback; an unknown uiMode still stops the dialog from
			// opening.
			UIMode uiModeEnum = UIMode.valueOf(uiModeName);
			AccountManager.getInstance().openRefreshCodeDialog(packageName, triggerSourceEnum, uiModeEnum);
		} catch (Exception e) {
			AccountLog.e(TAG, "openRefreshCodeDialog json=" + data, e);
		}
	}

	@Override
	public boolean isTAIAuthOk() {
		return AccountManager.getInstance().isTAIAuthOk();
	}

	@Override
	public void switchUIMode(final String uiMode) {
		AccountLog.d(TAG, "switchUIMode json=" + uiMode);
		try {
			final JSONObject dataJson = new JSONObject(uiMode);
			String uiModeName = dataJson.optString("uiMode");
			// Uses the same JSON convention, {"uiMode":name}; an unknown name is logged and
			// switchUIMode is not called.
			UIMode uiModeEnum = UIMode.valueOf(uiModeName);
			AccountManager.getInstance().switchUIMode(uiModeEnum);
		} catch (Exception e) {
			AccountLog.e(TAG, "switchUIMode json=" + uiMode, e);
		}
	}

	@Override
	public void appletLogin(String extraData, IMossCallBack callback) {
		// The applet calls pass the client's callback straight through, so replies are delivered
		// by AppletNetUtils, not by this class.
		mAppletNetUtils.login(extraData, callback);
	}

	@Override
	public void getPhoneNumber(String extraData, IMossCallBack callback) {
		mAppletNetUtils.getPhoneNumber(extraData, callback);
	}

	@Override
	public void getBaseCarInfo(String extraData, IMossCallBack callback) {
		mAppletNetUtils.getBaseCarInfo(extraData, callback);
	}

	@Override
	public void AppletAuth(String extraData, IMossCallBack callback) {
		mAppletNetUtils.auth(extraData, callback);
	}

	@Override
	public void getAuthStatus(String extraData, IMossCallBack callback) {
		mAppletNetUtils.getAuthStatus(extraData, callback);
	}

	@Override
	public void checkAppletSession(String sessionId, IMossCallBack callback) {
		mAppletNetUtils.checkSession(sessionId, callback);
	}

	@Override
	public void getAppletUserInfo(String extraData, IMossCallBack callback) {
		mAppletNetUtils.getUserInfo(extraData, callback);
	}

}
