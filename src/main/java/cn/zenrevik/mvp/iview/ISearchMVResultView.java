/*
 * Screen callback that receives MV search results as a VideoList.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.video.VideoList;

public interface ISearchMVResultView extends IOnlineView {
    void showMvResults(VideoList videoList);
}
