/*
 * Plain data item for a search tab entry: display fields such as name, cover, detail and counts,
 * play URLs at several quality levels, and flags plus a code and message that describe whether the
 * item can be played. Every member is a private field with a matching getter and setter and no
 * logic, so a value read back is exactly the last one set or deserialized. The two unplayable
 * fields are read from snake_case JSON keys through Gson annotations.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

public class SearchTabItemBean {

	private String name;
	private long itemDuration;
	/**
	 * Four separate play URLs are kept: this default one, the hq one below, and the standard and
	 * sq ones further down. Each has its own getter, and nothing in this class picks between them.
	 */
	private String song_play_url;
	private String song_play_url_hq;

	private boolean isVip;


	/**
	 * song_num and listen_num arrive as strings but show_num as an int, so callers must parse the
	 * string counts themselves.
	 */
	private String song_num;
	private String type;
	private int show_num;
	private String detail;
	private String cover;
	private boolean isPlayable;//是否能听
	private String song_play_url_standard;//standard音质播放url
	private String song_play_url_sq;//sq音质播放url
	private boolean isTryPlayable;
	/**
	 * Gson fills these from unplayable_code and unplayable_msg; when the key is absent the int
	 * stays at its default of 0.
	 */
	@SerializedName("unplayable_code")
	private int unplayableCode;
	@SerializedName("unplayable_msg")
	private String unplayableMsg;
	/**
	 * This lower-case field is exposed through isOnly and setOnly, so the accessor names do not
	 * match the field name.
	 */
	private boolean isonly;
	private String id;
	private String listen_num;

	public String getCover() {
		return cover;
	}

	public String getDetail() {
		return detail;
	}

	public String getId() {
		return id;
	}

	public long getItemDuration() {
		return itemDuration;
	}

	public String getListen_num() {
		return listen_num;
	}

	public String getName() {
		return name;
	}

	public int getShow_num() {
		return show_num;
	}

	/**
	 * Returns song_num under a camel-case name; setSongNum is its counterpart.
	 */
	public String getSongNum() {
		return song_num;
	}

	public String getSongPlayUrl() {
		return song_play_url;
	}

	public String getSongPlayUrlHq() {
		return song_play_url_hq;
	}

	public String getSongPlayUrlSq() {
		return song_play_url_sq;
	}

	public String getSongPlayUrlStandard() {
		return song_play_url_standard;
	}

	public String getType() {
		return type;
	}

	public int getUnplayableCode() {
		return unplayableCode;
	}

	public String getUnplayableMsg() {
		return unplayableMsg;
	}

	public boolean isOnly() {
		return isonly;
	}

	public boolean isPlayable() {
		return isPlayable;
	}

	public boolean isTryPlayable() {
		return isTryPlayable;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemDuration(long itemDuration) {
		this.itemDuration = itemDuration;
	}

	public void setListen_num(String listen_num) {
		this.listen_num = listen_num;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnly(boolean isonly) {
		this.isonly = isonly;
	}

	public void setPlayable(boolean isPlayable) {
		this.isPlayable = isPlayable;
	}

	public void setShow_num(int show_num) {
		this.show_num = show_num;
	}

	public void setSongNum(String song_num) {
		this.song_num = song_num;
	}

	public void setSongPlayUrl(String song_play_url) {
		this.song_play_url = song_play_url;
	}

	public void setSongPlayUrlHq(String song_play_url_hq) {
		this.song_play_url_hq = song_play_url_hq;
	}

	public void setSongPlayUrlSq(String song_play_url_sq) {
		this.song_play_url_sq = song_play_url_sq;
	}

	public void setSongPlayUrlStandard(String song_play_url_standard) {
		this.song_play_url_standard = song_play_url_standard;
	}

	public void setTryPlayable(boolean isTryPlayable) {
		this.isTryPlayable = isTryPlayable;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnplayableCode(int unplayableCode) {
		this.unplayableCode = unplayableCode;
	}

	public void setUnplayableMsg(String unplayableMsg) {
		this.unplayableMsg = unplayableMsg;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
}
