/*
 * Carries an artist id and an operation code for subscribing or unsubscribing, and maps that code
 * to a name. Its request log is tagged as an artist subtype in SUBSCRIBE_ARTIST mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiArtistMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 订阅/取消订阅音乐人
 */
public class SubscribeArtistParam extends BaseParam {
	@Override
	public CgiRequestLog.Properties getCgiProperties(){
		CgiSubType subType = CgiSubType.ARTIST;
		subType.setMode(new CgiArtistMode("SUBSCRIBE_ARTIST"));
		return new CgiRequestLog.Properties(subType);
	}

	public static final int OP_ADD = 1;
	public static final int OP_DELETE = 2;

	private int op;
	private String id;

	public String getId() {
		return id;
	}

	public int getOp() {
		return op;
	}

	/**
	 * Maps op to text: OP_ADD (1) gives ADD and OP_DELETE (2) gives DEL. Anything else, including
	 * the unset 0, gives an empty string.
	 */
	public String getOpName() {
		switch (op) {
		case OP_ADD:
			return "ADD";
		case OP_DELETE:
			return "DEL";
		default:
			break;
		}
		return "";
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOp(int op) {
		this.op = op;
	}
}
