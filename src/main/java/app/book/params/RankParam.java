/*
 * Holds an optional tag plus paging and rank type for a rank request.
 */
package app.book.params;

import cn.zenrevik.bean.TSTagInfo;

public class RankParam extends BaseParam {
	private TSTagInfo tag;
	private int pageIndex;
	private int pageSize;
	private int rankType;

	public int getTagId() {
		// Without a tag the id is -1, so callers get a sentinel value instead of a
		// NullPointerException.
		if (tag == null) {
			return -1;
		}
		return tag.getId();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getRankType() {
		return rankType;
	}

	public int getPageSize() {
		return pageSize;
	}
}
