/*
 * Gives a subtype mode its name as a string through name().
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public interface SubTypeMode {
    String name();
}
