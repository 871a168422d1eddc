/*
 * Builds and sends karaoke statistics for the music playing page. Click events go through an
 * inline bean or PlayEvent, and exposure events go through PageEvent; each one is filled by
 * LogReporter before StatsSender sends it. logMusicEvent uses ServiceHub and KaraokeManger to find
 * which guide bar can show for the current song. It skips a report when the same song was last
 * reported for that user mode. The six private fields hold this de-duplication state between
 * calls, and resetTimestamps clears the remembered song ids.
 */
package app.karaoke.stats

import app.log2.LogReporter
import app.log2.StatsSender
import app.player5.ServiceHub
import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean
import cn.zenrevik.mod.karaoke.KaraokeManger

object MusicPlayingLogger {
    /**
     * typeNone (0) also serves as the "no source point" value: PageEvent and PlayEvent drop
     * source_point for it, and logSingEvent replaces it with a value derived from exp.
     */
    val typeNone = 0
    val typeExperience = 1

    val typeTrial = 2
    val typeTrialEnd = 3

    val eventUserClick = "USER_CLICK"
    val pageMusicPlaying = "MusicPlaying"

    val clickSingEntry = "click_MusicPlaying_banchang"

    val clickSingPhoto = "click_MusicPlaying_banchang_photo"

    val clickSingFeel = "click_MusicPlaying_banchang_feel"
    val clickSingTrial = "click_MusicPlaying_banchang_trail"
    val clickSingTrialEnd = "click_MusicPlaying_banchang_trailend"

    //引导条曝光
    private val expSingFeel = "exp_MusicPlaying_banchang_feel"
    private val expSingTrial = "exp_MusicPlaying_banchang_trail"
    private val expSingTrialEnd = "exp_MusicPlaying_banchang_trailend"

    //伴唱高级调节按钮
    val clickSingAdvance = "click_MusicPlaying_banchang_advance"

    val sourcePointFirst = 1001
    val sourcePointSecond = 1002

    private val experienceGuideName = "音乐伴唱体验引导条"
    val experienceGuideClickName = "音乐伴唱体验引导条->立即开启"
    private val trialGuideName = "音乐伴唱试用中引导条"
    val trialGuideClickName = "音乐伴唱试用中引导条-立即开通"

    private val trialEndGuideName = "音乐伴唱试用结束引导条"
    val trialEndGuideClickName = "音乐伴唱试用结束-立即开通"
    val singStrongHintPage = "歌曲播放页-伴唱强提示"

    val eventPageIn = "PAGE_IN"

    val psrcSing = "歌曲播放页->伴唱"
    val psrcSingAdvanceClick = "歌曲播放页->伴唱->伴唱高级调节按钮点击"

    /**
     * Sends a USER_CLICK event whose id always carries page_id. banchang_reial carries sourcePoint
     * when it is non-zero; otherwise it is 0 when exp is true and 1 when false. For example,
     * sourcePoint 1001 gives banchang_reial:1001, and sourcePoint 0 with exp false gives
     * banchang_reial:1.
     */
    @JvmStatic
    fun logSingEvent(psrc: String, eventName: String, authId: Long, relId: Long, exp: Boolean,sourcePoint:Int) {
        val logBean = object : BaseLogBean() {
            override fun allocateId(): String {
                val allocateId = StringBuilder(super.allocateId())
                allocateId.append("|PSRC:$psrc")
                allocateId.append("|EVENT_NAME:$eventName")
                allocateId.append("|page_id:${pageMusicPlaying}")
                allocateId.append("|auth_id:$authId")
                allocateId.append("|rel_id:$relId")
                if(sourcePoint!= typeNone){
                    allocateId.append("|banchang_reial:$sourcePoint")
                }else{
                    val str = if(exp) {
                        0
                    }else{
                        1
                    }
                    allocateId.append("|banchang_reial:$str")
                }
                return allocateId.toString()
            }

            override fun getId(): String {
                return eventUserClick
            }
        }
        LogReporter.fillCommonFields(logBean)
        StatsSender.send(logBean)
    }


    /**
     * Song rid last reported in the VIP-trial, trial and remaining modes respectively; 0 means
     * nothing is remembered, so a song with a different rid gets reported.
     */
    private var lastExperienceId = 0L
    private var lastTrialId = 0L
    private var lastTrialEndId = 0L
    /**
     * Guide kind that was showing when each mode last reported; a change of kind clears that
     * mode's remembered rid, so the new guide is reported even for the same song.
     */
    private var experienceType = typeNone
    private var trialType = typeNone
    private var trialEndType = typeNone


    /**
     * 上报当前歌曲伴唱引导条的曝光，同一首歌不重复上报
     */
    @JvmStatic
    fun logMusicEvent(isTrial: Boolean, isVipTrial: Boolean) {
        // Without a current song nothing is reported and no state changes.
        val curMusic = ServiceHub.getNetworkInfo().getCurrentMusic()
        if (curMusic != null) {
            val kManger = KaraokeManger
            val exp = kManger.canShowTryStartGuide(curMusic)
            val trial = kManger.canShowTryingGuide(curMusic)
            val trialEnd = kManger.canShowTryEndGuide(curMusic)
            var guideName = ""
            var guideClickName = ""
            // Guides are checked in the order exp, trial, trialEnd, so only one is reported.
            // Example: a song reported under the trial guide in trial mode leaves trialType at
            // typeTrial. When the trial-end guide later shows, trialType differs from
            // typeTrialEnd, lastTrialId is cleared, and the same song is reported again.
            when {
                exp -> {
                    guideName = experienceGuideName
                    guideClickName = expSingFeel

                    if (experienceType != typeExperience){
                        lastExperienceId = 0L
                    }
                    if (trialType != typeExperience){
                        lastTrialId = 0L
                    }
                    if (trialEndType != typeExperience){
                        lastTrialEndId = 0L
                    }
                }

                trial -> {
                    guideName = trialGuideName
                    guideClickName = expSingTrial

                    if (experienceType != typeTrial){
                        lastExperienceId = 0L
                    }
                    if (trialType != typeTrial){
                        lastTrialId = 0L
                    }
                    if (trialEndType != typeTrial){
                        lastTrialEndId = 0L
                    }
                }

                trialEnd -> {
                    guideName = trialEndGuideName
                    guideClickName = expSingTrialEnd

                    if (experienceType != typeTrialEnd){
                        lastExperienceId = 0L
                    }
                    if (trialType != typeTrialEnd){
                        lastTrialId = 0L
                    }
                    if (trialEndType != typeTrialEnd){
                        lastTrialEndId = 0L
                    }
                }
            }
            // No guide can show for this song, so nothing is logged and the remembered ids stay
            // unchanged.
            if (guideName.isEmpty()){
                return
            }

            // isVipTrial takes precedence over isTrial, and each mode keeps its own rid and guide
            // kind. The guide name becomes the psrc and the exposure string becomes the event
            // name. Each branch passes a fixed non-zero type constant as source point, so
            // source_point is always written, while page_id is left out because pageId defaults to
            // empty.
            if (isVipTrial){
                if (lastExperienceId == curMusic.rid) {
                    return
                }
                experienceType = when{
                    exp->typeExperience
                    trial->typeTrial
                    trialEnd->typeTrialEnd
                    else->typeNone
                }
                lastExperienceId = curMusic.rid

                logPageEvent(guideName, eventName = guideClickName,
                    curMusic.artistId,curMusic.rid, typeExperience
                )
            }else if (isTrial){
                if (lastTrialId == curMusic.rid) {
                    return
                }
                trialType = when{
                    exp->typeExperience
                    trial->typeTrial
                    trialEnd->typeTrialEnd
                    else->typeNone
                }
                lastTrialId = curMusic.rid
                logPageEvent(guideName, eventName = guideClickName,
                    curMusic.artistId,curMusic.rid, typeTrialEnd
                )
            }else{
                if (lastTrialEndId == curMusic.rid) {
                    return
                }
                trialEndType = when{
                    exp->typeExperience
                    trial->typeTrial
                    trialEnd->typeTrialEnd
                    else->typeNone
                }
                lastTrialEndId = curMusic.rid
                logPageEvent(guideName, eventName = guideClickName,
                    curMusic.artistId,curMusic.rid, typeTrial
                )
            }
        }
    }

    /**
     * Click event without page_id; PlayEvent lays out the fields.
     */
    fun logSimpleEvent(psrc: String, eventName: String, authId: Long, relId: Long,sourcePoint: Int){
        val logBean = PlayEvent(
            psrc,
            eventName,
            authId,
            relId,
            sourcePoint
        )
        LogReporter.fillCommonFields(logBean)
        StatsSender.send(logBean)
    }


    /**
     * pageId only decides whether PageEvent writes page_id; its own text is never written.
     */
    fun logPageEvent(
        psrc: String,
        eventName: String,
        authId: Long,
        relId: Long,
        sourcePoint: Int,
        pageId: String = ""
    ){
        val logBean = PageEvent(
            psrc,
            eventName,
            pageId,
            authId,
            relId,
            sourcePoint
        )
        LogReporter.fillCommonFields(logBean)
        StatsSender.send(logBean)
    }

    /**
     * Clears only the remembered song ids and keeps the guide kinds, so the next logMusicEvent
     * call reports the current song again in whichever mode it runs.
     */
    fun resetTimestamps() {
        lastExperienceId = 0L
        lastTrialId = 0L
        lastTrialEndId = 0L
    }
}
