/*
 * Holds one string resource id, 0x7f10002c, with type byte 10.
 */
package cn.zenrevik.skin_defualt;

public final class R$string {
    public static final int app_name = 0x7f10002c;

    private R$string() {
    }
}
