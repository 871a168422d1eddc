/*
 * Supplies account and session values on demand: a nonce, a WeCarAccount, the session key, user
 * id, getWeCarId value, nickname and channel.
 */
package com.tencent.taes.push.mqtt;

import android.support.annotation.Keep;

import com.tencent.taes.remote.api.account.bean.WeCarAccount;

@Keep
public interface IAccountCallBack {

    long getNonce();

    WeCarAccount getWeCarAccount();

    String getSessionKey();

    String getUserId();

    String getWeCarId();

    /**
     * 获取 nickname
     */
    String getNickName();

    /**
     * 获取渠道
     */
    String getChannel();
}
