/*
 * Radio tab type that adds nothing to TabBean and only gives the radio tab list its own element
 * type.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class RadioTabBean extends TabBean {
}
