/*
 * Declares a class in the push package with no members.
 */
package cn.zenrevik.mod.push;

public class PushDefine {
}
