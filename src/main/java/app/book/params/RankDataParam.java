/*
 * Holds tag id, sort type and paging for a ranked list by tag, each field written by its own
 * setter.
 */
package app.book.params;

public class RankDataParam extends BaseParam {

	private int tagId;
	private int sortType;
	private int pageSize;
	private int pageIndex;

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Returns the value given to setSortType.
	 */
	public int getTabId() {
		return sortType;
	}

	public int getTagId() {
		return tagId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
