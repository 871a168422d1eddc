/*
 * Empty listener interface with no methods declared in it.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

public interface AccessMusicPayListener {

}
