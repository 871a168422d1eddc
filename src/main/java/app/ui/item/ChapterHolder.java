/*
 * Mutable pair holding a chapter bean and the download task entity it belongs with; both start
 * null and are set independently.
 */
package app.ui.item;

import app.download.db2.DownloadTaskEntity;

import cn.zenrevik.bean.ChapterBean;

public class ChapterHolder {

	private DownloadTaskEntity chapterSource;

	private ChapterBean chapter;

	public DownloadTaskEntity getChapterSource() {
		return chapterSource;
	}

	public ChapterBean getChapter() {
		return chapter;
	}

	public void setChapterSource(DownloadTaskEntity chapterSource) {
		this.chapterSource = chapterSource;
	}

	public void setChapter(ChapterBean chapter) {
		this.chapter = chapter;
	}
}
