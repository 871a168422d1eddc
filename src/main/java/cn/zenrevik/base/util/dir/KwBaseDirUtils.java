/*
 * Implements IKwDir, and its private constructor blocks instances outside the class.
 */
package cn.zenrevik.base.util.dir;

public class KwBaseDirUtils implements IKwDir {

	private KwBaseDirUtils(){
	}
}
