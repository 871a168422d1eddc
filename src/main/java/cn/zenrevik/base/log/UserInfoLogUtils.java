/*
 * Declares an empty public class with no fields or methods.
 */
package cn.zenrevik.base.log;

public class UserInfoLogUtils {
}
