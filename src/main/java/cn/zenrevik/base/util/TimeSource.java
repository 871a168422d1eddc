/*
 * Supplies a start time and an end time as long values.
 */
package cn.zenrevik.base.util;

public interface TimeSource {
	long getStartTime();
	long getEndTime();
}
