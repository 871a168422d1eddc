package com.tencent.taes.cloudres.notification;

/**
 * 系统主动发起的消息通知，可由app实现，否则由默认实现来提供；
 * */
public interface IPostNotification {
    /**
     * 消息通知给app，这里类似android Notification，好处是如果是app实现的，看起来就跟app其他的更融合；
     * 用户的选择通过callback回调;
     * */
    void showNotification(String title, String content,
                          String okMsg, String cancelMsg,
                          IPostNotificationCallback callback);
}
