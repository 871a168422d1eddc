package com.tencent.taes.util;

/**
 * Array相关工具类。
 */
public class ArrayUtils {

    private ArrayUtils() {
        throw new AssertionError();
    }

    /**
     * 返回指定元素在原数组中的上一个元素。
     *
     * @param source        原数组。
     * @param current       指定元素。
     * @param defaultValue  如果指定元素不在原数组中，返回默认值defaultValue。
     * @param isLoopingBack 如果isLoopingBack为true，当元素为第一个元素时，返回原数组最后一个元素，否则，返回默认值defaultValue。
     * @return 返回指定元素在原数组中的上一个元素。
     */
    public static int getLast(int[] source, int current, int defaultValue, boolean isLoopingBack) {
        // The primitive overloads throw on an empty array, while the generic overload returns the
        // default instead.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        // The int defaultValue is boxed here and unboxed on return, and a match is found with
        // ObjectUtils.isEquals on the boxed values.
        return getLast(
                ObjectUtils.transformIntArray(source), current, defaultValue, isLoopingBack);
    }

    /**
     * 返回指定元素在原数组中的上一个元素。
     *
     * @param source        原数组。
     * @param current       指定元素。
     * @param defaultValue  如果指定元素不在原数组中，返回默认值defaultValue。
     * @param isLoopingBack 如果isLoopingBack为true，当元素为第一个元素时，返回原数组最后一个元素，否则，返回默认值defaultValue。
     * @return 返回指定元素在原数组中的上一个元素。
     */
    public static long getLast(long[] source, long current, long defaultValue,
                               boolean isLoopingBack) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getLast(
                ObjectUtils.transformLongArray(source), current, defaultValue, isLoopingBack);
    }

    /**
     * 返回指定元素在原数组中的上一个元素。
     *
     * @param source        原数组。
     * @param current       指定元素。
     * @param defaultValue  如果指定元素不在原数组中，返回默认值defaultValue。
     * @param isLoopingBack 如果isLoopingBack为true，当元素为第一个元素时，返回原数组最后一个元素，否则，返回默认值defaultValue。
     * @param <V>           This is the type parameter。
     * @return 返回指定元素在原数组中的上一个元素。
     */
    public static <V> V getLast(V[] source, V current, V defaultValue, boolean isLoopingBack) {
        int index = -1;
        if (isEmpty(source)) {
            return defaultValue;
        }
        // Only the first occurrence counts. In {1,2,1}, getLast of 1 looks at index 0, so it wraps
        // to the last element when looping and returns the default otherwise.
        for (int i = 0; i < source.length; ++i) {
            if (ObjectUtils.isEquals(current, source[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defaultValue;
        }
        // With looping, {a,b,c} and current a give c. Without looping, they give defaultValue.
        return (index == 0 ? (isLoopingBack ? source[source.length - 1] : defaultValue) :
                source[index - 1]);
    }

    /**
     * 返回指定元素在原数组中的上一个元素。
     *
     * @param source        原数组。
     * @param current       指定元素。
     * @param isLoopingBack 如果isLoopingBack为true，当元素为第一个元素时，返回原数组最后一个元素，否则，返回默认值null。
     * @param <V>           This is the type parameter。
     * @return 返回指定元素在原数组中的上一个元素。
     */
    public static <V> V getLast(V[] source, V current, boolean isLoopingBack) {
        return getLast(source, current, null, isLoopingBack);
    }


    /**
     * 返回指定元素在原数组中的下一个元素。
     *
     * @param source        原数组。
     * @param current       指定元素。
     * @param defaultValue  如果指定元素不在原数组中，返回默认值defaultValue。
     * @param isLoopingBack 如果isLoopingBack为true，当元素为最后一个元素时，返回原数组第一个元素，否则，返回默认值defaultValue。
     * @return 返回指定元素在原数组中的下一个元素。
     */
    public static int getNext(int[] source, int current, int defaultValue, boolean isLoopingBack) {

        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getNext(
                ObjectUtils.transformIntArray(source), current, defaultValue, isLoopingBack)
                .intValue();
    }

    /**
     * 返回指定元素在原数组中的下一个元素。
     *
     * @param source        原数组。
     * @param current       指定元素。
     * @param defaultValue  如果指定元素不在原数组中，返回默认值defaultValue。
     * @param isLoopingBack 如果isLoopingBack为true，当元素为最后一个元素时，返回原数组第一个元素，否则，返回默认值defaultValue。
     * @return 返回指定元素在原数组中的下一个元素。
     */
    public static long getNext(long[] source, long current, long defaultValue,
                               boolean isLoopingBack) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getNext(
                ObjectUtils.transformLongArray(source), current, defaultValue, isLoopingBack);
    }

    /**
     * 返回指定元素在原数组中的下一个元素。
     *
     * @param source        原数组。
     * @param current       指定元素。
     * @param defaultValue  如果指定元素不在原数组中，返回默认值defaultValue。
     * @param isLoopingBack 如果isLoopingBack为true，当元素为最后一个元素时，返回原数组第一个元素，否则，返回默认值defaultValue。
     * @param <V>           This is the type parameter.
     * @return 返回指定元素在原数组中的下一个元素。
     */
    public static <V> V getNext(V[] source, V current, V defaultValue, boolean isLoopingBack) {
        int index = -1;
        if (isEmpty(source)) {
            return defaultValue;
        }
        for (int i = 0; i < source.length; ++i) {
            if (ObjectUtils.isEquals(current, source[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defaultValue;
        }
        // With looping, {a,b,c} and current c give a. Without looping, they give defaultValue. A
        // single-element array with looping returns that same element.
        return (index == source.length - 1 ? (isLoopingBack ? source[0] : defaultValue) :
                source[index + 1]);
    }

    /**
     * 返回指定元素在原数组中的下一个元素。
     *
     * @param source        原数组。
     * @param current       指定元素。
     * @param isLoopingBack 如果isLoopingBack为true，当元素为最后一个元素时，返回原数组第一个元素，否则，返回默认值null。
     * @param <V>           This is the type parameter.
     * @return 返回指定元素在原数组中的下一个元素。
     */
    public static <V> V getNext(V[] source, V current, boolean isLoopingBack) {
        return getNext(source, current, null, isLoopingBack);
    }

    /**
     * 判断source是否是空数组
     *
     * @param source 原始数组。
     * @param <V>    The type parameter.
     * @return 如果原始数组source等于空或长度等于0，返回true，否则返回false。
     */
    public static <V> boolean isEmpty(V[] source) {
        return source == null || source.length == 0;
    }

}
