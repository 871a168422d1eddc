/*
 * Holds a key and a value; getCategoryId returns the key and getClassifyId returns the value.
 */
package app.book.params;

public class KeyValueParam extends BaseParam {
	private String key;
	private String value;
	public String getCategoryId() {
		return key;
	}
	public String getClassifyId() {
		return value;
	}
}
