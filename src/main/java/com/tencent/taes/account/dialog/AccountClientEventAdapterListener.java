package com.tencent.taes.account.dialog;

import android.support.annotation.Keep;

import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IExAccountClientEventListener;

/**
 * 鉴权的回调接口
 * 不需要监听所有的事件可以选择继承这个类重写需要的回调即可
 */
@Keep
public class AccountClientEventAdapterListener implements IExAccountClientEventListener {
    /**
     * 鉴权状态发生变化
     */
    @Override
    public void onAuthChanged(boolean isAuth) {

    }

    /**
     * weCar的id发生变化
     *
     * @param oldAccountInfo 变化前的WeCar帐号
     * @param newAccountInfo 变化后的WeCar帐号
     */
    @Override
    public void onWeCarIdChanged(WeCarAccount oldAccountInfo, WeCarAccount newAccountInfo) {

    }

    /**
     * weCar的id注册时的回调
     */
    @Override
    public void onWeCarIdRegistered(WeCarAccount weCarAccount) {

    }

    /**
     * wx账户绑定出错
     */
    @Override
    public void onWXAccountBindError() {

    }

    /**
     * wx账户解绑
     */
    @Override
    public void onWXAccountUnbind(TxAccount oldAccount) {

    }

    /**
     * wx账户发生变化
     */
    @Override
    public void onWXAccountUpdate(TxAccount oldAccount, TxAccount newAccount) {

    }

    /**
     * wx账户绑定成功
     */
    @Override
    public void onWXAccountBind(TxAccount account) {

    }

    /**
     * 当wxTicket更新时会回调该方法
     *
     * @param wxTicketId 新wxticketId
     * @param wxTicket   新wxticket
     */
    @Override
    public void onWXTicketUpdate(String wxTicketId, String wxTicket) {

    }

    /**
     * 当wxTicket续期成功时会回调该方法
     */
    @Override
    public void onWXRenewalSuccess() {

    }

    /**
     * 需要扫码登录
     */
    @Override
    public void onScanQrCode() {

    }
}
