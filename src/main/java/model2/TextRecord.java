/*
 * Plain mutable holder for a text string and its integer length.
 */
package model2;

public class TextRecord {

	public String text;
	public int length;

	public TextRecord() {

	}
}
