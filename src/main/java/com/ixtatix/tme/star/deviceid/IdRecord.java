/*
 * Holds up to eleven string slots addressed by integer keys 1 to 11, and IdCache uses it both as
 * in-memory state and as the source of its JSON file. Slots are read by key and filled by
 * putIfChanged, which never replaces a non-null slot with a different value. equals compares the
 * records slot by slot to decide whether a reloaded record replaces the current one.
 */
package com.ixtatix.tme.star.deviceid;

public final class IdRecord {
    /**
     * value1 to value11 map one-to-one to keys 1 to 11, and null means the value is not yet known.
     */
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;
    public String value7;
    public String value8;
    public String value9;
    public String value10;
    public String value11;


    /**
     * Any key outside 1 to 11 yields null, the same as an unset slot, so callers cannot tell the
     * two cases apart.
     */
    public final String getByKey(int key) {
        String value;
        switch (key) {
            case 1:
                value = this.value1;
                break;
            case 2:
                value = this.value2;
                break;
            case 3:
                value = this.value3;
                break;
            case 4:
                value = this.value4;
                break;
            case 5:
                value = this.value5;
                break;
            case 6:
                value = this.value6;
                break;
            case 7:
                value = this.value7;
                break;
            case 8:
                value = this.value8;
                break;
            case 9:
                value = this.value9;
                break;
            case 10:
                value = this.value10;
                break;
            case 11:
                value = this.value11;
                break;
            default:
                value = null;
        }

        return value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj != null) {
                Class type = obj.getClass();
                if (IdRecord.class == type) {
                    IdRecord obj2 = (IdRecord) obj;
                    return isSame(this.value1, obj2.value1) &&
                            isSame(this.value2, obj2.value2) &&
                            isSame(this.value3, obj2.value3) &&
                            isSame(this.value4, obj2.value4) &&
                            isSame(this.value5, obj2.value5) &&
                            isSame(this.value6, obj2.value6) &&
                            isSame(this.value7, obj2.value7) &&
                            isSame(this.value8, obj2.value8) &&
                            isSame(this.value9, obj2.value9) &&
                            isSame(this.value10, obj2.value10) &&
                            isSame(this.value11, obj2.value11);
                }
            }

            return false;
        }
    }

    /**
     * Stores the value and returns true when the slot is null or already holds an equal string.
     * Returns false without storing for a null value, a different existing value, or a key outside
     * 1 to 11. Example: a slot holding "a" given "a" returns true; given "b" it returns false and
     * keeps "a".
     */
    public final boolean putIfChanged(int key, String value) {
        boolean result = true;

        switch (key) {
            case 1:
                if (isChanged(this.value1, value)) return false;
                this.value1 = value;
                break;
            case 2:
                if (isChanged(this.value2, value)) return false;
                this.value2 = value;
                break;
            case 3:
                if (isChanged(this.value3, value)) return false;
                this.value3 = value;
                break;

            case 4:
                if (isChanged(this.value4, value)) return false;
                this.value4 = value;
                break;
            case 5:
                if (isChanged(this.value5, value)) return false;
                this.value5 = value;

                break;
            case 6:
                if (isChanged(this.value6, value)) return false;
                this.value6 = value;
                break;

            case 7:
                if (isChanged(this.value7, value)) return false;
                this.value7 = value;
                break;
            case 8:
                if (isChanged(this.value8, value)) return false;
                this.value8 = value;
                break;
            case 9:
                if (isChanged(this.value9, value)) return false;
                this.value9 = value;

                break;
            case 10:
                if (isChanged(this.value10, value)) return false;
                this.value10 = value;
                break;
            case 11:
                if (isChanged(this.value11, value)) return false;
                this.value11 = value;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Null-aware equality: two nulls match, a null never matches a non-null, and otherwise
     * String.equals decides.
     */
    public static boolean isSame(String iFiled, String other) {
        if (other == null) {
            return iFiled == null;
        } else {
            return other.equals(iFiled);
        }
    }


    // True when the new value must not be stored: it is null, or a different value is already set.
    public static boolean isChanged(String oldValue, String newValue) {
        // Examples: (null, "x") and ("x", "x") return false, so the value gets stored, while ("x",
        // "y") and (anything, null) return true.
        if (newValue == null) {
            return true;
        }
        if (oldValue == null || newValue.equals(oldValue)) {
            return false;
        }
        return true;
    }
}
