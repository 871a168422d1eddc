/*
 * Holds one task's id, name, op code and song id array, and converts the id array to and from a
 * comma-separated string.
 */
package task;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;

import java.util.Arrays;

/**
 * @说明 任务数据
 */
public class TaskBean {

    public long id; // 任务id
    public String name; // 任务名称
    public int op;
    public long[] rids; // 歌曲id数组
    /**
     * Defaults to -1.
     */
    public long storageId = -1;

    /**
     * Joins the ids with commas, e.g. {3, 7} gives "3,7". An empty array gives "" and null gives
     * null.
     */
    public String ridsToString() {
        if (rids == null) return null;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rids.length; i++) {
            if (i > 0) {
                sb.append(",");
            }

            sb.append(rids[i]);
        }
        return sb.toString();
    }

    public void parseRids(String strRids) {
        // Null or empty text sets rids to null.
        if (TextUtils.isEmpty(strRids)) {
            rids = null;
            return;
        }

        String[] ids = strRids.split(",");
        if (ids.length > 0) {
            rids = new long[ids.length];
            int count = 0;
            for (int i = 0; i < ids.length; i++) {
                // Tokens that fail to parse or are negative are skipped, so valid ids are packed
                // from the front of an array sized to the token count.
                long id = StringUtils.parseLongOrDefault(ids[i], -1L);
                if (id >= 0) {
                    rids[count++] = id;
                }
            }
        }
    }

    /**
     * A null or empty argument leaves rids unchanged. A null element throws NullPointerException
     * when it is unboxed.
     */
    public void setRids(Long[] temp) {
        if (temp != null && temp.length > 0) {
            long[] rids = new long[temp.length];
            for (int i = 0; i < temp.length; i++) {
                rids[i] = temp[i];
            }
            this.rids = rids;
        }
    }

    @Override
    public String toString() {
        return "TaskBean{" +
                "storageId: " + storageId +
                " id=" + id +
                ", name='" + name + '\'' +
                ", op=" + op +
                ", rids=" + Arrays.toString(rids) +
                '}';
    }
}
