/*
 * Charge-task listener that forwards VIP information. onVipInfo first stores the list in
 * VipUserInfoMgr, then passes it to the optional download-VIP listener, and onError reports a
 * fixed failure text.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipUserInfoMgr;
import cn.zenrevik.unkeep.vip.charge.MusicChargeData;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTaskListener;

import java.util.List;

class UserInfoHelperimp$9 implements MusicChargeTaskListener {
    /**
     * May be null, so both callbacks check it before use.
     */
    final UserInfoHelper.OnLoadDownloadVipInfoListener listener;
    
    UserInfoHelperimp$9(final UserInfoHelperimp userInfoHelperimp, final UserInfoHelper.OnLoadDownloadVipInfoListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onTaskStarted(final MusicChargeData musicChargeData, final MusicChargeTask musicChargeTask) {
    }
    
    @Override
    public void onVipInfo(final MusicChargeData musicChargeData, final List<VipUserInfo> list) {
        // The list is stored even when no listener was given.
        VipUserInfoMgr.getInstance().setVipUserInfos(list);
        if (this.listener != null) {
            this.listener.onLoadSuccess(list);
        }
    }
    
    @Override
    public void onError(final MusicChargeData musicChargeData, final PlayDelegate.ErrorCode errorCode) {
        if (this.listener != null) {
            // The ErrorCode is not passed on, so every error yields the same text.
            this.listener.onFaild("load faild");
        }
    }
}
