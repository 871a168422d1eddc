/*
 * Four named strategies; the shown code attaches no behaviour beyond the names.
 */
package cn.zenrevik.unkeep.mod.playcontrol.checklocal;

public enum CacheConcurrencyStrategy {


    DEFAULT,//默认
    DOWNLOAD_FIRST,//下载优先
    LOCAL_FIRST,//离线优先


    USER_FIRST;

}
