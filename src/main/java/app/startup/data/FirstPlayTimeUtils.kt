/*
 * Collects wall-clock milestones from app start to first playback in a process-wide singleton,
 * then turns them into a calibrated startup cost and a pipe-delimited report. Callers record each
 * milestone through a setter. All of them except setCachedTime keep only the first positive value,
 * and every field starts at 0, meaning not recorded. appendTimes reads whatever has been recorded
 * when it is called. It asks calibrateTime for a start point moved later past phases that ran
 * abnormally long, then appends every raw timestamp plus realPlay minus that start.
 */
package app.startup.data

import app.log.LogManager
import range.MathUtils

object FirstPlayTimeUtils {

    private const val TAG = "FirstPlayTimeUtils"

    //start
    private var appStartTime: Long = 0

    //end
    private var appEndTime: Long = 0

    //subtracted from the welcome cost
    private var cachedTime: Long = 0

    //LIST Load
    private var listLoadStart: Long = 0
    private var listLoadFinish: Long = 0

    //play
    private var realPlay: Long = 0

    //check path start
    private var checkPathStart: Long = 0

    //check path end
    private var checkPathFinish: Long = 0

    //continue
    private var continueTime: Long = 0

    //charge start
    private var chargeStart: Long = 0

    //charge end
    private var chargeEnd: Long = 0

    //charge request
    private var chargeRequest: Long = 0

    //charge response
    private var chargeResponse: Long = 0

    //Welcome start
    private var welcomeCreate: Long = 0

    //Main create
    private var mainCreate: Long = 0

    //Welcome finish
    private var welcomeToMain: Long = 0

    //MainService
    private var mainServiceConnect: Long = 0
    /**
     * Connect and connected pairs for the main and remote service bindings; calibrateTime tests
     * each connected-minus-connect gap against 5 seconds.
     */
    private var mainServiceConnected: Long = 0
    private var remoteServiceConnect: Long = 0
    private var remoteServiceConnected: Long = 0

    //Play
    private var mainPlay: Long = 0
    private var playerPlay: Long = 0
    private var loadDataPlay: Long = 0

    /**
     * Set through setStarted; neither the calibration nor the report reads it.
     */
    private var started = false

    /**
     * Write-once: a stored positive value blocks later calls, while a call with 0 or a negative
     * time leaves the field open for the next call; the setters below share this guard unless
     * noted.
     */
    @JvmStatic
    fun setAppStartTime(time: Long) {
        if (appStartTime > 0)
            return
        appStartTime = time
    }

    @JvmStatic
    fun setWelcomeCreate(time: Long) {
        if (welcomeCreate > 0)
            return
        welcomeCreate = time
    }

    @JvmStatic
    fun setWelcomeToMain(time: Long) {
        if (welcomeToMain > 0)
            return
        welcomeToMain = time
    }

    @JvmStatic
    fun setContinue(time: Long) {
        if (continueTime > 0)
            return
        continueTime = time
    }

    @JvmStatic
    fun setCheckPathStart(time: Long) {
        if (checkPathStart > 0)
            return
        checkPathStart = time
    }

    @JvmStatic
    fun setCheckPathFinish(time: Long) {
        if (checkPathFinish > 0)
            return
        checkPathFinish = time
    }


    @JvmStatic
    fun setChargeStart(time: Long) {
        if (chargeStart > 0)
            return
        chargeStart = time
    }

    @JvmStatic
    fun setChargeRequest(time: Long) {
        if (chargeRequest > 0)
            return
        chargeRequest = time
    }

    @JvmStatic
    fun setChargeResponse(time: Long) {
        if (chargeResponse > 0)
            return
        chargeResponse = time
    }

    @JvmStatic
    fun setChargeEnd(time: Long) {
        if (chargeEnd > 0)
            return
        chargeEnd = time
    }

    @JvmStatic
    fun setMainServiceConnect(time: Long) {
        if (mainServiceConnected > 0)
            return
        mainServiceConnected = time
    }

    @JvmStatic
    fun setMainServiceConnected(time: Long) {
        if (mainServiceConnect > 0)
            return
        mainServiceConnect = time
    }

    @JvmStatic
    fun setRemoteServiceConnect(time: Long) {
        if (remoteServiceConnected > 0)
            return
        remoteServiceConnected = time
    }

    @JvmStatic
    fun setRemoteServiceConnected(time: Long) {
        if (remoteServiceConnect > 0)
            return
        remoteServiceConnect = time
    }

    @JvmStatic
    fun setRealPlay(time: Long) {
        if (realPlay > 0)
            return
        realPlay = time
    }

    @JvmStatic
    fun setListLoadStart(time: Long) {
        if (listLoadStart > 0)
            return
        listLoadStart = time
    }

    @JvmStatic
    fun setListLoadFinish(time: Long) {
        if (listLoadFinish > 0)
            return
        listLoadFinish = time
    }

    /**
     * Overwrites on every call, unlike the other setters; appendTimes subtracts it from the
     * welcome duration to get welCostNoAd.
     */
    @JvmStatic
    fun setCachedTime(time: Long) {
        cachedTime = time
    }

    @JvmStatic
    fun setAppEndTime(time: Long) {
        if (appEndTime > 0)
            return
        appEndTime = time
    }

    @JvmStatic
    fun setMainCreate(time: Long) {
        if (mainCreate > 0)
            return
        mainCreate = time
    }

    @JvmStatic
    fun setMainPlay(time: Long) {
        if (mainPlay > 0)
            return
        mainPlay = time
    }

    @JvmStatic
    fun setPlayerPlay(time: Long) {
        if (playerPlay > 0)
            return
        playerPlay = time
    }

    @JvmStatic
    fun setLoadDataPlay(time: Long) {
        if (loadDataPlay > 0)
            return
        loadDataPlay = time
    }

    /**
     * The flag changes on every call, but true records mainPlay only the first time because
     * setMainPlay is write-once, and false never clears mainPlay.
     */
    @JvmStatic
    fun setStarted(started: Boolean) {
        this.started = started
        if (this.started) {
            setMainPlay(System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun isStarted(): Boolean {
        return started
    }

    /**
     * Returns the candidate start time paired with the code of the last rule that fired, or 0 if
     * none fired. Rules run in a fixed order and each match overwrites modifyCode, so the code
     * names the latest-listed rule, not the largest shift. Example: appStartTime 1000, mainCreate
     * 7000, loadDataPlay recorded and all other gaps small; 7000 minus 1000 is 6000, over 5000, so
     * the result is (7000, 1).
     */
    @JvmStatic
    fun calibrateTime(): Pair<Long, Int> {
        var newStartPlayTime: Long = appStartTime
        var modifyCode = 0
        // Replaces the candidate outright, while the later rules pass it through
        // MathUtils.coerceAtLeast.
        if (mainCreate - newStartPlayTime > 5000) {
            newStartPlayTime = mainCreate
            modifyCode = 1
        }
        // Fires whenever loadDataPlay was never recorded, whatever the timings are.
        if (loadDataPlay <= 0) { //未记录加载数据播放时间
            newStartPlayTime = MathUtils.coerceAtLeast(checkPathStart, newStartPlayTime)
            modifyCode = 2
        }
        // Unrecorded fields read as 0, so if only the later milestone of a pair was recorded, the
        // difference is the whole timestamp and the rule fires.
        if (checkPathStart - continueTime > 10000) { //续播到开始检查路径大于10秒
            newStartPlayTime = MathUtils.coerceAtLeast(checkPathStart, newStartPlayTime)
            modifyCode = 3
        }
        if (chargeRequest - chargeStart > 10000) { //鉴权开始到发起请求大于10秒
            newStartPlayTime = MathUtils.coerceAtLeast(chargeRequest, newStartPlayTime)
            modifyCode = 4
        }
        if (chargeResponse - chargeRequest > 10000) { //鉴权请求到响应大于10秒
            newStartPlayTime = MathUtils.coerceAtLeast(chargeResponse, newStartPlayTime)
            modifyCode = 5
        }
        if (chargeEnd - chargeResponse > 10000) { //鉴权响应到鉴权结束大于10秒
            newStartPlayTime = MathUtils.coerceAtLeast(chargeEnd, newStartPlayTime)
            modifyCode = 6
        }
        if (mainCreate - welcomeCreate > 10000) { //欢迎页创建到主页面创建大于10秒
            newStartPlayTime = MathUtils.coerceAtLeast(mainCreate, newStartPlayTime)
            modifyCode = 7
        }
        // Both service-connect rules move the candidate toward realPlay, not toward the connected
        // time they measure.
        if (mainServiceConnected - mainServiceConnect > 5000) { //主进程服务链接大于5秒
            newStartPlayTime = MathUtils.coerceAtLeast(realPlay, newStartPlayTime)
            modifyCode = 8
        }
        if (remoteServiceConnected - remoteServiceConnect > 5000) { //远程进程服务链接大于5秒
            newStartPlayTime = MathUtils.coerceAtLeast(realPlay, newStartPlayTime)
            modifyCode = 9
        }
        // List loading and the charge-end-to-play gap use 30 seconds as the threshold, where the
        // earlier rules use 5 or 10.
        if (listLoadFinish - listLoadStart > 30 * 1000) { //加载列表任务大于30秒
            newStartPlayTime = MathUtils.coerceAtLeast(listLoadFinish, newStartPlayTime)
            modifyCode = 10
        }
        if (realPlay - chargeEnd > 30 * 1000) { //鉴权结束到真正播放大于30秒
            newStartPlayTime = MathUtils.coerceAtLeast(realPlay, newStartPlayTime)
            modifyCode = 11
        }
        return Pair(newStartPlayTime, modifyCode)
    }

    @JvmStatic
    fun appendTimes(customStr: StringBuilder): StringBuilder {
        // These derived durations only feed the log line; of the values computed here, only the
        // calibrated cost newArg is appended to the builder.
        val totalArg = realPlay - appStartTime

        val remoteServiceArg = remoteServiceConnected - appStartTime
        val messageManagerArg = playerPlay - remoteServiceConnected
        val messageManagerPlayArg = chargeEnd - chargeResponse
        val messageManagerLoadDataArg = loadDataPlay - listLoadFinish
        val listLoadArg = listLoadFinish - listLoadStart

        val checkPathBeforeArg = continueTime - playerPlay
        val checkPathPlayBeforeArg = checkPathStart - continueTime
        val checkPathArg = checkPathFinish - checkPathStart
        val chargeArg = chargeEnd - chargeStart
        val chargePlayArg = realPlay - chargeEnd
        val chargeResponseArg = chargeResponse - chargeRequest
        val welCreateArg = welcomeCreate - appStartTime
        val welCostArg = welcomeToMain - welcomeCreate
        val welCostNoAdArg = welcomeToMain - welcomeCreate - cachedTime
        val jumpDurationArg = mainCreate - welcomeToMain
        val mainPlayArg = mainPlay - mainCreate
        val playerMainArg = continueTime - mainPlay

        // Names the play trigger recorded last: 1 when playerPlay is strictly later than both
        // others, 2 when mainPlay is, and 3 otherwise, ties included. For example, playerPlay
        // 5000, mainPlay 3000 and loadDataPlay 0 give 1, while equal playerPlay and mainPlay give
        // 3.
        val status = if (playerPlay > mainPlay && playerPlay > loadDataPlay) {
            1
        } else if (mainPlay > playerPlay && mainPlay > loadDataPlay) {
            2
        } else {
            3
        }

        // calibrateTime only reads the fields, so repeated calls to appendTimes yield the same
        // code and cost.
        val calibratePair = calibrateTime()
        val newStarTime = calibratePair.first
        val modifyCode = calibratePair.second
        val newArg = realPlay - newStarTime

        LogManager.info(
            TAG,
            "appendMessage status:$status, calibrateCode:$modifyCode, total:$totalArg, calibratedCost:$newArg，remoteConnect：$remoteServiceArg,messageManagerCost:$messageManagerArg,messageManagerChargeCost:$messageManagerPlayArg，messageManagerLoadDataCost：$messageManagerLoadDataArg,listLoadCost：$listLoadArg,playBefore:$checkPathBeforeArg,playBeforeCheck:$checkPathPlayBeforeArg,checkPath:$checkPathArg,chargeTime:$chargeArg,playCost:$chargePlayArg,welCrate:$welCreateArg,welCost:$welCostArg,welCostNoAd:$welCostNoAdArg,jumpTime:$jumpDurationArg,mainOnCreate:$mainPlayArg,mainPlayCost:$playerMainArg，chargeResponse：$chargeResponseArg"
        )
        // Appends in place to the caller's builder and returns that same instance; every key
        // starts with a pipe, so the text follows whatever the builder already holds.
        customStr.apply {
            append("|TIME_CALIBRATE:")
            append(modifyCode)
            append("|TIME_STATUS:")
            append(status)
            append("|TIME_APP_START:")
            append(appStartTime)
            append("|TIME_APP_END:")
            append(appEndTime)
            append("|TIME_WEL_CREATE:")
            append(welcomeCreate)
            append("|TIME_WEL_TO_MAIN:")
            append(welcomeToMain)
            append("|TIME_MAIN_CREATE:")
            append(mainCreate)
            append("|TIME_MAIN_PLAY:")
            append(mainPlay)
            append("|TIME_PLAYER_PLAY:")
            append(playerPlay)
            append("|TIME_LOAD_DATA_PLAY:")
            append(loadDataPlay)
            append("|TIME_CONTINUE:")
            append(continueTime)
            append("|TIME_CHECK_PATH_START:")
            append(checkPathStart)
            append("|TIME_CHECK_PATH_FINISH:")
            append(checkPathFinish)
            append("|TIME_CHARGE_START:")
            append(chargeStart)
            append("|TIME_CHARGE_END:")
            append(chargeEnd)
            append("|TIME_CHARGE_REQUEST:")
            append(chargeRequest)
            append("|TIME_CHARGE_RESPONSE:")
            append(chargeResponse)
            append("|TIME_REAL_PLAY:")
            append(realPlay)
            append("|TIME_MAIN_SERVICE_CONNECT:")
            append(mainServiceConnect)
            append("|TIME_MAIN_SERVICE_CONNECTED:")
            append(mainServiceConnected)
            append("|TIME_REMOTE_SERVICE_CONNECT:")
            append(remoteServiceConnect)
            append("|TIME_REMOTE_SERVICE_CONNECTED:")
            append(remoteServiceConnected)
            append("|TIME_LIST_LOAD_START:")
            append(listLoadStart)
            append("|TIME_LIST_LOAD_FINISH:")
            append(listLoadFinish)
            // TIME_COST is realPlay minus the calibrated start, e.g. realPlay 9000 with start 7000
            // gives 2000; it is negative when realPlay is still 0 and the start is positive.
            append("|TIME_COST:")
            append(newArg)
        }
        return customStr
    }
}
