/*
 * Routes album-list requests to one of two VinylApi implementations, chosen each time
 * ComponentRegistry reports a content type.
 */
package vinyl.api;

import app.log.LogManager;
import app.log.LogUtil;

import app.ixravio.ValueHolder;
import app.ixravio.VinylAlbumListListener;

import app.api.ComponentRegistry;

import app.vinyl2.KidsSelteDorApi;
import app.vinyl2.KwVinylApiImpl;
import app.vinyl2.VinylApi;

public class VinylPartApiRouter {
    private static VinylApi contentApi;

    static {
        // contentApi stays null until this listener first fires, and fetchAlbumInfo dereferences
        // it without a check.
        ComponentRegistry.registerListener(type -> selectContentApi(type));
    }

    /**
     * 获取专辑信息
     */
    public static ValueHolder fetchAlbumInfo(VinylAlbumListListener listener) {
        LogUtil.logInfoMessage("KwVinylPartApi", "fetchAlbumInfoFromKuwo");
        return contentApi.fetchAlbumList(listener);
    }

    /**
     * 根据内容类型选择对应的内容API
     */
    private static void selectContentApi(int type) {
        // Type 1 selects KidsSelteDorApi; any other value, including 0, selects KwVinylApiImpl.
        if (1 == type) {
            contentApi = new KidsSelteDorApi();
        } else {
            contentApi = new KwVinylApiImpl();
        }
        LogManager.debug("KwVinylPartApi", "ContentTypeMgr -> KwVinylPartApi-contentAPI:" + contentApi);
    }
}
