/*
 * Holds album id, page index, page size and sort order for a chapter-list request; each setter
 * stores one field, and getSortBy returns the value given to setSortOrder.
 */
package app.book.params;

public class ChapterListParam extends BaseParam {
	private long albumId;
	private int pageIndex;
	private int pageSize;
	private int sortOrder;
	public long getAlbumId() {
		return albumId;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getSortBy() {
		return sortOrder;
	}
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
