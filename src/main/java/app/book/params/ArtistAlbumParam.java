package app.book.params;

/**
 * Request data for an artist's albums, paged by index and size.
 */
public class ArtistAlbumParam extends BaseParam {
	private long artistId;
	private int pageIndex;
	private int pageSize;

	public long getArtistId() {
		return artistId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}
}
