/*
 * Declares the message IDs that observers attach to through MessageManager, each a separate
 * MessageID instance. Most entries are plain instances. Two are anonymous subclasses that override
 * ordinal to return the ordinal of a constant declared in another class. So those two report the
 * same ordinal as BaseMessageID.OBSERVER_APP and InnerMessageID.OBSERVER_USERINFO.
 */
package cn.zenrevik.core.messagemgr;

import cn.zenrevik.base.messagemgr.BaseMessageID;

public class MessageID extends BaseMessageID {
    public static MessageID OBSERVER_ID_RESERVE = new MessageID();

    /**
     * The anonymous subclass returns the ordinal of BaseMessageID.OBSERVER_APP, so this object and
     * that constant report one value although they are different instances.
     */
    public static MessageID OBSERVER_APP = new MessageID() {
        @Override
        public int ordinal() {
            return BaseMessageID.OBSERVER_APP.ordinal();
        }
    };

    public static MessageID OBSERVER_PLAYCONTROL = new MessageID(); // 歌曲操作
    public static MessageID OBSERVER_FM_PLAYCONTROL = new MessageID();
    public static MessageID OBSERVER_DOWNLOAD = new MessageID();
    public static MessageID OBSERVER_CONF = new MessageID();
    public static MessageID OBSERVER_LOGSENDER = new MessageID();

    /**
     * The ordinal is delegated to InnerMessageID.OBSERVER_USERINFO, so this object and that
     * constant report the same ordinal.
     */
    public static MessageID OBSERVER_USERINFO = new MessageID() { //用户登录
        @Override
        public int ordinal() {
            return InnerMessageID.OBSERVER_USERINFO.ordinal();
        }
    };

    public static MessageID OBSERVER_LIST = new MessageID(); // 歌曲列表
    public static MessageID OBSERVER_CLOUD = new MessageID();
    public static MessageID OBSERVER_CLOUD_OLD = new MessageID();
    public static MessageID OBSERVER_VIP = new MessageID();
    public static MessageID OBSERVER_WEB_JS_CALLBACK = new MessageID();
    public static MessageID OBSERVER_BIND_ACCOUNT = new MessageID();
    public static MessageID OBSERVER_WEB_PAY = new MessageID();
    public static MessageID OBSERVER_PLAYER = new MessageID();

    public static MessageID OBSERVER_PARTNER_CHECK = new MessageID();

    public static MessageID OBSERVER_CLOUD_TASK = new MessageID(); //云下载任务相关
    public static MessageID OBSERVER_WEB_LOGIN = new MessageID(); //web登录监听
    public static MessageID OBSERVER_CACHE_DIR = new MessageID(); //缓存目录
    public static MessageID OBSERVER_LOCAL = new MessageID(); // 本地音乐扫描
}
