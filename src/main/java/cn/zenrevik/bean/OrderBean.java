/*
 * Holds one order record: creation date, image, item count, price, order and pay type codes, and
 * product name and id. It implements Serializable, so it can go through Java object serialization
 * as a whole.
 */
package cn.zenrevik.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
	private String createDate;
	private String headImg;
	private int itemNum;
	private long orderPrice;
	private int orderType;
	private int payType;
	private String productId;
	private String productName;

	/**
	 * The literal text "null" counts as no value: the method returns early and the earlier
	 * productId is kept. The argument itself must not be null, because equals is called on it.
	 */
	public void setProductId(String paramString) {
		if (paramString.equals("null"))
			return;
		this.productId = paramString;
	}

	public String getCreateDate() {
		return this.createDate;
	}

	public String getHeadImg() {
		return this.headImg;
	}

	public int getItemNum() {
		return this.itemNum;
	}

	public long getOrderPrice() {
		return this.orderPrice;
	}

	public int getOrderType() {
		return this.orderType;
	}

	public int getPayType() {
		return this.payType;
	}

	public String getProductId() {
		return this.productId;
	}

	public String getProductName() {
		return this.productName;
	}

	public void setCreateDate(String paramString) {
		this.createDate = paramString;
	}

	public void setHeadImg(String paramString) {
		this.headImg = paramString;
	}

	public void setItemNum(int paramInt) {
		this.itemNum = paramInt;
	}

	public void setOrderPrice(long paramLong) {
		this.orderPrice = paramLong;
	}

	public void setOrderType(int paramInt) {
		this.orderType = paramInt;
	}

	public void setPayType(int paramInt) {
		this.payType = paramInt;
	}

	public void setProductName(String paramString) {
		this.productName = paramString;
	}
}
