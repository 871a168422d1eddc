/*
 * Gives static access to one QrLoginViewHelper, built with its own QrLoginManager when the class
 * loads. Callers can attach an ImageView, detach it or force a refresh, and every call works on
 * that same helper.
 */
package cn.zenrevik.mod.userinfo.login;

import android.widget.ImageView;

import app.qrlogin.QrLoginManager;

public final class QrLoginImages {
    public static final QrLoginImages instance = new QrLoginImages();

    private static final QrLoginViewHelper helper = new QrLoginViewHelper(new QrLoginManager());

    private QrLoginImages() {
    }

    /**
     * 绑定图片容器
     */
    public static final void bindImage(ImageView img, OnStateChangedListener listener) {
        helper.attach(img, new QrLoginViewHelper.StateListener() {
            @Override
            public void onStateChanged(int code) {
                // A null listener still attaches the image, but the state codes are then dropped.
                if (listener != null) {
                    listener.onStateChanged(code);
                }
            }
        });

    }

    public interface OnStateChangedListener {
        /**
         * 状态改变
         *
         * @param code 状态码
         */
        void onStateChanged(int code);
    }

    /**
     * 清除图片容器
     */
    public static final void clearImage(ImageView img) {
        helper.detach(img);
    }

    /**
     * 强制刷新
     */
    public static final void release() {
        helper.forceRefresh();
    }


}
