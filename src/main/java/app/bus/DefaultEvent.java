/*
 * Holds one shared message instance whose id slot 8 of MessageId reuses.
 */
package app.bus;

import cn.zenrevik.base.messagemgr.BaseMessage;

public class DefaultEvent extends BaseMessage {
    public static final BaseMessage INSTANCE = new DefaultEvent();
}
