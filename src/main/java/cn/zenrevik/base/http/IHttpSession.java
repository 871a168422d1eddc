/*
 * Marker interface that declares no methods.
 */
package cn.zenrevik.base.http;

public interface IHttpSession {
}
