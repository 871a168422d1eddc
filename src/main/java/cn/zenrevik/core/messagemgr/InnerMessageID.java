/*
 * Defines one BaseMessageID constant, whose ordinal MessageID.OBSERVER_USERINFO reports.
 */
package cn.zenrevik.core.messagemgr;

import cn.zenrevik.base.messagemgr.BaseMessageID;

public class InnerMessageID extends BaseMessageID {
    public static final BaseMessageID OBSERVER_USERINFO = new InnerMessageID(); //用户登录
}
