package cn.zenrevik.unkeep.mod.userinfo.vip;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

import java.util.List;

/**
 * The current user's VIP list, the last cached one, and their loading.
 */
public interface IVipMgr extends IModuleBase {
    List<VipUserInfo> getVipUserInfos();

    void setVipUserInfos(List<VipUserInfo> list);

    List<VipUserInfo> getCachedVipUserInfos();

    void setCachedVipUserInfos(List<VipUserInfo> list);

    void loadVipUserInfos();
}
