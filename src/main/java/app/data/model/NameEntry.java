/*
 * Plain mutable holder pairing a name with an int value.
 */
package app.data.model;

public class NameEntry {
    public String name;
    public int value;
}
