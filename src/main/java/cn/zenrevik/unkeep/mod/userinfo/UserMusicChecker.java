/*
 * Declares an empty class with no fields or methods.
 */
package cn.zenrevik.unkeep.mod.userinfo;

public class UserMusicChecker {
}
