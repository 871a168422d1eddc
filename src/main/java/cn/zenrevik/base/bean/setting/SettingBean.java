/*
 * Holds one mutable name string, with a plain getter and setter.
 */
package cn.zenrevik.base.bean.setting;

public class SettingBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
