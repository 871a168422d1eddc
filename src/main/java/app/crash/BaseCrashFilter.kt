/*
 * Decides whether a crash record should be dropped before reporting, where true means drop. accept
 * rejects null records and runs the overridable passesComInfo gate with the ComInfoManager
 * singleton. matchesFilterRules then checks the stack, the message and the system log in three
 * stages: a fixed keyword list, then a server-configured list, then a fallback to KpkUtil.
 * Subclasses change behaviour by overriding those two open methods.
 */
package app.crash

import cn.zenrevik.base.utils.KpkUtil
import com.lordaren.fireeye.crash.comm.info.ComInfoManager
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean
import app.config2.PreferenceStore

/**
 * 崩溃过滤器基类（模板方法模式）。
 * 负责通用的过滤链：ComInfo 准入检查 → 过滤规则匹配。
 * 子类通过重写以下方法自定义行为：
 * - [passesComInfo]：ComInfo 准入策略
 * - [matchesFilterRules]：过滤规则主入口
 */
abstract class BaseCrashFilter : CrashFilter {

    /**
     * A null crash returns false, so it is kept and not dropped.
     */
    override fun accept(crash: CrashDetailBean?): Boolean {
        if (crash == null) {
            return false
        }
        return if (checkComInfo(crash)) {
            matchesFilterRules(crash.exceptionStack, crash.exceptionMsg, crash.sysLog)
        } else {
            // A record that fails the ComInfo gate is dropped without evaluating any rule. With
            // the base passesComInfo this branch is never reached.
            true
        }
    }

    /**
     * 过滤规则主入口，判断一条崩溃记录是否应被过滤丢弃。
     *
     * 模板方法流程：
     * 1. 任一文本命中内置屏蔽关键词 → 将 appconfig 的 key_isnew_kpk 写为 false，返回 true
     * 2. 任一文本包含配置项 fireeye_reporter_filter（以 ; 分隔）中的某个关键词 → 返回 true
     * 3. 否则返回 `!KpkUtil.shouldUseKpk()`
     *
     * @param stack    崩溃栈信息（nullable）。
     * @param info     异常摘要信息（nullable）。
     * @param sysLog   系统日志（nullable）。
     * @return `true` 表示应过滤丢弃；`false` 表示允许上报。
     */
    open fun matchesFilterRules(stack: String?, info: String?, sysLog: String?): Boolean {
        // 1. 第一层关键词检查
        if (containsBlockedKeyword(stack) ||
            containsBlockedKeyword(info) ||
            containsBlockedKeyword(sysLog)
        ) {
            // 命中屏蔽关键词 → 清除 kpk 标志，返回过滤丢弃
            PreferenceStore.putBoolean(
                "appconfig",
                "key_isnew_kpk",
                false,
                false
            )
            // The preference write happens before returning, so any single matching record clears
            // key_isnew_kpk.
            return true
        }
        // 2. 配置的过滤关键词（以 ; 分隔）
        val filterList = PreferenceStore.getServerString(
            "fireeye_reporter_filter",
            null
        )
        if (filterList != null) {
            try {
                // Entries are not trimmed. An empty entry, such as the trailing one in "abc;"
                // (which splits to ["abc", ""]), is contained in every string, so it drops any
                // record that has at least one non-null text.
                val parts = filterList.split(";")
                for (filter in parts) {
                    if (stack != null && stack.contains(filter, ignoreCase = true)) {
                        return true
                    }
                    if (info != null && info.contains(filter, ignoreCase = true)) {
                        return true
                    }
                    if (sysLog != null && sysLog.contains(filter, ignoreCase = true)) {
                        return true
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        // 3. kpk 工具类兜底判定
        return !KpkUtil.shouldUseKpk()
    }

    /**
     * ComInfo 准入检查。返回 `true` 表示通过，继续执行过滤规则匹配；
     * 返回 `false` 表示该崩溃直接被过滤。
     *
     * 子类可重写此方法自定义准入策略。
     *
     * @param crash 待检查的崩溃记录（一定非 null）。
     * @return `true` 通过准入，进入规则匹配；`false` 直接过滤。
     */
    open fun passesComInfo(crash: CrashDetailBean, comInfo: ComInfoManager): Boolean {
        // The base gate admits every record, so rule matching always runs unless a subclass
        // overrides this.
        return true
    }

    /**
     * Returns false for null. Otherwise it returns true if the text contains any entry of the
     * fixed substring list, compared ignoring case.
     */
    private fun containsBlockedKeyword(log: String?): Boolean {
        return log != null && ((log.contains("UVWebView", true) || log.contains(
            "com.cloudinject.feature",
            true
        )) || log.contains("LSPosed", true) || log.contains("com.alhs.", true) || log.contains(
            "com.ojbk.",
            true
        ) || log.contains("cn.zenrevik.Lhi.去广告.", true) || log.contains(
            "libkwffmpeg.so (av_application_on_http_event",
            true
        ) || log.contains("com.xingxing", true) || log.contains(
            "ravey.jH",
            true
        ) || log.contains(
            "com.qq.\u06e8\u06e7.\u06df\u06e3\u06e8\u06e2\u06e7(Unknown Source", true
        ) || log.contains(
            "np.\u0310.\u0310(Unknown Source",
            true
        ))
    }

    /**
     * Fetches the ComInfoManager singleton on each call and hands it to the overridable gate.
     */
    private fun checkComInfo(crash: CrashDetailBean): Boolean {
        val comInfo = ComInfoManager.getInstance()
        return passesComInfo(crash, comInfo)
    }
}
