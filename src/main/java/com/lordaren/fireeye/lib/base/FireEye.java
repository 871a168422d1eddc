/*
 * Builds and runs a set of plugins for an Android application. A Builder gathers plugins with
 * unique names and adds three built-in ones. Its FireEye constructor fills the shared Global
 * state, and init keeps the first instance as the singleton that with() returns. start() goes
 * through the plugins, skipping unsupported, already-started and safe-mode ones. It gives each of
 * the others its section of the local config, then initializes and enables it. Finally it hands
 * the enabled types and the unavailable names to ReportMachine. The static setters write
 * caller-supplied device and user details into Global.comInfo.
 */
package com.lordaren.fireeye.lib.base;

import android.app.Application;
import android.text.TextUtils;

import com.lordaren.fireeye.lib.base.api.IFireEyeLog;
import com.lordaren.fireeye.lib.base.cosupload.CosUploadPlugin;
import com.lordaren.fireeye.lib.base.db.DBHelper;
import com.lordaren.fireeye.lib.base.lifecycle.ProcessUILifecycleOwner;
import com.lordaren.fireeye.lib.base.plugin.Plugin;
import com.lordaren.fireeye.lib.base.plugin.safemode.PluginSafeMode;
import com.lordaren.fireeye.lib.base.report.ReportMachine;
import com.lordaren.fireeye.lib.base.util.Utils;
import com.lordaren.fireeye.lib.base.util.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class FireEye {
    public static final String TAG = "FireEye";
    /**
     * Created lazily under the class lock by ensureCommReportPluginNotNull. commonReport and
     * Builder.build therefore share one object, which is why build registers this same plugin.
     */
    private static CommReportPlugin commReportPlugin = null;
    /**
     * volatile so that with() and isInit() see, without locking, an instance that init set on
     * another thread.
     */
    private static volatile FireEye instance = null;
    private final Application application;
    /**
     * A copy-on-write set, so start and stop iterate over a snapshot and the set can change
     * meanwhile without ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<Plugin> plugins = new CopyOnWriteArraySet<>();

    public static void commonReport(int pluginId, JSONObject data) {
        // Null data is dropped silently, and it does not create the report plugin.
        if (data != null) {
            ensureCommReportPluginNotNull();
            commReportPlugin.commonReport(pluginId, data);
        }
    }

    private static void ensureCommReportPluginNotNull() {
        synchronized (FireEye.class) {
            if (commReportPlugin == null) {
                commReportPlugin = new CommReportPlugin();
            }
        }
    }

    /**
     * Only the first FireEye passed in is kept. Later calls ignore their argument and return the
     * stored one, so callers should use the return value.
     */
    public static FireEye init(FireEye fireEye) {
        if (fireEye == null) {
            throw new RuntimeException("[init] param 'fireEye' cannot be null");
        }
        synchronized (FireEye.class) {
            if (instance == null) {
                instance = fireEye;
            }
        }
        return instance;
    }

    public static void setAppVersion(String appVersion) {
        // This setter and the similar ones below ignore null or empty strings, so a value cannot
        // be cleared through them.
        if (!TextUtils.isEmpty(appVersion)) {
            Global.comInfo.setAppVersion(appVersion);
        }
    }

    public static void setCountry(String country) {
        if (!TextUtils.isEmpty(country)) {
            Global.comInfo.setCountryName(country);
        }
    }

    public static void setDeviceId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            Global.comInfo.setDeviceId(deviceId);
        }
    }

    public static void setDeviceLevel(String deviceLevel) {
        if (!TextUtils.isEmpty(deviceLevel)) {
            Global.comInfo.setDeviceLevel(deviceLevel);
        }
    }

    public static void setDeviceModel(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            Global.comInfo.setModel(deviceModel);
        }
    }

    public static void setRdmUuid(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            Global.comInfo.setRdmUuid(uuid);
        }
    }

    public static void setUserId(String userId) {
        // Unlike the other setters, this one accepts an empty string. It returns early only on
        // null or an unchanged id, so ReportMachine hears only about real changes.
        if (userId == null || userId.equals(Global.comInfo.getUserId())) {
            return;
        }
        Global.comInfo.setUserId(userId);
        ReportMachine.INSTANCE.onUserIdChanged(userId);
    }

    public static void setUserdata(String key, String value) {
        // Both key and value must be non-empty, or the pair is ignored.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            Global.comInfo.getUserData().put(key, value);
        }
    }

    public static FireEye with() {
        if (instance != null) {
            return instance;
        }
        // Throws instead of returning null, so callers must run init first or check isInit.
        throw new RuntimeException("FireEye has not init.");
    }

    /**
     * Matches on the exact runtime class name, so asking for a parent class does not find a
     * subclass instance. The unchecked cast relies on that name match.
     */
    public <T extends Plugin> T getPluginByClass(Class<T> pluginClass) {
        String clsName = pluginClass.getName();
        Iterator<Plugin> it = this.plugins.iterator();
        while (it.hasNext()) {
            Plugin p = it.next();
            if (p.getClass().getName().equals(clsName)) {
                return (T) p;
            }
        }
        return null;
    }

    public Plugin getPluginByName(String pluginName) {
        // A null or empty name returns null without searching.
        if (!TextUtils.isEmpty(pluginName)) {
            Iterator<Plugin> it = this.plugins.iterator();
            while (it.hasNext()) {
                Plugin p = it.next();
                if (pluginName.equals(p.pluginName())) {
                    return p;
                }
            }
        }
        return null;
    }

    public void start() {
        Set<Plugin> plugins = getPlugins();
        // With no plugins, the method returns before ReportMachine.start is reached.
        if (plugins == null || plugins.size() <= 0) {
            return;
        }
        FireEyeLog.i("FireEye", "[start] size:'" + plugins.size());
        long start = System.currentTimeMillis();
        List<String> noticeEnablePluginTypes = new ArrayList<>();
        List<String> unavailablePlugins = new ArrayList<>();
        JSONObject localConfig = ConfigManager.INSTANCE.getLocalConfig();
        Iterator<Plugin> it = plugins.iterator();
        while (it.hasNext()) {
            Plugin p = it.next();
            String name = p.pluginName();
            if (!p.isSupport()) {
                FireEyeLog.i("FireEye", "[start] '" + name + "' is not support");
            } else if (!p.isInitialized().compareAndSet(false, true)) {
                FireEyeLog.i("FireEye", "[start] '" + name + "' is inited");
            } else {
                try {
                    // A plugin held in safe mode is not started and is reported to ReportMachine
                    // as unavailable.
                    if (PluginSafeMode.INSTANCE.isPluginInSafeMode(name)) {
                        FireEyeLog.e("FireEye", "[start] '" + name + "' in safe mode, cannot init");
                        unavailablePlugins.add(name);
                    } else {
                        // the record is only deleted once init succeeded
                        PluginSafeMode.INSTANCE.record(name, start);
                        JSONObject pluginCfg = null;
                        // A plugin with no key of its own in the local config, or with no local
                        // config at all, gets null.
                        if (localConfig != null && localConfig.has(name)) {
                            pluginCfg = localConfig.getJSONObject(name);
                        }
                        FireEyeLog.i("FireEye", "[start] " + name + "`s cfg = " + pluginCfg);
                        // Config is applied before init, and enable then returns the types the
                        // plugin turned on, possibly null.
                        p.updateConfig(pluginCfg);
                        p.init(this.application);
                        List<String> pluginTypes = p.enable();
                        FireEyeLog.i("FireEye", "[start] " + name + " enable type = " + pluginTypes);
                        if (pluginTypes != null && !pluginTypes.isEmpty()) {
                            noticeEnablePluginTypes.addAll(pluginTypes);
                        }
                        // Gets the same start value that was passed to record. If any earlier step
                        // throws, this call is skipped and the record written above stays.
                        PluginSafeMode.INSTANCE.delete(name, start);
                    }
                } catch (Throwable th) {
                    FireEyeLog.e("FireEye", "[start] " + name + ", err=", th);
                }
            }
        }
        // Runs whenever at least one plugin exists, even if both lists are empty.
        ReportMachine.INSTANCE.start(noticeEnablePluginTypes, unavailablePlugins);
    }

    public void stop() {
        // Each plugin is disabled and then destroyed. A failure in one is logged and does not stop
        // the rest. Clearing the set afterwards makes a later start return at once.
        if (!this.plugins.isEmpty()) {
            Iterator<Plugin> it = this.plugins.iterator();
            while (it.hasNext()) {
                Plugin p = it.next();
                try {
                    p.disable();
                    p.destroy();
                } catch (Throwable th) {
                    FireEyeLog.e("FireEye", "[stop] " + p.pluginName() + ", err=", th);
                }
            }
            this.plugins.clear();
        }
    }

    /**
     * Reached only through Builder.build. It writes the shared Global fields on every
     * construction, even when init later keeps an older instance.
     */
    private FireEye(Application application, String appId, HashSet<Plugin> plugins, boolean isDebug, String deviceLevel) {
        FireEyeLog.d(TAG, "appId = " + appId);
        this.application = application;
        this.plugins.addAll(plugins);
        Global.isDebug = isDebug;
        Global.app = application;
        Global.comInfo.setAppId(appId);
        Global.dbHelper = DBHelper.getInstance(application);
        Global.fireEyeDir = Utils.getFireEyeFileDir(application);
        // A null level leaves any value set earlier through setDeviceLevel unchanged.
        if (deviceLevel != null) {
            Global.comInfo.setDeviceLevel(deviceLevel);
        }
        ProcessUILifecycleOwner.INSTANCE.init(application);
    }

    public static void enableAutoGetAndroidId(boolean isEnable) {
        Global.comInfo.setAutoGetAndroidId(isEnable);
    }

    public static boolean isInit() {
        return instance != null;
    }

    public static void setDebug(Boolean isDebug) {
        // Unboxes the Boolean, so a null argument throws NullPointerException.
        Global.isDebug = isDebug.booleanValue();
    }

    public static void setExecutorService(ExecutorService service) {
        ThreadUtil.INSTANCE.setExecutorServiceDelegate(service);
    }

    public static void setIs64Bit(boolean is64Bit) {
        Global.comInfo.set64Bit(is64Bit);
    }

    public static void setLogDelegate(IFireEyeLog logDelegate) {
        FireEyeLog.setFireEyeLog(logDelegate);
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * Returns the live set, not a copy, so changes made through it affect start and stop.
     */
    public CopyOnWriteArraySet<Plugin> getPlugins() {
        return this.plugins;
    }

    public boolean isDebug() {
        return Global.isDebug;
    }

    /**
     * Collects the application, app id, options and uniquely named plugins before build creates
     * the FireEye.
     */
    public static class Builder {
        private final Application application;
        private final String appId;
        private String deviceLevel;
        private boolean isDebug;
        private final HashSet<Plugin> plugins = new HashSet<>();

        public Builder(Application application, String appId) {
            // Both arguments are required, and null throws here rather than later.
            if (application == null) {
                throw new RuntimeException("[Builder] param 'application' cannot be null");
            }
            if (appId == null) {
                throw new RuntimeException("[Builder] param 'appId' cannot be null");
            }
            this.application = application;
            this.appId = appId;
        }

        public Builder addPlugin(Plugin plugin) {
            // Plugin names must be unique within the builder. A name already added throws, and a
            // null plugin fails at the pluginName call.
            String name = plugin.pluginName();
            Iterator<Plugin> it = this.plugins.iterator();
            while (it.hasNext()) {
                Plugin p = it.next();
                if (name.equals(p.pluginName())) {
                    throw new RuntimeException(String.format("[addPlugin] plugin with name %s already exist", name));
                }
            }
            this.plugins.add(plugin);
            return this;
        }

        public FireEye build() {
            // The built-in plugins go through addPlugin too, so a user plugin with the same name
            // as one of them makes build throw.
            addPlugin(new CommCfgPlugin());
            addPlugin(new CosUploadPlugin());
            FireEye.ensureCommReportPluginNotNull();
            addPlugin(FireEye.commReportPlugin);
            // An empty device level counts as none and is passed as null, which keeps the
            // constructor from overwriting Global's value.
            if (this.deviceLevel == null || this.deviceLevel.isEmpty()) {
                return new FireEye(this.application, this.appId, this.plugins, this.isDebug, null);
            }
            return new FireEye(this.application, this.appId, this.plugins, this.isDebug, this.deviceLevel);
        }

        public Builder addDeviceLevel(String deviceLevel) {
            this.deviceLevel = deviceLevel;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }
    }
}
