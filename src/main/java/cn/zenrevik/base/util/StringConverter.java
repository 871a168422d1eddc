package cn.zenrevik.base.util;

/**
 * Transforms a string value using a key.
 */
public interface StringConverter {

    /**
     * Converts the provided value using the given key.
     *
     * @param value The input string to be converted.
     * @param key   The key used for conversion.
     * @return The converted string.
     */
    String convert(String value, String key);
}
