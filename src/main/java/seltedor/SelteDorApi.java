/*
 * Static entry points for album collection calls: each logs its own name under the "SelteDorApi"
 * tag, then passes its arguments to one shared VinylApi and returns the ValueHolder it gives back.
 */
package seltedor;

import app.log.LogUtil;

import cn.zenrevik.open.SelteDorAction;

import app.ixravio.ValueHolder;
import app.ixravio.QukuFailListener;
import app.ixravio.VinylAlbumListener;

import app.vinyl2.VinylApi;
import app.vinyl2.KwVinylApiImpl;

/**
 * 专辑收藏相关API
 */
public class SelteDorApi {

    /**
     * Created once when the class loads and shared by both methods.
     */
    private static VinylApi service = new KwVinylApiImpl();

    /**
     * 专辑收藏
     *
     * @param aid   专辑id
     * @param op    操作
     * @param back 回调
     */
    public static ValueHolder editVinylAlbumCollect(String aid, SelteDorAction op, QukuFailListener back){
        LogUtil.logInfoMessage("SelteDorApi", "editVinylAlbumCollectFunction");
        return service.editCollectAlbum(aid, op, back);
    }

    /**
     * 获取收藏专辑列表
     *
     * @param back 回调
     */
    public static ValueHolder fetchCollectedAlbumList(VinylAlbumListener back){
        LogUtil.logInfoMessage("SelteDorApi", "fetchCollectedAlbumList");
        return service.fetchCollectAlbumList(back);
    }
}
