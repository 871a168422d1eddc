/*
 * An empty class in the cloud task database package, with no members.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.db;

public class DBConstant {
}
