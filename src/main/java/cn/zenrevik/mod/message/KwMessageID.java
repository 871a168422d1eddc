/*
 * Declares six MessageID constants, each a separate instance created once when the class loads,
 * for use wherever a MessageID value is expected.
 */
package cn.zenrevik.mod.message;

import cn.zenrevik.core.messagemgr.MessageID;

public class KwMessageID extends MessageID {
	public static final MessageID OBSERVER_SKINMANAGER = new MessageID();
	public static final MessageID OBSERVER_LYRICS = new MessageID();
	public static final MessageID OBSERVER_LOCATION = new MessageID();
	public static final MessageID OBSERVER_CAR_EFFECT = new MessageID();
	public static final MessageID OBSERVER_AUDIOAD_ICON = new MessageID();
	public static final MessageID OBSERVER_FM_PROGRAM = new MessageID();
}
