/*
 * Declares a tip view that is also a LoadCallback: it shows ProductInfo, hides itself, follows
 * dark mode and reports clicks to a TipClickListener.
 */
package app.torrolia;

import androidx.annotation.NonNull;

import app.callback2.LoadCallback;

import app.model2.ProductInfo;

/**
 * @descrip:跨客户端提示
 */
public interface TipView extends LoadCallback {

    /**
     * what carries the action code; TorroLiaTipView sends 1 for the ok button and 2 for close.
     */
    interface TipClickListener {
        void onTipClick(@NonNull TipView tipView,
                        int what);
    }

    void setDarkMode(boolean isDarkMode);

    void hideTips();

    void showTips(ProductInfo info);

    void setListener(TipClickListener listener);
}
