/*
 * Declares the display calls a screen implements so other code can drive it. Most take a boolean
 * to show or hide one part; others hand over text, a TtsData list or a QR code bitmap, and one
 * takes no argument.
 */
package com.tencent.wecar.tts.client.view;

import android.graphics.Bitmap;

import com.tencent.wecar.tts.client.ttslist.beans.TtsData;

import java.util.ArrayList;

public interface IPersonaliseView {
    void showLoadingView(boolean isShow);
    void setInfo(String info);
    void showInfoView(ArrayList<TtsData> ttsDataList);
    void showRetryButton(boolean isShow);
    void showRecordButton(boolean isShow);

    void showQRCodeRefreshView();
    void showLoginButton(boolean isShow);
    void showAppletQRCode(boolean isShow);
    void setAppletQRCode(Bitmap qrBitmap);
    void showTtsList(boolean isShow);
    void showLoadLinearLayout(boolean isShow);
    void showAttentionPicture(boolean isShow);
    void showToast(String toastMsg);
}
