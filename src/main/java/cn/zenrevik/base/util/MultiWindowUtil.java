package cn.zenrevik.base.util;

public class MultiWindowUtil {
    /**
     * Multi-window mode is never reported.
     */
    public static boolean isMultiWindow(){
        return false;
    }
}
