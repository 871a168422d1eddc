/*
 * Declares a callback for HTTP results that extends IHttpNotify, adding one variant that also
 * reports the ProxyType used.
 */
package cn.zenrevik.base.http;

/**
 * 用于通知网络访问的结果<br>
 *
 */
public interface IHttpNotifyEx extends IHttpNotify {
    /**
     * 通知http结果<br>
     */
    void onHttpResult(HttpSession session, HttpResult result);

    /**
     * 通知http结果,以及所用的代理类型<br>
     */
    void onHttpResultWithProxy(HttpSession session, HttpResult result, ProxyType proxyType);

    /**
     * Five connection kinds; NONE_PROXY is the direct, non-proxied one.
     */
    enum ProxyType {
        NONE_PROXY,//非代理连接
        RESUA_PROXY,
        FILE_TCPPROXY,
        DNS_PROXY,
        KW_TCPPROXY
    }
}
