/*
 * Marker interface with no methods; implementers owe no behaviour.
 */
package cn.zenrevik.unkeep.vip.charge;

public interface TakeOffObserver {

}
