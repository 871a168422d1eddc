/*
 * Constants: ZERO is parsed from "0" at class load, and DEBUG is fixed to false in a static block.
 */
package defaults;

public final class Defaults {
    public static final int ZERO = Integer.parseInt("0");
    public static final boolean DEBUG;

    static {
        DEBUG = false;
    }
}
