package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

import java.util.ArrayList;

/**
 * The UV (daily active) report: the user-info records plus the plugin types that are enabled and
 * the plugins held in safe mode.
 */
public final class UserInfoPackage extends JceStruct {
    static ArrayList<UserInfo> cache_list;
    static ArrayList<String> cache_strings;
    public ArrayList<UserInfo> list = null;
    public ArrayList<String> enablePluginTypes = null;
    public ArrayList<String> safeModePlugins = null;
    public int uploadType = 0;

    static {
        cache_list = new ArrayList<UserInfo>();
        cache_list.add(new UserInfo());
        cache_strings = new ArrayList<String>();
        cache_strings.add("");
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.list = (ArrayList<UserInfo>) jceInputStream.read(cache_list, 0, true);
        this.enablePluginTypes = (ArrayList<String>) jceInputStream.read(cache_strings, 1, false);
        this.safeModePlugins = (ArrayList<String>) jceInputStream.read(cache_strings, 2, false);
        this.uploadType = jceInputStream.read(this.uploadType, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.list, 0);
        if (this.enablePluginTypes != null) {
            jceOutputStream.write(this.enablePluginTypes, 1);
        }
        if (this.safeModePlugins != null) {
            jceOutputStream.write(this.safeModePlugins, 2);
        }
        jceOutputStream.write(this.uploadType, 3);
    }
}
