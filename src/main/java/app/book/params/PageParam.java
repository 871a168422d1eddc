/*
 * Holds a page size and index; getCount returns pageSize and getStart returns pageIndex.
 */
package app.book.params;

public class PageParam extends BaseParam {
	private int pageSize;
	private int pageIndex;
	public int getCount() {
		return pageSize;
	}
	public int getStart() {
		return pageIndex;
	}
}
