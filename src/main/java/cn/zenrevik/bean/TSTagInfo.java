/*
 * Serializable tag with an id, a digest, a show flag, a name, a type and a list of child tags.
 * Java serialization writes the child list along with the tag. The child class must therefore stay
 * Serializable, and the list placed in childTagListInfos must be a serializable implementation, or
 * writing the tag throws NotSerializableException.
 */
package cn.zenrevik.bean;

import java.io.Serializable;
import java.util.List;

public class TSTagInfo implements Serializable {

	private List<TSChildTagListInfo> childTagListInfos;
	private int id;
	private int digest;
	private int isShow;
	private String name;
	private String type;

	public List<TSChildTagListInfo> getChildTagListInfos() {
		return childTagListInfos;
	}

	public int getDigest() {
		return digest;
	}

	public int getId() {
		return id;
	}

	public int getIsShow() {
		return isShow;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setChildTagListInfos(List<TSChildTagListInfo> childTagListInfos) {
		this.childTagListInfos = childTagListInfos;
	}

	public void setDigest(int digest) {
		this.digest = digest;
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

	public void setType(String type) {
		this.type = type;
	}

}
