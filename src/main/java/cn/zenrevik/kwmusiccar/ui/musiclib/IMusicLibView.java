package cn.zenrevik.kwmusiccar.ui.musiclib;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

/**
 * Callbacks the music library screen receives from MusicLibPresenter.
 */
interface IMusicLibView extends IOnlineView {

    /**
     * 请求分类，排行榜，歌手成功获取数据
     *
     * @param categories 分类列表
     * @param billboards 排行榜列表
     * @param artists    歌手列表
     */
    void onCategoriesLoaded(List<KwList<CategoryListInfo>> categories, List<BillboardInfoV2> billboards, KwList<ArtistCategoryInfo> artists);

    /**
     * 请求排行榜音乐成功
     *
     * @param musics 音乐列表
     */
    void onBillboardMusicLoaded(KwList<Music> musics);

    /**
     * 拉取歌单歌曲成功
     *
     * @param musics 音乐列表
     */
    void onSongListMusicLoaded(KwList<Music> musics);

    /**
     * 排行榜歌曲请求失败或为空
     */
    void onEmpty(int error);

    /**
     * 歌单歌曲请求失败或为空
     */
    void onError(int error);

}
