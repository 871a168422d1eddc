/*
 * Plain mutable holder for index, count, millisecond time and size.
 */
package model2;

public class TimeRecord {

	public int index;
	public int count;
	public long timeMillis;
	public int size;
}
