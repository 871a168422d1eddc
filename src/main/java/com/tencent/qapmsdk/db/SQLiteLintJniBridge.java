/*
 * Lazily created singleton that installs the SQLite profiling hooker and passes database records
 * to a shared static collector, where addCallback also registers result callbacks. When the
 * instance is first created, it gets a reporter built from the SQLite plugin defaults.
 */
package com.tencent.qapmsdk.db;

import com.tencent.qapmsdk.base.config.PluginDefaults;
import com.tencent.qapmsdk.base.reporter.PluginReporter;
import com.tencent.qapmsdk.db.core.SQLite3ProfileHooker;
import com.tencent.qapmsdk.iocommon.Meta;
import com.tencent.qapmsdk.iocommon.hook.BaseHookBridge;

import java.util.Arrays;

/**
 * sqlite桥接java层
 */
public class SQLiteLintJniBridge extends BaseHookBridge {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed object.
     */
    private static volatile SQLiteLintJniBridge instance = null;

    private static SqliteInfoCollector collector = new SqliteInfoCollector();

    private SQLiteLintJniBridge() {
        super();
    }

    /**
     * 单例模式获取实例
     * @return SQLiteLintJniBridge instance
     */
    public static SQLiteLintJniBridge getInstance() {
        if (instance == null) {
            synchronized (SQLiteLintJniBridge.class) {
                if (instance == null)  {
                    instance = new SQLiteLintJniBridge();
                    instance.setReporter(new PluginReporter(PluginDefaults.Sqlite.config));
                }
            }
        }
        return instance;
    }

    /**
     * The array is wrapped by Arrays.asList as a fixed-size list view before being published.
     */
    public static void onSQLPublishSqliteInfo(Meta.DBMeta[] metas) {
        if (collector != null) {
            collector.publish(Arrays.asList(metas));
        }
    }

    @Override
    protected void installHookers() {
        addHooker(new SQLite3ProfileHooker());
    }

    public void addCallback(com.tencent.qapmsdk.common.callback.ResultCallback callback) {
        collector.addCallback(callback);
    }
}
