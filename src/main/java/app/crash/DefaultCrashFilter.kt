package app.crash

import android.util.Log
import app.detect.BuildFlavor

/**
 * 默认崩溃过滤器。
 *
 * 在 [BaseCrashFilter] 基础模板上追加 cn.zenrevik 包名与 flavor 判断：
 * 堆栈不含 "cn.zenrevik"，或当前 flavor 含 "kuwo_sdk_car" 时直接过滤；
 * 否则交给 [BaseCrashFilter] 的规则匹配。
 *
 * @see BaseCrashFilter
 * @see CrashFilterHolder
 */
class DefaultCrashFilter : BaseCrashFilter() {
    /**
     * 追加 cn.zenrevik 包名与 flavor 判断。
     */
    override fun matchesFilterRules(stack: String?, info: String?, sysLog: String?): Boolean {
        // Logs the full stack at error level on every call.
        Log.e("DefaultFilterStrategy", "filterLogic stack: $stack")
        // With a null stack this check is skipped and the parent rules decide.
        if (stack != null && hitsCooperateFlavor(stack)) {
            return true  // true = 过滤丢弃
        }
        // 委托父类完成公共过滤规则
        return super.matchesFilterRules(stack, info, sysLog)
    }

    /**
     * 判断堆栈是否应直接过滤：
     *
     * - 无 `cn.zenrevik` → true
     * - `cn.zenrevik` + flavor 含 `kuwo_sdk_car`（忽略大小写）→ true
     * - `cn.zenrevik` + flavor 为空或不含 `kuwo_sdk_car` → false
     */
    private fun hitsCooperateFlavor(stack: String): Boolean {
        val flavor = BuildFlavor.instance.cachedValue
        Log.e("DefaultFilterStrategy", "hitExCooperate flavor: $flavor")

        // Flavor is read again here; the value logged above is not reused. The "cn.zenrevik" match is
        // case-sensitive while the flavor match is not.
        return !stack.contains("cn.zenrevik") || BuildFlavor.instance.cachedValue?.contains("kuwo_sdk_car", ignoreCase = true) == true
    }

    companion object
}
