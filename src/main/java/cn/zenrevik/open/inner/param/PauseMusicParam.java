package cn.zenrevik.open.inner.param;

/**
 * 暂停音乐播放
 */
public class PauseMusicParam extends BaseParam {

}
