/*
 * Declares the message kinds used with MessageBus as shared MessageType objects, each base
 * instance created once when the class initializes. The named aliases further down each point at
 * one of those base objects, so several names denote the same message; what is shared is the
 * object, not the field name. MSG_L alone overrides getId, reporting DefaultEvent's id instead of
 * its own.
 */
package app.message;

import app.bus.DefaultEvent;
import cn.zenrevik.base.messagemgr.BaseMessage;

/**
 * Message types, one shared instance each; MSG_L takes its id from DefaultEvent.
 */
public class MessageType extends BaseMessage {
    /**
     * Protected so only subclasses, such as the anonymous one behind MSG_L, can create further
     * types.
     */
    protected MessageType() {}

    public static MessageType MSG_F = new MessageType();
    public static MessageType MSG_G = new MessageType();
    public static MessageType MSG_H = new MessageType();
    public static MessageType MSG_I = new MessageType();
    public static MessageType MSG_J = new MessageType();
    public static MessageType MSG_K = new MessageType();
    /**
     * Anonymous subclass whose getId asks DefaultEvent.INSTANCE on every call, so USER_INFO and
     * OBSERVER_USER_INFO carry that id.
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

    /** Play events of the audiobook player. */
    public static MessageType PLAY_CONTROL = MSG_T;
    /**
     * Every alias in this group is the MSG_T object, so a post under one name reaches subscribers
     * registered under any other; each alias copies the reference once, at class initialization.
     */
    public static MessageType CHAPTER_PLAY = MSG_T;
    public static MessageType TS_PLAY_CONTROL = MSG_T;
    public static MessageType IXROVIK_PLAY_OBSERVER = MSG_T;
    public static MessageType MSG_PLAY_CONTROL = MSG_T;
    public static MessageType OBSERVER_CT_PLAY_CONTROL = MSG_T;
    /** Chapter list and chapter download events. */
    public static MessageType CHANGTING_DOWNLOAD = MSG_R;
    /**
     * Same object as MSG_R, like the other download aliases.
     */
    public static MessageType DOWNLOAD = MSG_R;
    public static MessageType IXROVIK_DOWNLOAD = MSG_R;
    public static MessageType MSG_DOWNLOAD = MSG_R;
    /** Book state, favourite and subscription events. */
    public static MessageType BOOK_FAVORITE = MSG_U;
    public static MessageType BOOK_OBSERVER = MSG_U;
    public static MessageType BOOK_STATE = MSG_U;
    public static MessageType OBSERVER_SUBSCRIBE = MSG_U;
    /** User info events: login results, told on DefaultEvent's id. */
    public static MessageType USER_INFO = MSG_L;
    public static MessageType OBSERVER_USER_INFO = MSG_L;
    /** Configuration and preference changes. */
    public static MessageType CONFIG_CHANGED = MSG_G;
    public static MessageType PREFS_CHANGED = MSG_G;
    /** Network and player state events. */
    public static MessageType NETWORK_STATE = MSG_H;
    public static MessageType PLAYER_STATE = MSG_H;
}
