/*
 * Holds one timestamp, read back through getTimestamp.
 */
package app.book.params;

public class TimestampParam extends BaseParam {
	private long timestamp;
	public long getTimestamp() {
		return timestamp;
	}
}
