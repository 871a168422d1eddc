/*
 * Holds one book id for a charge-info request; getAlbumIds returns that bookId field.
 */
package app.book.params;

public class BookChargeParam extends BaseParam {
	private long bookId;
	public long getAlbumIds() {
		return bookId;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
}
