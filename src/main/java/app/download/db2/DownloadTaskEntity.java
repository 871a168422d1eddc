/*
 * Row model for a download task stored in the changting_downloadtask table. Fields tagged with
 * DbColumn map to columns. Untagged fields (param, createTime, extraUrl, extraInfo, localId,
 * speed, type) are held in memory only and are not written by column mapping. toString prints both
 * kinds, which makes it useful for logging the full task.
 */
package app.download.db2;

import app.db.TableName;

import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.db.DbColumn;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;

@TableName(name = "changting_downloadtask")
public class DownloadTaskEntity {
    /**
     * An auto-increment primary key, so the stored value is assigned when the row is inserted.
     */
    @DbColumn(autoIncrement = true, name = "task_id", primaryKey = true, type = DbColumn.Type.Int)
    public long taskId;
    /**
     * The unique constraint allows at most one stored task per chapter.
     */
    @DbColumn(name = "chapter_id", type = DbColumn.Type.Int, unique = true)
    public long chapterId;
    @DbColumn(name = "book_id", notNull = true, type = DbColumn.Type.Int)
    public long bookId;
    public Object param;
    @DbColumn(name = "format", type = DbColumn.Type.Text)
    public String format;
    public long createTime;
    @DbColumn(name = "filesize", notNull = true, type = DbColumn.Type.Int)
    public float fileSize = 0.0f;
    /**
     * Progress and fileSize start at 0 so their not-null columns hold a value for a new task.
     */
    @DbColumn(name = "progress", notNull = true, type = DbColumn.Type.Float)
    public float progress = 0.0f;
    @DbColumn(name = "rate", type = DbColumn.Type.Text)
    public String rate;
    public String extraUrl;
    public String extraInfo;

    @DbColumn(name = "filepath", type = DbColumn.Type.Text)
    public String filePath;
    /**
     * Starts at -1 and is never persisted.
     */
    public int localId = -1;
    public float speed = 0.0f;
    @DbColumn(name = "state", notNull = true, type = DbColumn.Type.Int)
    public DownloadState state;
    public DownloadType type;
    @DbColumn(name = "res_path", type = DbColumn.Type.Text)
    public String resPath;
    @DbColumn(name = "download_url", type = DbColumn.Type.Text)
    public String downloadUrl;


    public String toString() {
        return "ChangTingDownloadTask{id=" + this.localId + ", taskId=" + this.taskId + ", chapterId=" + this.chapterId + ", bookId=" + this.bookId + ", resPath='" + this.resPath + '\'' + ", downloadURL='" + this.downloadUrl + '\'' + ", filepath='" + this.filePath + '\'' + ", state=" + this.state + ", speed=" + this.speed + ", fileSize=" + this.fileSize + ", progress=" + this.progress + ", format='" + this.format + '\'' + ", rate='" + this.rate + '\'' + ", param=" + this.param + ", type=" + this.type + '}';
    }
}
