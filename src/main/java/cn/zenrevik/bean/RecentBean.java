/*
 * Row of the changting_recent table that records, for each book, the last chapter, playback
 * progress, duration and last access time. The DbColumn annotations give each field's column name,
 * type and constraints. book_id is marked unique, and equals and hashCode likewise use only
 * bookId. The copy constructor copies every column field from another row.
 */
package cn.zenrevik.bean;

import cn.zenrevik.changtingkit.db.DbColumn;
import cn.zenrevik.changtingkit.db.DbColumn.Type;

import app.db.TableName;

@TableName(name = "changting_recent")
public class RecentBean {
	
	public static final int CATEGORY_DEFAULT = -1;
	public static final int CATEGORY_CHILD = 1;
	@DbColumn(name = "book_id", type = Type.Int, unique = true)
	public long bookId;
	@DbColumn(name = "chapter_id", type = Type.Int, notNull = true )
	public long chapterId;
	@DbColumn(name = "book_name", type = Type.Text, notNull = true)
	public String bookName;
	@DbColumn(name = "chapter_name", type = Type.Text, notNull = true)
	public String chapterName;
	@DbColumn(name = "artist", type = Type.Text)
	public String artist;
	
	@DbColumn(name = "recent_index", type = Type.Int, notNull = true)
	public int index;
	@DbColumn(name = "progress", type = Type.Int, notNull = true)
	public int progress;
	@DbColumn(name = "duration", type = Type.Int, notNull = true)
	public int duration;
	@DbColumn(name = "img", type = Type.Text)
	public String img;
	@DbColumn(name = "last_access_time", type = Type.Int, notNull = true)
	public int lastAccessTime;
	
	//app 是否对该book 单独开启类型
	@DbColumn(name = "categoryId",type = Type.Int,notNull = true)
	public int categoryId;
	
	

	/**
	 * A null source leaves all fields at Java defaults: 0 for numbers and null for text.
	 */
	public RecentBean(RecentBean recent){
		if (recent == null) {
			return;
		}
		this.bookId = recent.bookId;
		this.chapterId = recent.chapterId;
		this.bookName = recent.bookName;
		this.chapterName = recent.chapterName;
		this.artist = recent.artist;
		this.index = recent.index;
		this.progress = recent.progress;
		this.duration = recent.duration;
		this.img = recent.img;
		this.lastAccessTime = recent.lastAccessTime;
		this.categoryId = recent.categoryId;
	}
	public RecentBean(){}
	
	@Override
	public boolean equals(Object o) {
		// Two beans with the same bookId are equal even when chapter, progress or time differ, so
		// a HashSet keeps only one entry per book.
		if(o instanceof RecentBean){
			return bookId == ((RecentBean)o).bookId;
		}
		// For any argument that is not a RecentBean, this falls back to identity comparison, which
		// gives false.
		return super.equals(o);
	}
	
	/**
	 * Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same way
	 * Long.hashCode does; bookId 5 gives 5.
	 */
	@Override
	public int hashCode() {
		// The hash uses bookId, consistent with equals.
		return (int) (bookId ^ (bookId >>> 32));
	}
	@Override
	public String toString() {
		return super.toString() + "    \nRecentBean [chapterId=" + chapterId + ", bookName=" + bookName + ", index=" + index + ", progress=" + progress
				+ ", lastAccessTime=" + lastAccessTime + ", categoryId=" + categoryId + "]\n";
	}
}
