/*
 * Carries the album id for an album-detail request, set and read through one getter and setter
 * pair.
 */
package app.book.params;

public class AlbumDetailParam extends BaseParam {
	private long albumId;
	public long getAlbumId() {
		return albumId;
	}
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}
}
