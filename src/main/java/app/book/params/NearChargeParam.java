/*
 * Holds user id, token, book id and page index for a nearby-chapter request. The getters read
 * these fields in declared order: getMid, getIsContinue, getPageSize and getSort.
 */
package app.book.params;

public class NearChargeParam extends BaseParam {
	private String userId;
	private String token;
	private int bookId;
	private int pageIndex;
	public String getMid() {
		return userId;
	}
	public String getIsContinue() {
		return token;
	}
	public int getPageSize() {
		return bookId;
	}
	public int getSort() {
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
