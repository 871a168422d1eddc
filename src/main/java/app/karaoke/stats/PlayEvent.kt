/*
 * Log bean for a USER_CLICK event whose id extends the base id with PSRC, EVENT_NAME, auth_id,
 * rel_id and, when set, source_point; unlike PageEvent it never writes page_id.
 */
package app.karaoke.stats

import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean

/**
 * 伴唱点击日志，事件类型为 USER_CLICK
 */
class PlayEvent(
    private val psrc: String,
    private val eventName:String,
    private val authId: Long,
    private val relId: Long,
    private val sourcePoint: Int
): BaseLogBean() {
    override fun allocateId(): String {
        val allocateId = StringBuilder(super.allocateId())
        allocateId.append("|PSRC:$psrc")
        allocateId.append("|EVENT_NAME:$eventName")
        allocateId.append("|auth_id:$authId")
        allocateId.append("|rel_id:$relId")
        // A sourcePoint of typeNone (0) leaves the field out entirely.
        if(sourcePoint!= MusicPlayingLogger.typeNone){
            allocateId.append("|source_point:$sourcePoint")
        }
        return allocateId.toString()
    }

    override fun getId(): String {
        return MusicPlayingLogger.eventUserClick
    }
}
