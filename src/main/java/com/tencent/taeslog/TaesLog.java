/*
 * Entry point of the logging library. getLog creates one instance per module.function, and each
 * instance passes entries to Log after checking two level floors, one for the module and one for
 * the module.function key. Those floors live in a shared map that init loads from a multi-process
 * MMKV store and that the module and function setLogLevel overloads update and save. Each entry
 * that Log.log accepts is also counted by the shared StatisticsImp. updateConfig applies a JSON
 * configuration to logging, statistics and uploads; init must run before any call that saves a
 * level, since that call uses the store and key sets that init creates.
 */
package com.tencent.taeslog;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaesLog {
    /**
     * log level: verbose
     */
    public static final int VERBOSE = 0;

    /**
     * log level: debug
     */
    public static final int DEBUG = 1;

    /**
     * log level: info
     */
    public static final int INFO = 2;

    /**
     * log level: warn
     */
    public static final int WARN = 3;

    /**
     * log level: error
     */
    public static final int ERROR = 4;

    /**
     * log level: fatal
     */
    public static final int FATAL = 5;
    private static final String TAG = "TaesLog";
    private static final String MODULE_SET = "module_set";
    private static final String FUNCTION_SET = "funtion_set";

    /**
     * Indexed by the level constants, so VERBOSE (0) gives "Verbose" and FATAL (5) gives "Fatal".
     */
    private static final String[] LEVEL = new String[]{"Verbose", "Debug", "Info", "Warn", "Error", "Fatal"};
    /**
     * Instances keyed by module.function, so repeated getLog calls with the same names return the
     * same object.
     */
    private static Map<String, TaesLog> sInstances;
    /**
     * Level floors keyed by a bare module name or by module.function; log checks both kinds.
     */
    private static Map<String, Integer> sModuleFunctionLevel;
    private static StatisticsImp sStatisticsImp;//统计类
    private static UploadLogUtil sUploadLogUtil;//上传类
    private static MMKV kv;
    /**
     * Module names whose level is saved in MMKV; init reloads each one's level.
     */
    private static Set<String> sModuleSet;
    /**
     * module.function keys whose level is saved in MMKV; init reloads each one's level.
     */
    private static Set<String> sFunctionSet;
    /**
     * Set only once init has finished, after which later init calls do nothing.
     */
    private static volatile boolean sInit;
    //本类指定的TaesLog，用于输出本类的日志
    private static TaesLog log;

    private String module;
    private String function;

    static {
        sInit = false;
        sInstances = new ConcurrentHashMap<>();
        sModuleFunctionLevel = new ConcurrentHashMap<>();
        // The StatisticsImp constructor itself calls getLog, so sInstances has to exist before
        // this line.
        sStatisticsImp = new StatisticsImp();
        sUploadLogUtil = new UploadLogUtil();
        log = getLog("TaesLog", "Log");
    }

    private TaesLog(String module, String function) {
        this.module = module;
        this.function = function;
    }

    /**
     * 定时flush，20s一次
     */
    private static void autoFlush() {
        // No Disposable is stored, so nothing in this class stops the 20-second flush once init
        // starts it.
        Observable.interval(20, TimeUnit.SECONDS).subscribe(new SingleObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                flush();
            }
        });
    }

    /**
     * Produces "[module.function.tag]message": module "App", function "Net", tag "Http" and
     * message "ok" give "[App.Net.Http]ok". With a Throwable it adds the class name, the message
     * and one tab-indented "at" line per stack frame.
     */
    private static String build(String module, String function, String tag, String log, Throwable tr) {

        StringBuilder sb = new StringBuilder();
        sb.append("[")
                .append(module)
                .append(".")
                .append(function)
                .append(".")
                .append(tag).append("]")
                .append(log);
        if (tr != null) {
            sb.append("\n")
                    .append(tr.getClass().getName())
                    .append(": ")
                    .append(tr.getMessage());
            for (StackTraceElement stackTraceElement : tr.getStackTrace()) {
                sb.append("\n\t")
                        .append("at ")
                        .append(stackTraceElement.toString());
            }
        }
        return sb.toString();
    }

    /**
     * 强制flush文件
     */
    public static void flush() {
        Log.flush();
    }

    /**
     * get the absolute path
     *
     * @return absolute path
     */
    public static String getAbsolutePath() {
        String path = Log.getAbsolutePath();
        log.e(TAG, "getAbsolutePath: " + path);
        return path;
    }

    /**
     * 获取日志等级的名称
     *
     * @return 日志等级名称
     */
    private static String getLevelString(int level) {
        // A level outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return LEVEL[level];
    }

    /**
     * get the taes log instance, creating it on first use
     *
     * @param module module name
     * @param func   definition:function in each module.
     * @return TaesLog instance.
     */
    public static TaesLog getLog(String module, String func) {
        // TextUtils.isEmpty is true for both null and "", so either kind of name is rejected.
        if (TextUtils.isEmpty(module)) {
            throw new RuntimeException("module could not be empty");
        }
        if (TextUtils.isEmpty(func)) {
            throw new RuntimeException("function could not be empty");
        }

        String key = module + "." + func;
        TaesLog taesLog = sInstances.get(key);
        if (taesLog == null) {
            taesLog = new TaesLog(module, func);
            sInstances.put(key, taesLog);
        }
        return taesLog;
    }

    /**
     * @return the log level.
     */
    public static int getLogLevel() {
        int level = Log.getLogLevel();
        // Every query and setting change in this class is also written at ERROR level through its
        // own instance.
        log.e(TAG, "getLogLevel: " + getLevelString(level));
        return level;
    }

    /**
     * get the root path
     *
     * @return path
     */
    public static String getRootPath() {
        String path = Log.getRootPath();
        log.e(TAG, "getRootPath: " + path);
        return path;
    }

    public static Statistics getStatistics() {
        return sStatisticsImp;
    }

    /**
     * 初始化TaesLog
     *
     * @param context Context
     * @param dirPath 日志存放的路径
     */
    public static void init(Context context, String dirPath) {
        if (!sInit) {
            // Ensures a trailing slash, so "/sdcard/logs" becomes "/sdcard/logs/" before Log.init
            // gets it.
            if (!dirPath.endsWith("/")) {
                dirPath += "/";
            }
            Log.init(context, dirPath);
            PackageUtil.init(context);

            // 多进程模式
            kv = MMKV.mmkvWithID("TaesLog", MMKV.MULTI_PROCESS_MODE);
            // A set that has never been saved comes back as an empty HashSet, so a first run loads
            // no levels.
            sModuleSet = kv.decodeStringSet(MODULE_SET, new HashSet<>());
            sFunctionSet = kv.decodeStringSet(FUNCTION_SET, new HashSet<>());

            for (String key : sModuleSet) {
                // ERROR is used when a listed key has no stored level.
                int level = kv.decodeInt(key, ERROR);
                sModuleFunctionLevel.put(key, level);
                log.e(TAG, "init module level:" + level);
            }

            for (String key : sFunctionSet) {
                int level = kv.decodeInt(key, ERROR);
                sModuleFunctionLevel.put(key, level);
                log.e(TAG, "init function level:" + level);
            }
            // Started only on the first init.
            autoFlush();
            log.e(TAG, "init:" + dirPath);
            sInit = true;
        }
    }

    /**
     * is print the log to logcat
     *
     * @return true: print
     */
    public static boolean isLogcatEnable() {
        boolean isEnable = Log.isLogcatEnable();
        log.e(TAG, "isLogcatEnable: " + isEnable);
        return isEnable;
    }

    /**
     * 根据日志等级进行过滤
     *
     * @param level    日志等级
     * @param module   日志的模块
     * @param function 日志的功能
     * @param tag      日志的TAG
     * @param msg      日志信息
     * @param tr       异常
     */
    private static void log(int level, String module, String function, String tag, String msg, Throwable tr) {
        // An entry must clear both floors: an INFO (2) entry is dropped when its module is set to
        // WARN (3), whatever its function's level.
        Integer moduleLevel = sModuleFunctionLevel.get(module);

        if (moduleLevel != null && level < moduleLevel) {
            return;
        }

        Integer functionLevel = sModuleFunctionLevel.get(module + "." + function);
        if (functionLevel != null && level < functionLevel) {
            return;
        }

        String log = build(module, function, tag, msg, tr);
        // Only an entry that Log.log accepts is counted. The counted text is the full built
        // string, including the bracketed prefix and any stack trace.
        boolean result = Log.log(level, log);

        if (result) {
            sStatisticsImp.addStatisticsInfo(module, function, tag, log);
        }

    }

    /**
     * set the log level
     *
     * @param level the log level
     */
    public static void setLogLevel(int level) {
        Log.setLogLevel(level);
        log.e(TAG, "setLogLevel: " + getLevelString(level));
    }

    /**
     * to make if print the log to logcat
     *
     * @param enable true: print to logcat
     */
    public static void setLogcatEnable(boolean enable) {
        log.e(TAG, "setLogcatEnable: " + enable);
        Log.setLogcatEnable(enable);
    }

    /**
     * set the max alive time of the log file before delete
     *
     * @param hours the max alive time
     */
    public static void setMaxAliveTime(long hours) {
        Log.setMaxAliveTime(hours);
        log.e(TAG, "setMaxAliveTime: " + hours);

    }

    /**
     * set the max file size of each log file
     *
     * @param length the file max file length.
     */
    public static void setMaxFileSize(long length) {
        Log.setMaxFileSize(length);
        log.e(TAG, "setMaxFileSize: " + length);
    }

    /**
     * 更新Log配置
     * <p>E.g.:
     * {
     * "config": [{
     * "process":"com.example.app:tts",
     * "logcat":false,
     * "maxAliveTime":120,
     * "maxFileSize":104857600,
     * "statisticsPeriod":30,
     * "uploadPeriod":60,
     * "module":"应用层",
     * "function":"",
     * "level":2,
     * "lines":400,
     * "bytes":51200
     * <p>
     * },
     * {
     * "module":"应用层",
     * "function":"内核",
     * "level":2,
     * "lines":50,
     * "bytes":51200
     * }
     * ]
     * }</p>
     *
     * @param json JSON格式的配置
     */
    public static void updateConfig(String json) throws JSONException {
        // The raw input is logged before parsing, so malformed JSON is still recorded before
        // JSONException reaches the caller.
        log.e(TAG, "updateConfig:" + json);

        JSONObject jsonObject = new JSONObject(json);
        // Elements are applied in order, so a later element overrides an earlier one for the same
        // setting.
        JSONArray array = jsonObject.getJSONArray("config");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            // An element with "process" applies only in the process of that name; an element
            // without it applies in every process.
            if (object.has("process")) {
                String process = object.getString("process");
                if (!TextUtils.equals(PackageUtil.getProcessName(), process)) {
                    continue;
                }
            }

            if (object.has("logcat")) {
                setLogcatEnable(object.getBoolean("logcat"));
            }

            if (object.has("maxAliveTime")) {
                setMaxAliveTime(object.getLong("maxAliveTime"));
            }

            if (object.has("maxFileSize")) {
                setMaxFileSize(object.getLong("maxFileSize"));
            }

            if (object.has("statisticsPeriod")) {
                long statisticsPeriod = object.getLong("statisticsPeriod");
                // A positive period in seconds restarts the statistics interval; zero or less
                // stops it.
                if (statisticsPeriod > 0) {
                    getStatistics().open(statisticsPeriod);
                } else {
                    getStatistics().close();
                }

            }

            if (object.has("uploadPeriod")) {
                long uploadPeriod = object.getLong("uploadPeriod");

                // A positive period starts uploads; zero or less stops them.
                if (uploadPeriod > 0) {
                    getStatistics().startUpload(uploadPeriod);
                } else {
                    getStatistics().stopUpload();
                }
            }

            // When "module" is absent or empty the element goes to the global branch below.
            String module = object.optString("module");

            if (!TextUtils.isEmpty(module)) {
                String function = object.optString("function");

                // With a function, the level and limits are stored under module.function; without
                // one, under the bare module name.
                if (!TextUtils.isEmpty(function)) {
                    if (object.has("level")) {
                        setLogLevel(module, function, object.getInt("level"));
                    }

                    if (object.has("lines")) {
                        long lines = object.getLong("lines");
                        getStatistics().setLinesThreshold(module, function, lines);
                    }

                    if (object.has("bytes")) {
                        long bytes = object.getLong("bytes");
                        getStatistics().setBytesThreshold(module, function, bytes);
                    }


                } else {
                    if (object.has("level")) {
                        setLogLevel(module, object.getInt("level"));
                    }

                    if (object.has("lines")) {
                        long lines = object.getLong("lines");
                        getStatistics().setLinesThreshold(module, lines);
                    }

                    if (object.has("bytes")) {
                        long bytes = object.getLong("bytes");
                        getStatistics().setBytesThreshold(module, bytes);
                    }
                }
            } else {
                // Without a module only "level" is used, as the global level set through Log;
                // "lines" and "bytes" are ignored.
                if (object.has("level")) {
                    setLogLevel(object.getInt("level"));
                }
            }
        }


    }


    public static void upload(Context context,UploadConfig config) {
        // Passes the request straight to the shared UploadLogUtil.
        sUploadLogUtil.upload(context,config);
    }

    /**
     * 输出DEBUG日志
     *
     * @param tag TAG
     * @param log message
     */
    public void d(String tag, String log) {
        log(DEBUG, module, function, tag, log, null);
    }

    /**
     * 输出ERROR日志
     *
     * @param tag TAG
     * @param log message
     */
    public void e(String tag, String log) {
        log(ERROR, module, function, tag, log, null);
    }

    /**
     * 输出INFO日志
     *
     * @param tag TAG
     * @param log message
     */
    public void i(String tag, String log) {
        log(INFO, module, function, tag, log, null);
    }

    /**
     * 输出VERBOSE日志
     *
     * @param tag TAG
     * @param log message
     */
    public void v(String tag, String log) {
        log(VERBOSE, module, function, tag, log, null);
    }

    /**
     * 输出WARN日志
     *
     * @param tag TAG
     * @param log message
     */
    public void w(String tag, String log) {
        log(WARN, module, function, tag, log, null);
    }

    /**
     * 输出ERROR日志
     *
     * @param tag TAG
     * @param log message
     * @param tr  Throwable
     */
    public void e(String tag, String log, Throwable tr) {
        // Same as e(tag, log), but build adds the Throwable's class, message and stack frames.
        log(ERROR, module, function, tag, log, tr);
    }

    /**
     * 获取当前模块的日志等级
     *
     * @param defModule 模块名
     * @return 当前日志等级
     */
    public static int getLogLevel(String defModule) {
        // Reads the level from Log, not from the floors that setLogLevel(String, int) writes.
        int level = Log.getLogLevel(defModule);
        log.e(TAG, "getLogLevel: " + defModule + " " + getLevelString(level));
        return level;
    }

    /**
     * 判断当前模块是否能输出到logcat
     *
     * @param defModule 模块名
     * @return 是否可以打印到终端
     */
    public static boolean isLogcatEnable(String defModule) {
        boolean isEnable = Log.isLogcatEnable(defModule);
        log.e(TAG, "isLogcatEnable: " + defModule + " " + isEnable);
        return isEnable;
    }

    /**
     * 为某个模块的输出设置日志等级
     *
     * @param defModule   模块名
     * @param logcatLevel INFO,DEBUG...
     */
    public static void setLogLevel(String defModule, int logcatLevel) {
        // Updates the in-memory floor, then saves both the key set and the level, so later runs
        // reload them through init.
        sModuleSet.add(defModule);
        sModuleFunctionLevel.put(defModule, logcatLevel);
        kv.encode(MODULE_SET, sModuleSet);
        kv.encode(defModule, logcatLevel);
        log.e(TAG, "setLogLevel: " + defModule + " " + getLevelString(logcatLevel));
    }

    /**
     * 为某个模块的某个功能设置日志等级
     *
     * @param defModule   模块名
     * @param defFunction 功能名
     * @param logcatLevel INFO,DEBUG...
     */


    public static void setLogLevel(String defModule, String defFunction, int logcatLevel) {
        // Same as the module overload, but the key is module.function and it is added to the
        // function set.
        String key = defModule + "." + defFunction;
        sFunctionSet.add(key);
        sModuleFunctionLevel.put(key, logcatLevel);
        kv.encode(FUNCTION_SET, sFunctionSet);
        kv.encode(key, logcatLevel);
        log.e(TAG, "setLogLevel: " + key + " " + getLevelString(logcatLevel));

    }


}
