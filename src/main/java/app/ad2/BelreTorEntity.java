/*
 * Holds one ad record, filled through setters, and exposes it through three model interfaces:
 * ItemInfo, SplashAdData and NativeAdData. Several interface getters read a different field than
 * their names suggest: getTitle serves clickPicUrl, getId serves duration, getDuration serves
 * skipOffset, getCoverUrl serves clickUrl and getArtist serves imageUrl. Code that fills the
 * object must set the field each getter actually reads. Nothing is validated or synchronized, and
 * every field keeps its Java default until it is set.
 */
package app.ad2;

import android.text.TextUtils;

import cn.zenrevik.mod.ad.base.AdType;

import model.ItemInfo;
import model.NativeAdData;
import model.SplashAdData;

public class BelreTorEntity implements ItemInfo, SplashAdData, NativeAdData {

    //播放出错上报URL
    private String playErrorReportUrl;

    private long effective;

    private long expires;

    private int campaignId;

    private String clickTrackingUrl;

    private String thirdPartyTrackingUrl;

    private String trackingEventsUrl;

    private String clickUrl;

    private String clickPicUrl;

    //广告ID
    private int adId;

    private String imageUrl;

    private String audioUrl;

    private String lyricUrl;

    private String previewUrl;

    //广告素材的宽高
    private int width;
    private int height;

    private int duration;

    private int skipOffset;

    private String title;

    //广告主
    private String advertiser;

    //描述
    private String description;

    private AdType adType;

    private String lyricType;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public void setLyricType(String lyricType) {
        this.lyricType = lyricType;
    }

    public void setPlayErrorReportUrl(String playErrorReportUrl) {
        this.playErrorReportUrl = playErrorReportUrl;
    }

    public void setSkipOffset(int skipOffset) {
        this.skipOffset = skipOffset;
    }

    public void setThirdPartyTrackingUrl(String thirdPartyTrackingUrl) {
        this.thirdPartyTrackingUrl = thirdPartyTrackingUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackingEventsUrl(String trackingEventsUrl) {
        this.trackingEventsUrl = trackingEventsUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * This is the only way to read the title field, since getTitle returns clickPicUrl instead.
     */
    public String getTitle2() {
        return title;
    }

    /**
     * True only when both audioUrl and imageUrl (read through getArtist) are non-null and
     * non-empty. For example, audioUrl set with imageUrl "" gives false. The local named
     * description holds imageUrl, and none of the tracking URL fields is examined.
     */
    public boolean hasTrackingUrls() {
        String eventsUrl = getAudioUrl();
        String description = getArtist();
        if (TextUtils.isEmpty(eventsUrl) ||
                TextUtils.isEmpty(description)) {
            return false;
        }
        return true;
    }

    /**
     * Reports clickPicUrl as the title, which is null until setClickPicUrl is called.
     */
    @Override
    public String getTitle() {
        return clickPicUrl;
    }

    /**
     * Reports the duration field as the id. No shown getter returns adId; only toString prints it.
     */
    @Override
    public int getId() {
        return duration;
    }

    /**
     * Reports skipOffset as the duration, so setDuration has no effect on this value.
     */
    @Override
    public int getDuration() {
        return skipOffset;
    }

    /**
     * Reports clickUrl as the cover image URL.
     */
    @Override
    public String getCoverUrl() {
        return clickUrl;
    }

    /**
     * Reports imageUrl as the artist, and hasTrackingUrls depends on this mapping.
     */
    @Override
    public String getArtist() {
        return imageUrl;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getDescription() {
        return description;
    }

    public long getEffective() {
        return effective;
    }

    public String getPlayErrorReportUrl() {
        return playErrorReportUrl;
    }

    public long getExpires() {
        return expires;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public String getThirdPartyTrackingUrl() {
        return thirdPartyTrackingUrl;
    }

    public String getTrackingEventsUrl() {
        return trackingEventsUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    /**
     * Stored as given; a null type is accepted and toString prints it as 'null'.
     */
    public void setAdType(AdType type) {
        adType = type;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setClickPicUrl(String clickPicUrl) {
        this.clickPicUrl = clickPicUrl;
    }

    public void setClickTrackingUrl(String clickTrackingUrl) {
        this.clickTrackingUrl = clickTrackingUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEffective(long effective) {
        this.effective = effective;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    @Override
    public String toString() {
        // Prints adId under the label id and leaves out previewUrl and lyricType. String fields
        // are quoted, so a null one appears as 'null'.
        return "BelreTorEntity{" +
                "playErrorReportUrl='" + playErrorReportUrl + '\'' +
                ", effective=" + effective +
                ", expires=" + expires +
                ", campaignId=" + campaignId +
                ", clickTrackingUrl='" + clickTrackingUrl + '\'' +
                ", thirdPartyTrackingUrl='" + thirdPartyTrackingUrl + '\'' +
                ", trackingEventsUrl='" + trackingEventsUrl + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", clickPicUrl='" + clickPicUrl + '\'' +
                ", id=" + adId +
                ", imageUrl='" + imageUrl + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", skipOffset=" + skipOffset +
                ", title='" + title + '\'' +
                ", advertiser='" + advertiser + '\'' +
                ", description='" + description + '\'' +
                ", adType='" + adType + '\'' +
                '}';
    }
}
