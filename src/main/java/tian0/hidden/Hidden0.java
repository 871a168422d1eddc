/*
 * Declares static native hooks, each taking a Class object, with no Java bodies. Their
 * implementations must come from native code. Until matching native code is linked, for example
 * through the library that tan loads, calling any of them throws UnsatisfiedLinkError.
 */
package tian0.hidden;

public class Hidden0 {
    public static native void special_clinit_0_150(Class cls);

    public static native void special_clinit_10_00(Class cls);

    public static native void special_clinit_11_00(Class cls);

    public static native void special_clinit_12_00(Class cls);

    public static native void special_clinit_13_00(Class cls);

    public static native void special_clinit_14_40(Class cls);

    public static native void special_clinit_1_00(Class cls);

    public static native void special_clinit_2_00(Class cls);

    public static native void special_clinit_3_00(Class cls);

    public static native void special_clinit_4_00(Class cls);

    public static native void special_clinit_5_00(Class cls);

    public static native void special_clinit_6_00(Class cls);

    public static native void special_clinit_7_00(Class cls);

    public static native void special_clinit_8_00(Class cls);

    public static native void special_clinit_9_00(Class cls);
}
