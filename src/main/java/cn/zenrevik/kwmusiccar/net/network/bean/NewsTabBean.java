/*
 * Adds nothing to TabBean; NewsSecondResponseBean uses it as the element type of its tab list.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class NewsTabBean extends TabBean {
}
