/*
 * A KwList of Video whose getVideos and setVideos pass straight to the base list, and whose
 * toString appends the total and the list.
 */
package cn.zenrevik.base.bean.video;

import cn.zenrevik.base.bean.KwList;

import java.util.List;

public class VideoList extends KwList<Video> {

    @Override
    public String toString() {

        return super.toString() + "[total:" + getTotal() + ",videos: " + getList()
                + "]";
    }

    public List<Video> getVideos() {
        return getList();
    }

    public void setVideos(List<Video> videos) {
        setList(videos);
    }
}
