package app.book.params;

/**
 * Request data for a page of boutique (selected) books, paged by index and size.
 */
public class BoutiqueParam extends BaseParam {
	private int pageIndex;
	private int pageSize;
	private int pageType;

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageType() {
		return pageType;
	}
}
