package app.bus;

import cn.zenrevik.base.messagemgr.BaseMessage;

/**
 * Static message-id slots; most are plain instances with their own base id.
 */
public class MessageId extends BaseMessage {
    public static MessageId typeSlot1 = new MessageId();
    /**
     * Overrides getId so this slot shares the id of BaseMessage.secondary instead of its own.
     */
    public static MessageId typeSlot2 =new MessageId(){
        @Override
        public int getId() {
            return BaseMessage.secondary.getId();
        }
    };

    public static MessageId typeSlot3 =new MessageId();
    public static MessageId typeSlot4 = new MessageId();
    public static MessageId typeSlot5 = new MessageId();
    public static MessageId typeSlot6 = new MessageId();
    public static MessageId typeSlot7 = new MessageId();
    /**
     * Overrides getId to return DefaultEvent.INSTANCE's id, so listeners on this slot and on that
     * message share one id.
     */
    public static MessageId typeSlot8 =new MessageId(){
        @Override
        public int getId() {
            return DefaultEvent.INSTANCE.getId();
        }
    };

    /**
     * The remaining slots are plain instances; reassigning any of these public static fields
     * changes the id every later caller sees.
     */
    public static MessageId typeSlot9 = new MessageId();
    public static MessageId typeSlot10 = new MessageId();
    public static MessageId typeSlot11 = new MessageId();
    public static MessageId typeSlot12 = new MessageId();
    public static MessageId typeSlot13 = new MessageId();
    public static MessageId typeSlot14 = new MessageId();
    public static MessageId typeSlot15 = new MessageId();
    public static MessageId typeSlot16 = new MessageId();
    public static MessageId typeSlot17 = new MessageId();
    public static MessageId typeSlot18 = new MessageId();
    public static MessageId typeSlot19 = new MessageId();
    public static MessageId typeSlot20 = new MessageId();
    public static MessageId typeSlot21 = new MessageId();
    public static MessageId typeSlot22 = new MessageId();
    public static MessageId typeSlot23 = new MessageId();
    public static MessageId typeSlot24 = new MessageId();
    public static MessageId typeSlot25 = new MessageId();
    public static MessageId typeSlot26 = new MessageId();
    public static MessageId typeSlot27 = new MessageId();
    public static MessageId typeSlot28 = new MessageId();


}
