package cn.zenrevik.unkeep.base.bean.video;

import cn.zenrevik.base.bean.video.Video;

/**
 * 视频信息.
 */
public class VideoInner extends Video {
}
