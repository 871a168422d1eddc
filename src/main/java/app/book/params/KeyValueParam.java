package app.book.params;

/**
 * Holds a key and value pair with getters only; both stay null by default.
 */
public class KeyValueParam extends BaseParam {
	private String key;
	private String value;
	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
}
