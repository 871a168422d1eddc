package torvirel.hidden;

import java.lang.invoke.LambdaForm$Hidden;

import jdk.internal.vm.annotation.Hidden;

/**
 * Ten native entry points, each taking the class to act on; the body lives in native code, so a
 * matching native library must be loaded before any is called.
 */
public class Hidden0 {
    /**
     * Both hidden annotations ask the VM to leave this frame out of stack traces, where it honors
     * them.
     */
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_0_00(java.lang.Class<?> TC);
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_1_00(java.lang.Class<?> TC);
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_2_00(java.lang.Class<?> TC);
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_3_00(java.lang.Class<?> TC);
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_4_00(java.lang.Class<?> TC);
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_5_00(java.lang.Class<?> TC);
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_6_00(java.lang.Class<?> TC);
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_7_00(java.lang.Class<?> TC);
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_8_00(java.lang.Class<?> TC);
    @Hidden
    @LambdaForm$Hidden
    public static native void special_clinit_9_00(java.lang.Class<?> TC);
}
