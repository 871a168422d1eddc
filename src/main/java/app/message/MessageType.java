package app.message;

import app.bus.DefaultEvent;
import cn.zenrevik.base.messagemgr.BaseMessage;

/**
 * Message types, one shared instance each; MSG_L takes its id from DefaultEvent.
 */
public class MessageType extends BaseMessage {
    /**
     * Instances are only the shared constants below, and anonymous subclasses.
     */
    protected MessageType() {}

    public static MessageType MSG_F = new MessageType();
    public static MessageType MSG_G = new MessageType();
    public static MessageType MSG_H = new MessageType();
    public static MessageType MSG_I = new MessageType();
    public static MessageType MSG_J = new MessageType();
    public static MessageType MSG_K = new MessageType();
    /**
     * Overrides getId so this type shares DefaultEvent's id rather than its own.
     */
    public static MessageType MSG_L = new MessageType() {
        @Override
        public int getId() {
            return DefaultEvent.INSTANCE.getId();
        }
    };
    public static MessageType MSG_M = new MessageType();
    public static MessageType MSG_N = new MessageType();
    public static MessageType MSG_O = new MessageType();
    public static MessageType MSG_P = new MessageType();
    public static MessageType MSG_Q = new MessageType();
    public static MessageType MSG_R = new MessageType();
    public static MessageType MSG_S = new MessageType();
    public static MessageType MSG_T = new MessageType();
    public static MessageType MSG_U = new MessageType();
    public static MessageType MSG_V = new MessageType();
}
