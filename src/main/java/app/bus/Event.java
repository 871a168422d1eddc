/*
 * Marks message listeners that MessageManager registers under a MessageId.
 */
package app.bus;

import cn.zenrevik.base.messagemgr.MessageListener;

public interface Event extends MessageListener {
}
