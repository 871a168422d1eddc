package com.tencent.taes.remote.api.account.listener;

/**
 * Answer of IAccountApi.getChannel.
 */
public interface ChannelCallback {

    void onSuccess(String channel, String encryptedChannel, String channelEncryptKey);

    void onFailure(String errorMsg);
}
