/*
 * Immutable pair of two longs compared by value. equals requires both high and low to match, and
 * hashCode adds them and truncates to int, so equal signs always hash alike. clone makes a field
 * copy through Object.clone.
 */
package app.sign;

import app.log.LogManager;

public class Sign implements Cloneable {

    public final long high;
    public final long low;

    /**
     * The no-argument form gives high = low = 0.
     */
    public Sign() {
        this.high = 0;
        this.low = 0;
    }

    public Sign(long high, long low) {
        this.high = high;
        this.low = low;
    }

    @Override
    public Sign clone() {
        // If super.clone throws, the exception is logged and null is returned, so callers get null
        // rather than an exception.
        Sign obj = null;
        try {
            obj = (Sign) super.clone();
        } catch (Exception ex) {
            LogManager.errorWithThrowable("Sign", " m:clone ", ex);
        }
        return obj;
    }

    @Override
    public int hashCode() {
        // The sum is cast to int, keeping its low 32 bits. (1, 2) and (2, 1) both hash to 3 but
        // are not equal.
        return (int) (this.high + this.low);
    }

    @Override
    public boolean equals(Object oth) {
        if (oth == null) {
            return false;
        }
        // instanceof also accepts subclasses of Sign, which then compare by the same two fields.
        if (oth instanceof Sign) {
            Sign another = (Sign) oth;
            return (another.high == this.high && another.low == this.low);

        }
        return false;
    }
}
