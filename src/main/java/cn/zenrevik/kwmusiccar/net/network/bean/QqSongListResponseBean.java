/*
 * Adds nothing to WxSongListResponseBean, so it parses the same fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class QqSongListResponseBean extends WxSongListResponseBean {
}
