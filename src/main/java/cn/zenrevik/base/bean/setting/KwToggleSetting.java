/*
 * Adds nothing to KwSetting; it inherits the name and id fields.
 */
package cn.zenrevik.base.bean.setting;

public class KwToggleSetting extends KwSetting {
}
