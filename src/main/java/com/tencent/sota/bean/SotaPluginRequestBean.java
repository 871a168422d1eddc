/*
 * Request body for the plugin version check: client identity plus the plugins whose versions the
 * server should compare. Both fields are final and created up front, so callers fill clientInfo in
 * place and add entries to plugins.
 */
package com.tencent.sota.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：SOTA 插件识别请求 JavaBean
 * <p>
 * 插件版本检查及下载
 */
@Keep
public class SotaPluginRequestBean {


    /**
     * 用户识别身份信息体
     */
    public final ClientInfoBean clientInfo = new ClientInfoBean();


    /**
     * 需要检测的插件列表
     */
    public final List<PluginsBean> plugins = new ArrayList<>(3);


    /**
     * 请求中用户的识别信息
     */
    @Keep
    public static class ClientInfoBean {
        public String deviceId; // 设备唯一识别ID
        public String userId; // 用户ID
        public String wecarId; // 服务端分配ID

        public String pkgName; // 宿主包名
        public String pkgVer; // 宿主版本号
        public int pkgVerCode; // 宿主版本码

        public String channel; // 预留接口

    }


    /**
     * 每个需要更新的插件信息
     */
    @Keep
    public static class PluginsBean {
        public String pluginName; // 插件唯一识别ID
        public String pluginVer; // 插件版本名
        public int pluginVerCode; // 插件版本码

        /**
         * Leaves every field at its default: null names and version code 0.
         */
        public PluginsBean() {
        }

        /**
         * Sets all three fields at once.
         */
        public PluginsBean(String pluginName, String pluginVer, int pluginVerCode) {
            this.pluginName = pluginName;
            this.pluginVer = pluginVer;
            this.pluginVerCode = pluginVerCode;
        }
    }
}
