/*
 * Plain mutable holder of a timestamp with count, flags and index.
 */
package app.data.model;

public class TimeRecord {
    public int count;
    public int flags;
    public int index;
    public long timestamp;
}
