package app.torrolia;

import app.ixravio.Callback;
import app.model2.ProductInfo;

/**
 * @descrip:跨客户端控制器
 */
public interface TipController {
    
    /**
     * Called once before tips are fetched or played.
     */
    void init();

    boolean isShowing();
    
    /**
     * The tip product info is delivered through the callback, not returned.
     */
    void fetchTips(Callback<ProductInfo> callback);

    int play(TorroLiaManager.PlayCallback callback);

    void release();
}
