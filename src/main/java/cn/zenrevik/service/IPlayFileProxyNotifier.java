/*
 * Empty interface declaring no methods; implementing it adds no obligations.
 */
package cn.zenrevik.service;

public interface IPlayFileProxyNotifier {
}
