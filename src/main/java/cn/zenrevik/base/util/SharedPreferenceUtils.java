/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cn.zenrevik.base.util;

public class SharedPreferenceUtils {
}
