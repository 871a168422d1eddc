package cn.zenrevik.kwmusiccar.ui.musiclib;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.statistics.SourceType;

import app.callback2.BaseCallback;
import model2.AdItem;

import java.util.List;

/**
 * 歌单等页面的View接口
 */
interface MusicLibView extends BaseCallback {
    /**
     * 展示首页推荐
     */
    void showHomeLists(List<KwList<CategoryListInfo>> categoryLists, List<BillboardInfoV2> billboardLists, KwList<ArtistCategoryInfo> artistCategoryLists);

    /**
     * 展示指定类型的广告
     */
    void showAds(List<AdItem> adItems, AdType adType);

    /**
     * 展示数字专辑列表
     */
    void showAlbums(List<AlbumInfo> albumLists);

    /**
     * 展示排行榜点击后跳转的页面
     */
    void showBillboardMusic(KwList<Music> data, BillboardInfo info, String tag);

    /**
     * 展示歌单点击后跳转的页面
     */
    void showSongListMusic(KwList<Music> data, SongListInfo info, String tag);


    /**
     * 展示数字专辑点击后跳转的页面
     * tag用于区分来源
     */
    void showAlbumMusic(KwList<Music> data, AlbumInfo info, SourceType tag);


    /**
     * 展示数字专辑点击后跳转的页面异常页面
     */
    void showAlbumMusicError(int code);

    /**
     * 展示数字专辑信息异常页面
     */
    void showAlbumsError(int code);

    /**
     * 展示指定类型广告的异常页面
     */
    void showAdError(AdType adType);

    /**
     * 展示排行榜异常页面
     */
    void showBillboardError(int code);

    /**
     * 展示歌单页面异常页面
     */
    void showSongListError(int code);

}
