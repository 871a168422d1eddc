/*
 * Log bean for a PAGE_IN event. allocateId appends pipe-separated key:value fields from the
 * constructor values to the base id, and getId names the event type.
 */
package app.karaoke.stats

import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean

/**
 * 伴唱页面日志，事件类型为 PAGE_IN
 */
class PageEvent(
    private val psrc: String,
    private val eventName:String,
    private val pageId: String,
    private val authId: Long,
    private val relId: Long,
    private val sourcePoint: Int
): BaseLogBean() {
    override fun allocateId(): String {
        val allocateId = StringBuilder(super.allocateId())
        allocateId.append("|PSRC:$psrc")
        allocateId.append("|EVENT_NAME:$eventName")
        // pageId works only as a switch: when it is non-empty, the written page_id is the fixed
        // pageMusicPlaying value.
        if (pageId.isNotEmpty()){
            allocateId.append("|page_id:${MusicPlayingLogger.pageMusicPlaying}")
        }
        allocateId.append("|auth_id:$authId")
        allocateId.append("|rel_id:$relId")
        // source_point is left out for typeNone (0); for example, sourcePoint 1001 adds
        // |source_point:1001.
        if(sourcePoint!= MusicPlayingLogger.typeNone){
            allocateId.append("|source_point:$sourcePoint")
        }
        return allocateId.toString()
    }

    override fun getId(): String {
        return MusicPlayingLogger.eventPageIn
    }
}
