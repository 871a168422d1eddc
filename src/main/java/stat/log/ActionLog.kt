package stat.log

import app.stats.StatsReporter
import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean

open class ActionLog(private val act: String) : BaseLogBean() {

    private var traceId: String? = null
    private var name: String? = null
    private var extra2: String? = null

    /**
     * traceid and NAME are appended through StatsReporter; extra2 is appended raw and only when it
     * already contains a pipe.
     */
    override fun allocateId(): String {
        val builder = StringBuilder(super.allocateId())
        StatsReporter.appendParam(builder, "traceid", traceId)
        StatsReporter.appendParam(builder, "NAME", name)
        if (extra2 != null && extra2!!.contains("|")) {
            builder.append(extra2)
        }
        return builder.toString()
    }

    /**
     * The action string passed to the constructor is the log id.
     */
    override fun getId(): String {
        return act
    }

    fun setExtra2(extra2: String?) {
        this.extra2 = extra2
    }
}
