/*
 * Final class that declares no fields, methods or constructors.
 */
package cn.zenrevik.base.dt;

public final class KWDTConstant {
}
