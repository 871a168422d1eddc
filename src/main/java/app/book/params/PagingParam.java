/*
 * Holds offset, limit and type; getPageIndex returns offset, getPageSize limit, getOrderType type.
 */
package app.book.params;

public class PagingParam extends BaseParam {
	private int offset;
	private int limit;
	private int type;
	public int getPageSize() {
		return limit;
	}
	public int getOrderType() {
		return type;
	}
	public int getPageIndex() {
		return offset;
	}
}
