/*
 * Empty marker interface that declares no methods, so implementing it adds no behaviour.
 */
package cn.zenrevik.base.uilib;

public interface RangeSeekbarCallBack {
}
