/*
 * Adds nothing to BaseOnlineSection; only its distinct class sets it apart.
 */
package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

public class OnlineMusic extends BaseOnlineSection {
}
