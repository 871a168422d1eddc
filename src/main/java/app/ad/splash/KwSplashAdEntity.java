/*
 * Adapts one AdInfo to the SplashAdData contract: the cover URL is the info's skipUrl, and both
 * the artist and the title are its pic field. Four int fields, filled through setters, carry the
 * splash timing and size, and getId and getDuration hand two of them back. isValid needs both pic
 * and skipUrl to be non-empty, so an entity built from a null AdInfo is never valid.
 */
package app.ad.splash;

import android.text.TextUtils;

import app.data.model.AdInfo;
import model.SplashAdData;

/**
 * Splash ad data backed by an AdInfo; the URLs come from the info and the size and timing fields
 * are set separately.
 */
public class KwSplashAdEntity implements SplashAdData {
    /**
     * May be null; every URL getter then returns null instead of throwing.
     */
    private AdInfo kwAdInfo;

    private int splashDuration;
    private int splashHeight;

    private int splashSkipOffset;
    private int splashWidth;

    public KwSplashAdEntity(AdInfo info) {
        this.kwAdInfo = info;
    }

    @Override
    public String getCoverUrl() {
        // A null info yields null, which isValid treats as empty.
        AdInfo info = getKwAdInfo();
        if (info != null) {
            return info.skipUrl;
        }
        return null;
    }

    @Override
    public String getArtist() {
        AdInfo info = getKwAdInfo();
        if (info != null) {
            return info.pic;
        }
        return null;
    }

    public int getSplashDuration() {
        return splashDuration;
    }

    public int getSplashHeight() {
        return splashHeight;
    }

    public int getSplashSkipOffset() {
        return splashSkipOffset;
    }

    public int getSplashWidth() {
        return splashWidth;
    }

    @Override
    public String getTitle() {
        // Title and artist are the same value, the info's pic.
        String imageUrl = getArtist();
        return imageUrl;
    }

    // The display reads the splash duration as the id and the skip offset as the duration, as
    // for the other splash ads.
    @Override
    public int getId() {
        return getSplashDuration();
    }

    @Override
    public int getDuration() {
        return getSplashSkipOffset();
    }

    /**
     * Example: a non-empty pic with an empty skipUrl passes the first check, fails the second and
     * returns false; width, height and the timing fields play no part.
     */
    public boolean isValid() {
        boolean b = false;
        if (!TextUtils.isEmpty(getTitle())) {

            if (TextUtils.isEmpty(getCoverUrl())) {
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
        // Labels the title as imageUrl and the cover as clickUrl; both are read through the
        // getters, so a null info prints "null" for each.
        return "KwSplashAdEntity{"
                + "kwAdInfo=" + this.kwAdInfo
                + ", splashDuration=" + this.splashDuration
                + ", splashSkipOffset=" + this.splashSkipOffset
                + ", splashWidth=" + this.splashWidth
                + ", splashHeight=" + this.splashHeight
                + ", imageUrl()= " + this.getTitle()
                + ", clickUrl()= " + this.getCoverUrl()
                + '}';
    }

    private AdInfo getKwAdInfo() {
        return this.kwAdInfo;
    }
}
