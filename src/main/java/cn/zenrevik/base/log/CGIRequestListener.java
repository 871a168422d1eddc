/*
 * Empty interface with no methods, usable only as a marker type.
 */
package cn.zenrevik.base.log;

public interface CGIRequestListener {
}
