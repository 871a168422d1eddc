/*
 * Serializable child tag with an id, a name and a show flag. The flag is stored as an int rather
 * than a boolean.
 */
package cn.zenrevik.bean;

import java.io.Serializable;

public class TSChildTagListInfo implements Serializable{
	private int id;
	private int isShow;				//是否显示
	private String name;

	public int getId() {
		return id;
	}

	public int getIsShow() {
		return isShow;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public void setName(String name) {
		this.name = name;
	}

}
