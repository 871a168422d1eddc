/*
 * Holds user id and paging for a subscribe-list request; getStart returns pageIndex, getCount
 * pageSize, and getDigest the user id.
 */
package app.book.params;

public class SubscribeListParam extends BaseParam {
	private String userId;
	private int pageIndex;
	private int pageSize;
	public int getCount() {
		return pageSize;
	}
	public String getDigest() {
		return userId;
	}
	public int getStart() {
		return pageIndex;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
}
