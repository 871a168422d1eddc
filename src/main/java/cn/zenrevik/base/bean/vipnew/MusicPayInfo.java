package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;
import java.util.List;

/**
 * Pay prompt data; rules and recommendations are raw lists.
 */
public class MusicPayInfo implements Serializable {

	/** 是否需要付费 */
	public boolean needPay;
	/** 状态 */
	public int status;
	/** 跳转 url */
	public String url;
	/** 文案 */
	public String title;
	/** 功能描述 */
	public String description;
	/** 过期时间 */
	public long expireTime;
	/** 规则 */
	public List rules;
	/** 推荐 */
	public List recommendations;
	/** 音乐 ID */
	public long songId;
	/** 专辑 ID */
	public long albumId;
	/** 授权类型 */
	public int mode;
}
