package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;

import java.util.List;

/**
 * 描述：黑胶收藏管理器
 */
public interface ISelteDorMgr {

    /**
     * Receives codes such as NOT_LOGIN, NO_NET, COLLECTED or UNCOLLECTED, as defined in
     * SelteDorImpl.
     */
    interface OnIsCollectListener{
        /**
         * 是否收藏回调
         * @param code 收藏状态code
         */
        void onResult(int code);
    }

    /**
     * 是否收藏
     * @param rid 专辑id
     * @param listener 回调
     */
    void isCollect(final long rid, OnIsCollectListener listener);

    void init();

    /**
     * Receives the result code of a collect or uncollect request.
     */
    interface OnCollectionListener{
        /**
         * 结果回调
         * @param code 收藏状态code
         */
        void onResult(int code);
    }

    /**
     * 收藏或者取消收藏
     * @param albumInfo 专辑信息
     * @param listener 回调
     */
    void collectOrCancleAlbum(final VinylAlbumInfo albumInfo,OnCollectionListener listener);

    /**
     * 获取收藏专辑列表
     * @return 收藏专辑列表
     */
    List<VinylAlbumInfo> getCollectList();

    /**
     * 设置收藏专辑列表
     * @param list 收藏专辑列表
     */
    void setCollectList(List<VinylAlbumInfo> list);

}
