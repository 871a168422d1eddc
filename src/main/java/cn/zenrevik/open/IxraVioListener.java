/*
 * Marker with no methods, letting listener interfaces share one common type.
 */
package cn.zenrevik.open;

public interface IxraVioListener
{
    //此接口不需要统一的方法，空实现即可
}
