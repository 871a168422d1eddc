/*
 * Holds what one charge check needs: the songs, an optional related list, the entrance, quality,
 * action and a vinyl flag, all fixed at construction, plus a tag that setTag can change later.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class MusicChargeTask implements MusicChargeQuery {


    private List<Music> musics;

    /**
     * Null unless the five-argument constructor is used; checkPlay passes the full play list here
     * while musics holds only the chosen song.
     */
    private List<Music> relatedMusics;

    private MusicChargeConstant.MusicChargeEntrance entrance;

    private DownloadProxy.Quality quality;

    /**
     * 当前任务的操作
     * */
    private String action;
    /**
     * 是否是黑胶
     * */
    private boolean vinyl;

    /**
     * 当前事件进入的Action
     * */
    private String tag;

    public MusicChargeTask(String action,MusicChargeConstant.MusicChargeEntrance intoSource,DownloadProxy.Quality quality, List<Music> musics){
        this.quality = quality;
        this.entrance = intoSource;
        this.action = action;
        this.musics = musics;
    }

    public MusicChargeTask(String action,MusicChargeConstant.MusicChargeEntrance intoSource,DownloadProxy.Quality quality,List<Music> musics,List<Music> relatedMusics){
        this.quality = quality;
        this.entrance = intoSource;
        this.action = action;
        this.musics = musics;
        this.relatedMusics = relatedMusics;
    }

    /**
     * Vinyl tasks have no action, entrance or quality, so those getters return null for them.
     */
    public MusicChargeTask(boolean vinyl,List<Music> musics){
        this.vinyl = vinyl;
        this.musics = musics;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MusicChargeConstant.MusicChargeEntrance getEntrance() {
        return entrance;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public List<Music> getRelatedMusics() {
        return relatedMusics;
    }

    public DownloadProxy.Quality getQuality() {
        return quality;
    }

    public String getAction() {
        return action;
    }

    public boolean isVinyl() {
        return vinyl;
    }
}
