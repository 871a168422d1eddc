package app.holder;

import app.bus.MessageId;

/**
 * Every field here is a distinct MessageId instance, so identity alone tells the slots apart; the
 * letters carry no order or value. Reordering or renaming them leaves that identity intact, but
 * removing one breaks any code that refers to it.
 */
public class SlotHolder extends MessageId {

    public static final MessageId slotH = new MessageId();

    public static final MessageId slotI = new MessageId();

    public static final MessageId slotJ = new MessageId();

    public static final MessageId slotK = new MessageId();

    public static final MessageId slotL = new MessageId();

    public static final MessageId slotM = new MessageId();

    public static final MessageId slotN = new MessageId();

    public static final MessageId slotO = new MessageId();

    public static final MessageId slotP = new MessageId();

    public static final MessageId slotQ = new MessageId();

    public static final MessageId slotR = new MessageId();

    public static final MessageId slotS = new MessageId();

    public static final MessageId slotT = new MessageId();

    public static final MessageId slotU = new MessageId();

    public static final MessageId slotV = new MessageId();

    public static final MessageId slotW = new MessageId();

    public static final MessageId slotX = new MessageId();

    public static final MessageId slotY = new MessageId();

    public static final MessageId slotZ = new MessageId();

    public static final MessageId slotA0 = new MessageId();

    public static final MessageId slotB0 = new MessageId();
}
