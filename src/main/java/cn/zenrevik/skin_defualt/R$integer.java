/*
 * Holds one integer resource id, 0x7f090008, whose type byte is 09.
 */
package cn.zenrevik.skin_defualt;

public final class R$integer {
    public static final int device_size = 0x7f090008;

    private R$integer() {
    }
}
