/*
 * Gives each message id object the next value of a static counter, taken under a lock; the two
 * constants created at class load get 1 and 2.
 */
package cn.zenrevik.base.messagemgr;

public class BaseMessageID {
    private static int ID = 0;

    private static final Object locker = new Object();

    public static final BaseMessageID OBSERVER_ID_RESERVE = new BaseMessageID();

    public static final BaseMessageID OBSERVER_APP = new BaseMessageID();

    protected BaseMessageID() {
        synchronized (BaseMessageID.locker) {
            this.id = this.generateID();
        }
    }

    protected int generateID() {
        return ++ID;
    }

    private int id;

    public int ordinal() {
        return this.id;
    }
}
