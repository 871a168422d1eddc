/*
 * Adds nothing to TabBean; it only gives audio book tab lists their own element type.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class AudioBookTabBean extends TabBean {

}
