/*
 * Response for a recommendation call that carries either a news list or a song list, chosen by
 * type, plus content id, source info, reply text and book info. The list getters pass the raw
 * lists through BeanUtils to convert news items or filter out songs that cannot be played.
 * getReportInfo walks the list that matches type and joins one report entry per item with
 * getItemReportInfo, giving a single string for reporting.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendResponseBean extends BaseResponseBean {

	@SerializedName("content_id")
	String contentId;

	@SerializedName("source_info")
	String sourceInfo;
	int areaSerialId;
	String type;

	List<NewsItemBean> newslist;
	List<BaseSongItemBean> songlist;

	String reply;

	BookInfo book;

	public int getAreaSerialId() {
		return areaSerialId;
	}


	public BookInfo getBook() {
		return book;
	}

	public String getContentId() {
		return contentId;
	}

	/**
	 * Builds one entry from a news item, using its docid and title, and ends it with "}," so that
	 * entries can be appended back to back. For index 0 and type "news" it starts with
	 * "{video_index:0,video_type:news,vedeo_id:". The keys are emitted exactly as spelled here.
	 */
	public String getItemReportInfo(int index, NewsItemBean item) {
		StringBuilder builder = new StringBuilder();
		builder = builder.append("{");

		builder.append("video_index:").append(index)
				.append(",video_type:").append(type)
				.append(",vedeo_id:").append(item.getDocid())
				.append(",video_source_id:").append(item.getSource_info())
				.append(",video_title:").append(item.getTitle()).append("},");

		return builder.toString();
	}

	public List<NewsItemBean> getNewsItemList() {
		return newslist;
	}

	/**
	 * Converts on each call, while getNewsItemList returns the raw list unchanged.
	 */
	public List<NewsMediaBean> getNewslist() {
		return BeanUtils.convertNewsFeedList(newslist);
	}

	public String getReply() {
		return reply;
	}

	/**
	 * Returns "" when type is neither "music", "song" nor "news", and also when the matching list
	 * is null or empty.
	 */
	public String getReportInfo() {
		StringBuilder reportInfo = new StringBuilder("");
		if ("music".equals(type) || "song".equals(type)) {
			if (songlist != null&&!songlist.isEmpty()) {
				for (int i = 0; i < songlist.size(); i++) {
					reportInfo.append(getItemReportInfo(i, songlist.get(i)));
				}
				// Each entry ends in "},", so the last comma is always the trailing one. Two songs
				// give "{...video_index:0...},{...video_index:1...}".
				reportInfo.deleteCharAt(reportInfo.lastIndexOf(","));
				return reportInfo.toString();
			}
		} else if ("news".equals(type)) {
			if (newslist != null&&!newslist.isEmpty()) {
				for (int i = 0; i < newslist.size(); i++) {
					reportInfo.append(getItemReportInfo(i, newslist.get(i)));
				}
				reportInfo.deleteCharAt(reportInfo.lastIndexOf(","));
				return reportInfo.toString();
			}
		}

		return "";
	}

	/**
	 * Passes addAll on to BeanUtils; getSonglist below uses the one-argument filter instead.
	 */
	public List<BaseSongItemBean> getSongList(boolean addAll) {
		return BeanUtils.filterUnplayableMusic(songlist,addAll);
	}

	public List<BaseSongItemBean> getSonglist() {
		return BeanUtils.filterUnplayableMusic(songlist);
	}

	public String getSourceInfo() {
		return sourceInfo;
	}

	public String getType() {
		return type;
	}

	public void setAreaSerialId(int areaSerialId) {
		this.areaSerialId = areaSerialId;
	}

	public void setBook(BookInfo book) {
		this.book = book;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setSonglist(List<BaseSongItemBean> songlist) {
		this.songlist = songlist;
	}

	public void setSourceInfo(String sourceInfo) {
		this.sourceInfo = sourceInfo;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Song version of the entry builder, taking the id from getSong_id and the title from
	 * getItemTitle.
	 */
	public String getItemReportInfo(int index, BaseSongItemBean item) {
		StringBuilder builder = new StringBuilder();
		builder = builder.append("{");

		builder.append("video_index:").append(index)
				.append(",video_type:").append(type)
				.append(",vedeo_id:").append(item.getSong_id())
				.append(",video_source_id:").append(item.getSource_info())
				.append(",video_title:").append(item.getItemTitle()).append("},");

		return builder.toString();
	}

}
