package app.book.params;

/**
 * Request data for the chapters around a charged position of a book; bookId here is an int, unlike
 * the long ids used elsewhere.
 */
public class NearChargeParam extends BaseParam {
	private String userId;
	private String token;
	/**
	 * Values above the int range cannot be held here.
	 */
	private int bookId;
	private int pageIndex;
	public String getUserId() {
		return userId;
	}
	public String getToken() {
		return token;
	}
	public int getBookId() {
		return bookId;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
