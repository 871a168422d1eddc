/*
 * Static helpers that tolerate null: comparing and equating objects, turning objects into strings,
 * and converting between boxed and primitive int and long arrays.
 */
package com.tencent.taes.util;

public class ObjectUtils {
    
    /**
     * Throwing here blocks instantiation, even through reflection.
     */
    private ObjectUtils(){
        throw new AssertionError();
    }
    
    /**
     * Null sorts before any non-null value, and two nulls are equal. Otherwise left must implement
     * Comparable, or the cast throws ClassCastException.
     */
    public static <V> int compare(V left, V right){
        if (left == null){
            return right == null ? 0 : -1;
        }else {
            if(right == null){
                return 1;
            }
        }

        return ((Comparable)left).compareTo(right);
    }
    
    public static boolean isEquals(Object actual, Object expected) {
        return actual == expected
                || (actual == null ? expected == null : actual.equals(expected));
    }
    
    /**
     * Null becomes the empty string; a non-String object is converted with toString().
     */
    public static String nullStrToEmpty(Object str) {
        return str == null ? "" : (str instanceof String ? (String) str
                : str.toString());
    }

    /**
     * Unboxing throws NullPointerException if the array or any element is null.
     */
    public static int[] transformIntArray(Integer[] v){
        int[] r = new int[v.length];

        for (int i = 0; i < v.length; i++) {
            r[i] = v[i];
        }

        return r;
    }

    public static Integer[] transformIntArray(int[] v){
        Integer[] r = new Integer[v.length];

        for (int i = 0; i < v.length; i++) {
            r[i] = v[i];
        }

        return r;
    }

    /**
     * As with the int version, a null array or null element throws NullPointerException during
     * unboxing.
     */
    public static long[] transformLongArray(Long[] v){
        long[] r = new long[v.length];

        for (int i = 0; i < v.length; i++) {
            r[i] = v[i];
        }

        return r;
    }

    public static Long[] transformLongArray(long[] v){
        Long[] r = new Long[v.length];

        for (int i = 0; i < v.length; i++) {
            r[i] = v[i];
        }

        return r;
    }
}
