/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package cn.zenrevik.base.messagemgr;

public interface MessageListener {}
