/*
 * Holds offset, count and a finished flag that starts false; getPageIndex, getPageSize and isVip
 * return them in that order.
 */
package app.book.params;

public class ListParam extends BaseParam {
	private int offset;
	private int count;
	private boolean finished = false;

	public int getPageIndex() {
		return offset;
	}

	public int getPageSize() {
		return count;
	}

	public boolean isVip() {
		return finished;
	}
}
