/*
 * Lets callers add and remove IServerConnectListener observers for server connect and disconnect
 * events.
 */
package com.tencent.taes.remote.api;

public interface IRegitsterConnectStateApi {

    /**
     * 注册连接状态监听
     * @param connectListener
     */
    void registerConnectListener(IServerConnectListener connectListener);

    /**
     * 取消注册连接状态监听
     * @param connectListener
     */
    void unregisterConnectListener(IServerConnectListener connectListener);
}
