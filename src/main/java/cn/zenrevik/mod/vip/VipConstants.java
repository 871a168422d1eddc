/*
 * Declares a class with no members.
 */
package cn.zenrevik.mod.vip;

public class VipConstants {
}
