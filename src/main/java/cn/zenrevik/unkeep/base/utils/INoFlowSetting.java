/*
 * Declares one call, getFreeFlow, through which implementers report a boolean setting.
 */
package cn.zenrevik.unkeep.base.utils;

public interface INoFlowSetting {
    public boolean getFreeFlow();
}
