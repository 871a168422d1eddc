/*
 * Log bean whose allocateId extends the base id with an optional page id and the fixed event name.
 */
package app.log4

import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean

class UseUpLog : BaseLogBean() {
    private val EVENT_NAME = "xianmian_useup"
    private var pageId: String? = null

    override fun allocateId(): String {
        // For example, base id "X" with page "p1" gives "X|page_id:p1|EVENT_NAME:xianmian_useup".
        // Without a page id, the page_id part is left out.
        val sb = StringBuilder(super.allocateId())
        if (pageId != null) {
            sb.append("|page_id:").append(pageId)
        }
        sb.append("|EVENT_NAME:").append(EVENT_NAME)
        return sb.toString()
    }

    override fun getId(): String {
        return LogDef.LogType.XIANMIAN.name
    }

    fun setPageId(pageId: String?){
        this.pageId = pageId
    }
}
