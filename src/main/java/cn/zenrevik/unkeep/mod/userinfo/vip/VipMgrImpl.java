/*
 * Keeps a user's VIP entitlement lists and refreshes them from the network. loadVipUserInfos picks
 * credentials, the temporary paid account when nobody is logged in or else the login account, and
 * runs VipInfoGetTask on the network pool. On success the list goes to the VipUserInfoMgr
 * singleton, VIP, car VIP and super VIP flags go to MultiProcessSp and OBSERVER_VIP observers are
 * told; on failure they get an error code. init must run first to attach the app and user
 * observers, which reload on reconnect, login or status change and start the refresh timer;
 * release detaches them and stops it.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IVipMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;
import cn.zenrevik.unkeep.vip.bean.OnVipInfoGetTaskListener;
import cn.zenrevik.unkeep.vip.task.VipInfoGetTask;

import java.util.List;

public class VipMgrImpl implements IVipMgr, KwTimer.Listener {
	
	/**
	 * 使用vip的列表
	 */
	private List<VipUserInfo> vipUserInfos;
	/**
	 * Only written through setCachedVipUserInfos; nothing in this class fills it from the network.
	 */
	private List<VipUserInfo> cachedVipUserInfos;
	/**
	 * 计时器进入的次数
	 */
	private int timerTicks = 1;
	
	private KwTimer refreshTimer = null; // 五分钟定时器

	public VipMgrImpl(){
		// Created here but started only by the observer callbacks, each passing 300 000 ms, so no
		// timed refresh runs before a network change, login or status change.
		this.refreshTimer = new KwTimer(this);
	}
	
	private boolean hasVip(List<VipUserInfo> vips) { 
        // A null or empty list counts as no VIP; entries whose type is null are skipped, and a
        // matching entry counts only while isValid holds.
        if (vips == null || vips.size() < 1) {
            return false;
        }
        
        for (VipUserInfo vip : vips) {
            String categray = vip.type;
            if ((categray != null && categray.equals("vip"))) {
                if (vip.isValid()) {
                    return true;
                }
            }
        }
        return false;
    }
    private boolean hasSuperVip(List<VipUserInfo> usableVips) {
        if (usableVips == null || usableVips.size() < 1) {
            return false;
        }
        
        for (VipUserInfo vip : usableVips) {
            // The category is compared with == (reference identity), so only the same string
            // instance matches, such as an interned literal. vip.type must not be null here, or
            // equals throws.
            if ((vip != null && (vip.type.equals("vip"))) && (vip.category == "CATEGRAY_SUPER_VIP")) {
                if (vip.isValid()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Matched like hasSuperVip but against the category "CARPLAY_VIP"; the result also decides the
     * charge flag for a temporary login.
     */
    private boolean hasCarVip(List<VipUserInfo> usableVips){
    	if(usableVips == null || usableVips.size() < 1){
    		return false;
    	}
    	
    	for(VipUserInfo vip : usableVips){
    		if((vip != null && (vip.type.equals("vip"))) && (vip.category == "CARPLAY_VIP")){
    			if(vip.isValid()){
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }

	@Override
	public List<VipUserInfo> getVipUserInfos() {
		return vipUserInfos;
	}

	@Override
	public void setVipUserInfos(List<VipUserInfo> list) {
		vipUserInfos = list;
		
	}

	@Override
	public List<VipUserInfo> getCachedVipUserInfos() {
		return cachedVipUserInfos;
	}

	@Override
	public void init() {
		MessageManager msgMgr = MessageManager.getInstance();
		// Both observers are attached before the first load so later network and login events
		// trigger reloads; release detaches these same instances.
		msgMgr.attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
		msgMgr.attachMessage(MessageID.OBSERVER_APP, appObserver);
        //在init方法中直接请求VIP列表
        loadVipUserInfos();
	}

	@Override
	public void setCachedVipUserInfos(List<VipUserInfo> list) {
		cachedVipUserInfos = list;
	}

	@Override
	public void loadVipUserInfos() {
		KwLog.info("IVipMgr", "loadVipUserInfos invoked");
		// Without a network, observers get error type 2 and no task is started.
		if (!NetworkStateUtil.isAvailable()) {
			KwLog.info("IVipMgr", "loadVipUserInfos net work error");
			notifyLoadFailed(2, "net work error");
			return;
		}

		String uid = "";
		String sid = "";
		String temp_uid = "";
		String temp_sid = "";
		// 如果是游离登录，获取游离登录用户
		if (UserInfoMgr.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
			UserInfo temporaryuserInfo = MusicChargeUtils.getTemporaryUserInfo();
			if (temporaryuserInfo != null) {
				temp_uid = temporaryuserInfo.getUid() + "";
				temp_sid = temporaryuserInfo.getSessionId();
			}
		} else {
			UserInfo userInfo = UserInfoMgr.getInstance().getUserInfo();
			if (userInfo != null) {
				uid = userInfo.getUid() + "";
				sid = userInfo.getSessionId();
			}
		}
		// With neither account, for example logged out with no stored temporary account, this
		// returns without notifying observers, so listeners see neither success nor failure.
		if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(temp_uid)) {
			// 用户未登录
			return;
		}

		// Captured before the task runs and read later in onSuccess; true only with a stored
		// temporary account and no logged-in user, and it decides whether a car VIP result raises
		// the charge flag.
		boolean tempLogin = MusicChargeUtils.getTemporaryUserInfo() != null && !UserInfoHelper.isUserLogon();

		LogMgr.info("VipMgrImpl", "IVipMgr:" + tempLogin);

		VipInfoGetTask task = new VipInfoGetTask(uid,
				sid, temp_uid, temp_sid, new OnVipInfoGetTaskListener() {

					@Override
					public void onStart() {					

					}

					@Override
					public void onSuccess(List<VipUserInfo> vips) {
					    // A null list leaves stored lists, preferences and observers untouched.
					    if (vips != null) {		
				            // Stores the list on the VipUserInfoMgr singleton rather than
				            // assigning this object's field directly.
				            VipUserInfoMgr.getInstance().setVipUserInfos(vips);
				            boolean isCarVip = hasCarVip(vips);
				            boolean isSuperVip = hasSuperVip(vips);
				            // Only raises the flag; a later result without a car VIP leaves it
				            // set, and a successful bind in MusicChargeUtils lowers it.
				            if(tempLogin && isCarVip){
				    			MusicChargeUtils.setVipChargeFlag(true);
				    		}
				            // Each of the three flags is recomputed from this response and
				            // persisted under the "vip" preference.
				            MultiProcessSp.putBoolean("vip", "key_is_vip", hasVip(vips), false);
				            MultiProcessSp.putBoolean("vip", "key_is_car_vip", isCarVip, false);
				            MultiProcessSp.putBoolean("vip", "key_is_super_vip", isSuperVip, false);

				            notifyLoaded(vips);
				        }
					}

					@Override
					public void onFailure() {
						// Error type 3 marks a failed request, as opposed to 2 for no network.
						notifyLoadFailed(3, "vip info get faild");
						LogMgr.warn("VipMgrImpl", "vip info get faild");
					}
				});
		KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
	}
	
	@Override
    public void onTimer(KwTimer timer) {
        LogMgr.e("VipMgrImpl", "onTimer: " + NetworkStateUtil.isAvailable());
        this.timerTicks++;
        // timerTicks starts at 1, so the first tick reaches 2, reloads and resets to 0; after that
        // every second tick reloads, e.g. 0 to 1 skips, 1 to 2 reloads.
        if(this.timerTicks >= 2) {
            timerTicks = 0;
            LogMgr.e("VipMgrImpl", "刷新vip信息");
            loadVipUserInfos();
        }
    }

	@Override
	public void release() {
		MessageManager msgMgr = MessageManager.getInstance();
        msgMgr.detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        msgMgr.detachMessage(MessageID.OBSERVER_APP, appObserver);
        // Stops periodic reloads; only the observer callbacks start the timer, and they are
        // detached above.
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
	}
	
	private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isMobileAPN) {
            super.IAppObserver_NetworkStateChanged(isConnected, isMobileAPN);
            LogMgr.e("VipMgrImpl", "IAppObserver_NetworkStateChanged 刷新vip信息: " + isConnected);
            // A disconnect skips the reload but still restarts the timer, so ticks continue
            // offline and each reload then reports error type 2.
            if (isConnected) {
                loadVipUserInfos();
            }
            if (refreshTimer != null) {
                refreshTimer.start(300 * 1000); //5分钟
            }
        }
    };
	
	private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isAutoLogin, String userName,
                String password) {
            super.IUserInfoMgrObserver_OnLogin(isAutoLogin, userName, password);
            LogMgr.e("VipMgrImpl", "IUserInfoMgrObserver_OnLogin 刷新vip信息");
            // Reloads at once and restarts the 300 000 ms timer, the same as on a user status
            // change.
            loadVipUserInfos();
            if (refreshTimer != null) {
                refreshTimer.start(300 * 1000); //5分钟
            }
        }
        
        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String username) {
            super.IUserInfoMgrObserver_OnUserStatusChange(isLogin, username);
            LogMgr.e("VipMgrImpl", "IUserInfoMgrObserver_OnUserStatusChange 刷新vip信息");
            loadVipUserInfos();
            if (refreshTimer != null) {
                refreshTimer.start(300 * 1000); //5分钟
            }
        }
    };

	
	
	private void notifyLoaded(final List<VipUserInfo> userInfos) {

		MessageManager msgMgr = MessageManager.getInstance();
		// Observers receive the vips list from onSuccess, the same reference handed to
		// setVipUserInfos.
		msgMgr.asyncNotify(MessageID.OBSERVER_VIP,
				new MessageManager.Caller<IVipMgrObserver>() {
					@Override
					public void call() {
						ob.IVipMgrObserver_OnLoaded(userInfos);
					}
				});
	}
	
	
	/**
	 * errorType is 2 for no network and 3 for a failed request in the callers above.
	 */
	private void notifyLoadFailed(final int errorType, final String errStr) {
		MessageManager msgMgr = MessageManager.getInstance();
		msgMgr.asyncNotify(MessageID.OBSERVER_VIP,
				new MessageManager.Caller<IVipMgrObserver>() {
					@Override
					public void call() {
						ob.IVIPMgrObserver_OnLoadFaild(errorType, errStr);
					}
				});
	}

	

}
