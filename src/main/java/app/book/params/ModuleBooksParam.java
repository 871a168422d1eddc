package app.book.params;

/**
 * Request data for the books of one page module, by module id and page.
 */
public class ModuleBooksParam extends BaseParam {
	private long id;
	private int currentPage;
	private int pageSize;

	public long getId() {
		return id;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}
}
