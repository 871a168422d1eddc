/*
 * Binds a temporary paid account to the logged-in account and rebuilds that temporary account from
 * config. getTemporaryUserInfo reads two config keys, and bindAccount sends both accounts' uid and
 * session id to VipBindTask on the network pool. A successful bind erases those keys, refreshes
 * VIP info, clears the static charge flag and notifies bind observers. VipMgrImpl shares that flag
 * and raises it when a temporary login holds a car VIP.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IBindAccountObserver;
import cn.zenrevik.mod.ToastUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.charge.OnVipBindTaskListener;
import cn.zenrevik.unkeep.vip.charge.VipBindTask;

public class MusicChargeUtils {

	/**
	 * Process-wide flag, raised by VipMgrImpl for a temporary login with a car VIP and lowered
	 * here after a successful bind.
	 */
	private static boolean vipChargeFlag;
	/**
	 * 绑定登录账号和临时付费账号
	 */
	public static void bindAccount() {
		UserInfo loginUser = UserInfoHelper.getUserInfo();
		UserInfo tempUser = getTemporaryUserInfo();
		// Binding needs both accounts; without a login user or a stored temporary account nothing
		// is sent and no toast shows.
		if (loginUser == null || tempUser == null) {
			return;
		}
		String uid = loginUser.getUid() + "";
		String sessionId = loginUser.getSessionId() + "";
		String tid = tempUser.getUid() + "";
		String tsessionId = tempUser.getSessionId() + "";
		VipBindTask bindTask = new VipBindTask(uid , sessionId, tid, tsessionId, new OnVipBindTaskListener() {
            
            @Override
            public void onBindSuccess() {
                ToastUtil.showDefault("账号绑定成功");
                //清空游离账号
                ConfMgr.setIntValue("", "temporary_pay_uid", 0, false);
                ConfMgr.setStringValue("", "temporary_pay_sid", "", false);
                //刷新会员信息
                UserInfoHelper.fetchVipInfo();
                MusicChargeUtils.setVipChargeFlag(false);
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_BIND_ACCOUNT, new MessageManager.Caller<IBindAccountObserver>() {
                    @Override
                    public void call() {
                        ob.onBindSucc();
                    }
                });
            }
            
            @Override
            public void onBindFailed() {
                ToastUtil.showDefault("绑定账号失败,请稍后重试");
            }
            
            @Override
            public void onBindStart() {
                
            }
        });
		KwThreadPool.runThread(KwThreadPool.JobType.NET, bindTask); 
	}

	public static int getBit(int src, int index) {
		String str = Integer.toBinaryString(src);
		// len limits index to the bits up to the highest set bit, and anything outside gives 0;
		// for example src 5 is "101", len 3, so index 2 gives 5>>2=1, &1 = 1, while index 3 gives
		// 0.
		int len = str.length();

		// index 从0开始
		if (index >= 0 && index < len) {
			src = src >> index;
			src = src & 0x01;
		} else {
			src = 0;
		}
		return src;
	}
	
	public static int getTemporaryUid() {
		UserInfo tempUser = getTemporaryUserInfo();
		if (null == tempUser) {
			// 默认一个错误的uid
			return -1;
		} else {
			return tempUser.getUid();
		}
	}

	public static UserInfo getTemporaryUserInfo() {
		// Missing keys fall back to -1 and an empty sid, which fail the check below and yield
		// null.
		int uid = ConfMgr.getIntValue("", "temporary_pay_uid", -1);
		String sid = ConfMgr.getStringValue("", "temporary_pay_sid", "");

		if (uid > 0 && !TextUtils.isEmpty(sid)) {
		    UserInfo user = new UserInfo();
		    user.setUid(uid);
		    user.setSessionId(sid);
		    return user;
		} else {
			return null;
		}
	}

	/**
	 * 是否是游离登录的vip状态
	 * 
	 * @return
	 */
	public static boolean isVipChargeFlag() {
		return vipChargeFlag;
	}

	public static void setVipChargeFlag(boolean flag) {
		MusicChargeUtils.vipChargeFlag = flag;
	}


}
