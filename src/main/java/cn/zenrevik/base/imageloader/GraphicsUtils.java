/*
 * Declares an empty final utility class with no members.
 */
package cn.zenrevik.base.imageloader;

public final class GraphicsUtils {
}
