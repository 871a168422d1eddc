/*
 * Collects filters, an optional sorter, category ids and paging for a classify-content request,
 * and turns the filters and sorter into strings. Filters only accumulate through addFilterValues;
 * getFilterType and getSortType derive their strings from whatever has been added or set when they
 * are called.
 */
package app.book.params;

import cn.zenrevik.bean.FilterValuesBean;
import cn.zenrevik.bean.SorterValueBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClassifyContentParam extends BaseParam {

	/**
	 * Starts empty so addFilterValues can append at once; the list keeps duplicates and insertion
	 * order.
	 */
	private List<FilterValuesBean> filterValues = new ArrayList<FilterValuesBean>();
	private SorterValueBean sorter;
	private String categoryId;
	private String subCategoryId;
	private int pageIndex;
	private int pageSize;

	public void addFilterValues(Collection<FilterValuesBean> collection) {
		// A null collection is ignored and the existing filters stay as they are.
		if (collection == null) {
			return;
		}
		if (filterValues != null) {
			filterValues.addAll(collection);
		} else {
			// Rebuilds the list from the collection when the field is null.
			filterValues = new ArrayList<FilterValuesBean>(collection);
		}
	}

	public String getFilterType() {
		String filterIds = "";
		// Joins the filter ids with dashes in insertion order, e.g. ids 3, 7 and 12 give "3-7-12";
		// with no filters the result is the empty string.
		if (filterValues != null && filterValues.size() > 0) {
			filterIds += "" + filterValues.get(0).id;
			for (int i = 1; i < filterValues.size(); i++) {
				filterIds += "-" + filterValues.get(i).id;
			}
		}
		return filterIds;
	}

	public String getSortType() {
		// Falls back to the empty string when no sorter is set.
		return sorter != null ? sorter.tag : "";
	}

	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * Returns the value given to setSubCategoryId.
	 */
	public String getClassifyId() {
		return subCategoryId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSorter(SorterValueBean sorter) {
		this.sorter = sorter;
	}
}
