/*
 * Plain holder of a count, a level and a text in public mutable fields, with no behavior of its
 * own.
 */
package app.log;

public class LogFileEntry {
    public int count;
    public int level;
    public String text;
}
