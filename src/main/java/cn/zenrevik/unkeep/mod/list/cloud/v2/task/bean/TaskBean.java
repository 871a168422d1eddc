/*
 * Holds one task record (storage id, task id, name, op code and an array of rid values) and
 * converts the rid array to and from a comma-separated string. getRids joins the values, parseRids
 * parses such a string back, and setRids copies boxed values into the primitive array.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task.bean;

import android.text.TextUtils;

import java.util.Arrays;

public class TaskBean {

    public long storageId = -1L;
    public long taskId = 0L;

    public String name;
    public int op;
    public long[] rids;

    /**
     * 将rid转为字符串
     */
    public String getRids() {
        if (rids == null) {
            return null;
        }

        // Values are joined with commas and no spaces: {3, 7} gives "3,7", an empty array gives an
        // empty string, and null rids give null.
        StringBuffer bd = new StringBuffer();
        for (int i=0; i<rids.length; i++) {
            if (i > 0) {
                bd.append(",");
            }
            bd.append(rids[i]);
        }
        return bd.toString();
    }
	
	/**
	 * 解析rid字符串
	 * @param rids
	 */
	public void parseRids(String rids) {
        if (TextUtils.isEmpty(rids)) {
            this.rids = null;
            return;
        }
		
        String[] temps = rids.split(",");
        if (temps.length > 0) {
            this.rids = new long[temps.length];
            int pos = 0;
            // A piece that fails to parse does not advance pos, so the next good value takes its
            // slot; the array length stays the number of split pieces.
            for (int i=0; i<temps.length; i++) {
            	try {
                    this.rids[pos] = Long.parseLong(temps[i]);
                    pos++;
				} catch (NumberFormatException e) {
					e.fillInStackTrace();
				}
            }
        }
	}

    /**
     * 将rids赋值
     * @param rids
     */
    public void setRids(Long[] rids) {
        // Null or empty input keeps the current rids instead of clearing them.
        if (rids == null || rids.length <= 0) {
            return;
        }

        long[] temps = new long[rids.length];
        for (int i=0; i<rids.length; i++) {
            temps[i] = rids[i];
        }
        this.rids = temps;
    }

    @Override
    public String toString() {
        return "TaskBean{" +
                "storageId: " + storageId +
                "id=" + taskId +
                ", name='" + name + '\'' +
                ", op=" + op +
                ", rids=" + Arrays.toString(rids) +
                '}';
    }
}
