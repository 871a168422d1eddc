package app.callback2;

import cn.zenrevik.base.bean.video.Video;

// VideoPageCallback 视频分页回调接口
public interface VideoPageCallback extends PageCallback<Video> {
    // 继承自PageCallback<Video>，用于处理视频列表数据的加载和分页
}
