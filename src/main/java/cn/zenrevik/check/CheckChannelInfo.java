/*
 * Declares an empty class with no fields or methods.
 */
package cn.zenrevik.check;

public class CheckChannelInfo {
}
