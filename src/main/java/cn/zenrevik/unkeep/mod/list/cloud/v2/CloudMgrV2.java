/*
 * Loading this class constructs one KwCloudMgrV2Imp and keeps no reference to it.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

public class CloudMgrV2 {
    // 类加载时创建云管理实例
    static {
        new KwCloudMgrV2Imp();
    }

}
