package com.tencent.taes.remote.api.account.listener;

import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;

/**
 * Told about changes of the car's account and of the WeChat user bound to it.
 */
public interface IAccountClientEventListener {

    void onWeCarIdChanged(WeCarAccount oldAccount, WeCarAccount newAccount);

    void onWeCarIdRegistered(WeCarAccount account);

    void onWXAccountUpdate(TxAccount oldAccount, TxAccount newAccount);

    void onWXTicketUpdate(String wxTicketId, String wxTicket);

    void onWXAccountBind(TxAccount account);

    void onWXAccountUnbind(TxAccount oldAccount);

    void onAuthChanged(boolean isAuth);
}
