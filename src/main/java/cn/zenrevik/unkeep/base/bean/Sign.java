/*
 * Immutable pair of two long values with value equality: equals compares both fields, hashCode
 * folds their sum into an int, and clone returns a copy of both fields.
 */
package cn.zenrevik.unkeep.base.bean;

public class Sign implements Cloneable {
    public final long first;
    public final long second;

    public Sign() {
        this.first = 0;
        this.second = 0;
    }

    public Sign(long first, long second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Sign clone() {
        Sign sign = null;

        try {
            sign = (Sign) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sign;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null && o instanceof Sign) {
            Sign other = (Sign) o;
            if (other.first == this.first && other.second == this.second) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // The sum is cast to int, keeping its low 32 bits, so (1, 2) and (2, 1) both hash to 3.
        return (int) (this.first + this.second);
    }
}
