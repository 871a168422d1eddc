/*
 * Declares a cross-client tip controller: a switch check, fetching tip product info through a
 * callback, playing a list with a play callback, and release.
 */
package app.torrolia;

import app.ixravio.Callback;
import app.model2.ProductInfo;

/**
 * @descrip:跨客户端控制器
 */
public interface TipController {
    
    void getTitle();

    boolean isSwitchOpen();
    
    void fetchTips(Callback<ProductInfo> callback);

    int playTorroLiaList(TorroLiaManager.PlayCallback callback);

    void release();
}
