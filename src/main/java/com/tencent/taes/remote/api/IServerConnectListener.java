package com.tencent.taes.remote.api;

/**
 * 对外暴露的连接监听 API
 */
public interface IServerConnectListener {

    /**
     * 连接成功
     */
    void onConnected();


    /**
     * 连接断开
     */
    void onDisConnected();
}
