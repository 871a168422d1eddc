/*
 * Plain mutable holder for an entry's name, id, value and flags.
 */
package model2;

public class EntryRecord {

	public String name;
	public long id;
	public String value;
	public int flags;

	public EntryRecord() {

	}
}
