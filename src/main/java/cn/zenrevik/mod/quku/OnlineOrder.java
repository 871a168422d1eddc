package cn.zenrevik.mod.quku;

/**
 * Ordering choices for online lists; DEFAULT leaves the server's own order.
 */
public enum OnlineOrder {
    DEFAULT,  //默认
    POSITIVE,  //正序
    INVERTED, //反序
}
