/*
 * Each instance gets a sequential id from a shared counter under a lock, so primary gets 1 and
 * secondary 2.
 */
package cn.zenrevik.base.messagemgr;

public class BaseMessage {

    private static final Object lock = new Object();

    private static int counter = 0;

    final public static BaseMessage primary = new BaseMessage();

    final public static BaseMessage secondary = new BaseMessage();

    private int id;

    protected BaseMessage() {
        synchronized (lock) {
            this.id = allocateId();
        }
    }

    /**
     * Called only inside the constructor's lock.
     */
    protected int allocateId() {
        return ++counter;
    }

    public int getId() {
        return this.id;
    }
}
