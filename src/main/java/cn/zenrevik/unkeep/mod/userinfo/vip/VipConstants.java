/*
 * Empty class with no fields, constants or methods at all.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

public class VipConstants {

}
