/*
 * Extends Playback with accessors for regular and temporary VIP user lists, checks for carplay,
 * super and expired VIP state, and refresh and display actions.
 */
package app.vip.user;

import app.playback.Playback;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

public interface VipUserView extends Playback {
    List<VipUserInfo> getVipUserInfos();

    void setVipUserInfos2(List<VipUserInfo> vipUserInfos);

    void refreshVipState();

    void setTemporaryVipUserInfos(List<VipUserInfo> vipUserInfos);

    boolean isCarplayVip();

    boolean isSuperVip();

    boolean isVipExpired();

    void showVipState();

    List<VipUserInfo> getTemporaryVipUserInfos();

    boolean isVipFeatureEnabled();
}
