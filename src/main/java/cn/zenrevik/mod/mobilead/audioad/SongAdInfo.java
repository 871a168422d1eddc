/*
 * Data holder for one song ad, filled through setters and read by AudioAdUtils. Several values are
 * used by role rather than by name, so the notes on the setters below record what reads each one.
 */
package cn.zenrevik.mod.mobilead.audioad;

public class SongAdInfo {
	private String remark;
	private String statisticsId;
	private String picUrl;
	private String adType;
	private String bannerText;
	private String songName;
	private String title;
	private String subtitle;
	private String jumpUrl;
	private String clickUrl;
	private String extra;
	private String adUrl;
	private String imagePath;
	private String radioId;
	private String adId;
	/**
	 * False until setShown(true).
	 */
	private boolean shown = false;
	
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public void setShown(boolean shown) {
		this.shown = shown;
	}
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * Read by showAdImage as the statistics id for the click report.
	 */
	public void setImagePath(String path) {
		this.imagePath = path;
	}
	public String getAdId() {
		return adId;
	}
	public String getRadioId() {
		return radioId;
	}
	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}
	/**
	 * Sent with the CLICK statistic when the ad image is tapped.
	 */
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public boolean getShown(){
		return shown;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getBannerText() {
		return bannerText;
	}
	/**
	 * createAdDialog uses this value as the dialog's large picture.
	 */
	public void setBannerText(String bannerText) {
		this.bannerText = bannerText;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * showAdImage attaches the click listener only when this is non-empty.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public String getClickUrl() {
		return clickUrl;
	}
	/**
	 * showAdImage decodes this value as a local image file, and createAdDialog uses it as the
	 * dialog's jump address.
	 */
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	public String getJumpUrl() {
		return jumpUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getRemark() {
		return remark;
	}
	public void setStatisticsId(String statisticsId) {
		this.statisticsId = statisticsId;
	}
	public String getAdUrl() {
		return adUrl;
	}
	public String getExtra() {
		return extra;
	}
	/**
	 * Becomes the jump url passed to the click handler.
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Read by showAdImage as the title for the click report.
	 */
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
