/*
 * Declares an empty utility class with no members.
 */
package cn.zenrevik.base.util;

public class DownloadUtils {
}
