/*
 * Plain holder for search type, keyword, mode, query id, query mode and paging. searchBook in
 * BookApiImpl writes type, mode, queryId and queryMode itself, so any values a caller puts in
 * those four are overwritten there.
 */
package app.book.params;

public class SearchParam extends BaseParam {
	private String type;
	/**
	 * Read by searchBook and passed to the search log before the request is started.
	 */
	private String keyword;
	private String mode;
	private String queryId;
	private String queryMode;
	private int pageIndex;
	private int pageSize;

	public int getPageIndex() {
		return pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getMode() {
		return mode;
	}
	public String getQueryId() {
		return queryId;
	}
	public String getQueryMode() {
		return queryMode;
	}
	public String getType() {
		return type;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	public void setQueryMode(String queryMode) {
		this.queryMode = queryMode;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
