/*
 * Holds album id and paging values for a similar-albums request, each written by its own setter.
 */
package app.book.params;

public class SimilarAlbumParam extends BaseParam {
	private int pageIndex;
	private int pageSize;
	private long albumId;
	public long getAlbumId() {
		return albumId;
	}
	public int getPageSize() {
		return pageSize;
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
}
