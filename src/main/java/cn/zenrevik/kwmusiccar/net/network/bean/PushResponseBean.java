/*
 * Adds no fields or methods to BaseResponseBean.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class PushResponseBean extends BaseResponseBean {
}
