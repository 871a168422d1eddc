package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;

/**
 * vipLevel starts at -1, meaning unset.
 */
public class VipUserInfo implements Serializable {
    /** 会员等级名称 */
    public String vipType;
    public int source;
    /** 手机号 */
    public String phone;
    /** 头像图片链接 */
    public String avatar;
    /** 会员到期时间 */
    public long endTime;
    /** 交易开始时间 */
    public long startTime;
    /** 会员状态 */
    public int status;
    /** 支付方式 */
    public int payType;
    /** 绑定渠道 Id */
    public int channel;
    /** vip 级别 */
    public int vipLevel = -1;
    public long serverTime;
    /**
     * 自动续费状态
     */
    public boolean autoRenew = false;
    /** 用户自定义昵称 */
    public String nickname;
    /** 当前会员等级 */
    public int level;

    /**
     * Vip会员是否有效
     */
    public boolean isValid() {
        // Compares against the server time rather than the device clock; with both at 0 the
        // membership counts as not valid.
        return endTime > serverTime;
    }

}
