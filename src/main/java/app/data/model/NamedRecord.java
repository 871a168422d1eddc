/*
 * Plain mutable record of artist, title, length and rating.
 */
package app.data.model;

public class NamedRecord {
    public String artist;
    public long length;
    public int rating;
    public String title;
}
