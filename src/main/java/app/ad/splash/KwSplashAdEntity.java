package app.ad.splash;

import android.text.TextUtils;

import data.KwAdInfo;
import model.SplashAdData;

/**
 * Splash ad data backed by a KwAdInfo; the URLs come from the info and the size and timing fields
 * are set separately.
 */
public class KwSplashAdEntity implements SplashAdData {
    private KwAdInfo kwAdInfo;

    private int splashDuration;
    private int splashHeight;

    private int splashSkipOffset;
    private int splashWidth;

    /**
     * The info may be null, and then both URL getters return null.
     */
    public KwSplashAdEntity(KwAdInfo info) {
        this.kwAdInfo = info;
    }

    @Override
    public String getClickUrl() {
        KwAdInfo info = getKwAdInfo();
        if (info != null) {
            return info.clickUrl;
        }
        return null;
    }

    @Override
    public String getImageUrl() {
        KwAdInfo info = getKwAdInfo();
        if (info != null) {
            return info.imageUrl;
        }
        return null;
    }

    /**
     * Returns 0 until setSplashDuration has been called.
     */
    @Override
    public int getSplashDuration() {
        return splashDuration;
    }

    public int getSplashHeight() {
        return splashHeight;
    }

    @Override
    public int getSplashSkipOffset() {
        return splashSkipOffset;
    }

    public int getSplashWidth() {
        return splashWidth;
    }

    @Override
    public String getImageUrlText() {
        String imageUrl = getImageUrl();
        return imageUrl;
    }

    /**
     * True only when both the image URL and the click URL are non-empty; a null info gives false.
     */
    public boolean isValid() {
        boolean b = false;
        if (!TextUtils.isEmpty(getImageUrlText())) {

            if (TextUtils.isEmpty(getClickUrl())) {
                return b;
            }

            b = true;
            return b;
        }
        return b;
    }

    public void setSplashDuration(int num) {
        this.splashDuration = num;
    }

    public void setSplashHeight(int num) {
        this.splashHeight = num;
    }

    public void setSplashSkipOffset(int num) {
        this.splashSkipOffset = num;
    }

    public void setSplashWidth(int num) {
        this.splashWidth = num;
    }

    @Override
    public String toString() {
        return "KwSplashAdEntity{"
                + "kwAdInfo=" + this.kwAdInfo
                + ", splashDuration=" + this.splashDuration
                + ", splashSkipOffset=" + this.splashSkipOffset
                + ", splashWidth=" + this.splashWidth
                + ", splashHeight=" + this.splashHeight
                + ", imageUrl()= " + this.getImageUrlText()
                + ", clickUrl()= " + this.getClickUrl()
                + '}';
    }

    private KwAdInfo getKwAdInfo() {
        return this.kwAdInfo;
    }
}
