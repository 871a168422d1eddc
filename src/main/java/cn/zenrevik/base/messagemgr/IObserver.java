/*
 * Marker type, with no methods, for objects that register to receive messages.
 */
package cn.zenrevik.base.messagemgr;

public interface IObserver {
}
