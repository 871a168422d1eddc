/*
 * Pairs a numeric event id with an optional argument array, and renders both as text in toString.
 */
package com.tencent.taes.base.event;

import java.util.Arrays;

public class TAESBaseEvent {
    private long eventId;
    private Object[] args;

    public TAESBaseEvent(long eventId, Object... args) {
        this.eventId = eventId;
        // Null or empty varargs leave args null rather than an empty array, so getArgs callers
        // must check for null; otherwise the elements go into a new array, so later writes to the
        // caller's array are not seen.
        if (args != null && args.length > 0) {
            this.args = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                this.args[i] = args[i];
            }
        }
    }

    public Object[] getArgs() {
        return args;
    }

    public long getEventId() {
        return eventId;
    }

    public void setArgs(Object[] args) {
        // Unlike the constructor, stores the given array itself without copying.
        this.args = args;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        // Arrays.toString renders a null args as "null", e.g. eventId=5, args=null.
        return "TAESBaseEvent{" +
                "eventId=" + eventId +
                ", args=" + Arrays.toString(args) +
                '}';
    }
}
