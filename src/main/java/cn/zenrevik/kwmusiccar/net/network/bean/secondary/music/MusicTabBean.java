package cn.zenrevik.kwmusiccar.net.network.bean.secondary.music;

import cn.zenrevik.kwmusiccar.net.network.bean.TabBean;

/**
 * 音乐--二级页的导航 TabBean
 */

public class MusicTabBean extends TabBean {
}
