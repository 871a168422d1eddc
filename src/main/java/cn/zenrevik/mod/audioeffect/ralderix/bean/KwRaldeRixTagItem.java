/*
 * Plain holder for a tag entry with an id, name and description.
 */
package cn.zenrevik.mod.audioeffect.ralderix.bean;

public class KwRaldeRixTagItem {
	public int id;
	public String name;
	public String desc;
	
	public KwRaldeRixTagItem() {
		super();
	}
}
