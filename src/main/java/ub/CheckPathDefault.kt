/*
 * Picks the local file a Music should play from, and writes the choice back onto that same Music
 * object. Cloud items (play type 1) take a short path: a finished download whose file exists,
 * otherwise the first matching play-cache entry. Other items go through three sources in order.
 * The item's own filePath is used straight away if its quality passes the entitlement checks.
 * Otherwise a candidate is taken from the "download.finish" list and one from the play cache, both
 * filtered by the stored entitlement flags and by the minimum quality from ServiceHub.getAdMgr().
 * The better candidate then goes into filePath and setCurPlayQuality. Every path that gets past
 * the null check ends with MainService.syncCheckHasLocalFile using MusicQuality.AUTO.
 */
package ub

import android.text.TextUtils
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr
import vip.consume.ConsumptionQuery
import freeplay.MusicLimitChecker
import app.log.LogManager
import app.player5.ServiceHub
import app.userinfo.UserInfoHelper
import app.playback5.CheckPathStrategy

/**
 * A CheckPathStrategy whose only work is checkLocalFile. It keeps no fields, so each call depends
 * only on the Music passed in and on the global helpers it queries.
 */
class CheckPathDefault : CheckPathStrategy() {

    /**
     * Returns the fixed strategy name "CheckPathDefault", which stays the same for every call.
     */
    override fun getName(): String = "CheckPathDefault"

    /**
     * Changes music in place: filePath, refrainStart/End, trialStart/End and the current play
     * quality. hasFreeTime widens access to qualities up to HIGHQUALITY and to trial caches.
     */
    override fun checkLocalFile(music: Music?, hasFreeTime: Boolean) {
        // A null music returns at once, with no logging and no sync call.
        music ?: return
        LogManager.info(logTag(), "playProcess -> checkLocalFile -> filepath:"+music.filePath)
        // downloadFile starts as the item's own path. Later steps may clear it or replace it with
        // a download-list path, and playCacheFile collects the cache candidate. Both use "" to
        // mean no candidate.
        var downloadFile: String? = music.filePath  //下载库路径
        var playCacheFile = "" // 播放缓存路径
        var downloadQuality: MusicQuality? = null
        var playCacheQuality: MusicQuality? = null
        // These flags are read once, at the start. Every later branch tests these stored values,
        // so all the decisions in one call use the same snapshot.
        val isVipUser = UserInfoHelper.clearUserData()
        val isCarVipUser = UserInfoHelper.refreshVipInfo()
        val isSuperVip = UserInfoHelper.refreshSession()
        val hasBuy: Boolean = ConsumptionQuery.getInstance().isConsumed(music.rid)
        val isLimited = MusicLimitChecker.isLimited(music)
        // Only play types 2 and 1 are handled specially. Any other value follows the normal,
        // non-cloud path.
        val musicPlayType = music.getMusicPlayType()
        // 2: 伴唱播放, 1: 云盘数据
        val isMVOrChorusMusic_play = musicPlayType == 2
        val useCloud = musicPlayType == 1
        LogManager.info(logTag(), "playProcess -> checkLocalFile -> isVipUser:" + isVipUser + ",isCarVipUser:" + isCarVipUser + ",isSuperVip:" + isSuperVip + ",hasBuy:" + hasBuy + ",isLimited:" + isLimited + "，musicPlayType：" + musicPlayType)
        // Cloud items skip all the entitlement and quality checks below and return early. Whatever
        // path is found is used as it is.
        if (useCloud) {
            LogManager.info(logTag(), "playProcess -> checkLocalFile ->rid=0 的云盘数据缓存")
            // filePath is cleared first so that the isEmpty test before the cache lookup shows
            // whether the download list supplied a path.
            music.filePath = ""
            //判断下载库是否存在
            val downloadedList = ServiceHub.getSeldaTia().getList("download.finish")
            if (downloadedList != null && !downloadedList.isEmpty()) {
                val index = downloadedList.indexOfMusic(music)
                if (index >= 0) {
                    val downMusic = downloadedList.getMusic(index)
                    if (FileUtils.fileExists(downMusic.filePath)) {
                        music.filePath = downMusic.filePath
                        LogManager.info(logTag(), "playProcess -> checkLocalFile ->云盘数据 存在下载")
                    }
                }
            }
            //判断是否有播放缓存
            if (TextUtils.isEmpty(music.filePath)) {
                // Only the first matching cache entry is taken. Its file is not checked for
                // existence here.
                val playCacheMusicList = DownCacheMgr.getMatchingCacheMusics(music.rid, music.getCacheKey())
                if (!playCacheMusicList.isEmpty()) {
                    music.filePath = playCacheMusicList[0].filePath
                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->云盘数据 存在播放缓存：" + music.filePath)
                }
            }
            val syncCheckHasLocalFile = MainService.getInstance().syncCheckHasLocalFile(music, MusicQuality.AUTO)
            if (syncCheckHasLocalFile) {
                LogManager.info(logTag(), "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:" + syncCheckHasLocalFile + ",quality:" + music + ".downQuality")
            }
            return
        }
        LogManager.info(logTag(), "playProcess -> checkLocalFile -> isVipUser:" + isVipUser + ",isCarVipUser:" + isCarVipUser + ",isSuperVip:" + isSuperVip + ",hasBuy:" + hasBuy + ",isLimited:" + isLimited + ",useCloud" + useCloud)
        var localQuality: MusicQuality? = null
        // The item's own path is thrown away if it is empty, missing, a trial cache, a special
        // name or unusable. In that case filePath is also cleared, so a later branch that assigns
        // nothing leaves it empty.
        if (TextUtils.isEmpty(downloadFile) || !FileUtils.fileExists(downloadFile) || FileUtils.isTryCache(downloadFile) || FileUtils.isSpecialName(downloadFile) || FileUtils.isUnusableFile(downloadFile)) {
            music.filePath = "" //文件路径无效重置为空
            downloadFile = ""
        } else {
            //检查本地文件路径对应的品质是否匹配
            localQuality = music.quality
            //确定音质是否匹配
            if (localQuality != null) {
                // Quality gating for the item's own path: ZPLY is always rejected, ZPGA501 and DB
                // need isSuperVip or hasBuy, and other qualities need isVipUser, hasBuy or a free
                // quality. Unlike the download-list checks below, isLimited and hasFreeTime are
                // not considered here.
                when (localQuality) {
                    MusicQuality.ZPLY -> {
                        downloadFile = ""
                    }
                    MusicQuality.ZPGA501 -> {
                        if (!isSuperVip && !hasBuy) {
                            downloadFile = ""
                        }
                    }
                    MusicQuality.DB -> {
                        if (!isSuperVip && !hasBuy) {
                            downloadFile = ""
                        }
                    }
                    else -> {
                        if (!isVipUser && !hasBuy && !music.isFreeQuality(localQuality)) {
                            downloadFile = ""
                        }
                    }
                }
                LogManager.info(logTag(), "playProcess -> checkLocalFile ->   来自酷我其他端的下载文件 localQuality:" + localQuality + ",path:" + downloadFile)
            } else {
                // A path with no known quality is not trusted, so only the download list or the
                // cache can supply a file.
                downloadFile = ""
            }
        }
        // Early exit. The item's own file is kept without setCurPlayQuality being called and
        // without the final syncCheckHasLocalFile call.
        if (localQuality != null && !TextUtils.isEmpty(downloadFile) && FileUtils.fileExists(downloadFile)) {
            music.filePath = downloadFile
            LogManager.info(logTag(), "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0")
            return
        }
        // Items with rid <= 0 skip both the download list and the play cache. They can only end up
        // with the surviving downloadFile, if any.
        if (music.rid > 0) {
            //判断下载库是否存在
            val downloadedList = ServiceHub.getSeldaTia().getList("download.finish")
            if (downloadedList != null && !downloadedList.isEmpty()) {
                // Any exception while reading the download list is logged and swallowed.
                // downloadFile keeps its earlier value and the cache search still runs.
                try {
                    val index = downloadedList.indexOfMusic(music)
                    if (index < 0) {
                        LogManager.info(logTag(), "playProcess -> checkLocalFile -> 下载列表中不存在")
                    } else {
                        val downMusic = downloadedList.getMusic(index)
                        // The refrain bounds are copied from the download entry even if its file
                        // is rejected later on.
                        music.refrainEnd = downMusic.refrainEnd
                        music.refrainStart = downMusic.refrainStart
                        // The download quality comes from the bitrate stored for the rid, not from
                        // downMusic itself. If ofBitrate returns null, the download entry is
                        // ignored.
                        val downloadMusicBitrate = DownCacheMgr.getDownloadMusicBitrate(music.rid)
                        downloadQuality = MusicQuality.ofBitrate(downloadMusicBitrate) //下载品质
                        //对应音质下载文件是否存在
                        if (FileUtils.fileExists(downMusic.filePath) && downloadQuality != null) {
                            // ZPLY and ZPGA501 downloads are accepted for isSuperVip, hasBuy or
                            // isLimited. DB uses the same test in the next branch.
                            if (downloadQuality === MusicQuality.ZPLY || downloadQuality === MusicQuality.ZPGA501) {
                                if (isSuperVip || hasBuy || isLimited) {
                                    downloadFile = downMusic.filePath
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  存在超会 至臻下载路径 name:" + music.name + ", rid:" + music.rid + ", downloadFile:" + downloadFile)
                                } else {
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  无权限 至臻下载路径 不赋值")
                                }
                            } else if (downloadQuality === MusicQuality.DB) {
                                if (isSuperVip || hasBuy || isLimited) {
                                    downloadFile = downMusic.filePath
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  存在超会 杜比下载路径 name:" + music.name + ", rid:" + music.rid + ", downloadFile:" + downloadFile)
                                } else {
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值")
                                }
                            } else {
                                // For other qualities, a free-time user is allowed any quality
                                // whose ordinal is at or below HIGHQUALITY. For example, with
                                // hasFreeTime true and no VIP, purchase or limit flag, a download
                                // above HIGHQUALITY is still not assigned.
                                if (isVipUser || hasBuy || music.isFreeQuality(downloadQuality) || isLimited) {
                                    downloadFile = downMusic.filePath
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  存在下载路径 name:" + music.name + ", rid:" + music.rid + ", downloadFile:" + downloadFile)
                                } else if (hasFreeTime && downloadQuality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {//有限时在范围内
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  无权限 有免费时长 存在下载路径 " + " downloadbitrate: " + downloadMusicBitrate + " downloadquality" + downloadQuality + " downloadFile: " + downloadFile)
                                    downloadFile = downMusic.filePath
                                } else {
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  无权限 存在下载路径 " + " downloadbitrate: " + downloadMusicBitrate + " downloadquality" + downloadQuality + " downloadFile: " + downloadFile)
                                }
                            }
                            // Even an accepted download is dropped when its quality ordinal is
                            // below the value returned by getAdMgr().getQuality().
                            if (!TextUtils.isEmpty(downloadFile) && downloadQuality.ordinal < ServiceHub.getAdMgr().getQuality()) {
                                downloadFile = ""
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->  存在下载路径 但是码率不匹配置空")
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogManager.error(logTag(), " m:checkLocalFile " + e.message)
                }
            } else {
                LogManager.info(logTag(), "playProcess -> checkLocalFile -> 下载列表为空")
            }
        }
        //判断播放缓存是否存在
        if (music.rid > 0) {
            // The cache entries are scanned in list order. The first entry accepted with break
            // wins, although a free-quality match keeps scanning.
            val cacheMusics = DownCacheMgr.getMatchingCacheMusics(music.rid, music.getCacheKey())
            if (cacheMusics.size > 0) {
                for (i in cacheMusics.indices) {
                    val cacheMusic = cacheMusics[i]
                    // The refrain bounds are overwritten on each pass, so they end up holding
                    // those of the last entry visited.
                    music.refrainEnd = cacheMusic.refrainEnd
                    music.refrainStart = cacheMusic.refrainStart
                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  refrainend" + cacheMusic.refrainEnd)
                    // Trial caches are skipped for VIP, limited or free-time users, and the loop
                    // moves on. Only other users may play them, and trial bounds must be set.
                    if (FileUtils.isTryCache(cacheMusic.filePath)) {
                        if (isVipUser || isLimited || hasFreeTime) {
                            LogManager.info(logTag(), "playProcess -> checkLocalFile -> vip 试听 不赋值")
                        } else {
                            //非vip 试听缓存
                            if (cacheMusic.trialStart == 0 && cacheMusic.trialEnd == 0) {
                                DownCacheMgr.deleteCacheFileAsync(cacheMusic.filePath)
                                LogManager.info(logTag(), "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确")
                                break
                            }
                            playCacheFile = cacheMusic.filePath
                            //播放缓存为试听 需要设置trial
                            music.trialStart = cacheMusic.trialStart
                            music.trialEnd = cacheMusic.trialEnd
                            LogManager.info(logTag(), "playProcess -> checkLocalFile -> 非vip 试听 缓存$playCacheFile")
                            break
                        }
                    } else {
                        // The cache quality is worked out from the bitrate encoded in the file
                        // path.
                        val playCacheBitrate = DownCacheMgr.parseBitrateFromPath(cacheMusic.filePath)
                        playCacheQuality = MusicQuality.ofBitrate(playCacheBitrate)
                        // The first entry below the required quality ends the search and clears
                        // playCacheFile, even if a candidate from an earlier entry had been kept.
                        if (playCacheQuality != null && playCacheQuality.ordinal < ServiceHub.getAdMgr().getQuality()) {
                            playCacheFile = ""
                            LogManager.info(logTag(), "playProcess -> checkLocalFile ->  存在缓存路径 但是码率不匹配置空")
                            break
                        }
                        //音质判断 有取值范围
                        if (playCacheQuality != null && (playCacheQuality === MusicQuality.ZPLY || playCacheQuality === MusicQuality.ZPGA501)) {
                            if (isSuperVip || hasBuy || isLimited) {
                                playCacheFile = cacheMusic.filePath
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->    超会 至臻音质 缓存$playCacheFile")
                                break
                            } else {
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值")
                            }
                        } else if (playCacheQuality != null && playCacheQuality === MusicQuality.DB) {
                            if (isSuperVip || hasBuy || isLimited) {
                                playCacheFile = cacheMusic.filePath
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->    超会 缓存$playCacheFile")
                                break
                            } else {
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->   非超会 杜比音质 缓存 不赋值")
                            }
                        } else { //音质判断 无取值范围
                            // Other qualities are accepted for VIP, purchase or limited users.
                            // They are also accepted if the quality is free for this music, or if
                            // there is free time and the quality's ordinal is at or below
                            // HIGHQUALITY.
                            if ((isVipUser || hasBuy || isLimited) && playCacheQuality != null) {
                                playCacheFile = cacheMusic.filePath
                                LogManager.info(logTag(), "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存$playCacheFile")
                                break
                            } else if (playCacheQuality != null && music.isFreeQuality(playCacheQuality)) {
                                playCacheFile = cacheMusic.filePath
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->  非vip 非试听缓存免费$playCacheFile")
                            } else if (hasFreeTime && playCacheQuality != null && playCacheQuality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {//有限时在范围内
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->  有免费时长 并且音质低于超品")
                                playCacheFile = cacheMusic.filePath
                                break
                            } else {
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值")
                            }
                        }
                        LogManager.info(logTag(), "playProcess -> checkLocalFile ->   会员 playCachebitrate $playCacheBitrate")
                        // Bitrates below 24 are rejected. The cache entry's own file is the one
                        // passed to deleteFile here.
                        if (playCacheBitrate < 24) {
                            FileUtils.deleteFile(cacheMusic.filePath)
                            playCacheFile = ""
                            LogManager.info(logTag(), "playProcess -> checkLocalFile -> 小于24的码率文件删除")
                        }
                    }
                }
            }
            // The cache candidate survives only if its file exists and does not end in ".dat".
            // Otherwise it is cleared.
            if (FileUtils.fileExists(playCacheFile) && !playCacheFile.endsWith(".dat")) { //赋值
                LogManager.info(logTag(), "playProcess -> checkLocalFile ->  after 查找播放缓存: " + music.rid + " " + music.name + " filepath: " + music.filePath)
            } else {
                playCacheFile = ""
            }
        }
        // Both bitrates are read again from the final candidates. downloadQuality is keyed by rid,
        // so it may be non-null even when downloadFile is empty.
        val downloadMusicBitrate = DownCacheMgr.getDownloadMusicBitrate(music.rid) //下载码率
        val playCacheBitrate = DownCacheMgr.parseBitrateFromPath(playCacheFile) //播放缓存码率
        downloadQuality = MusicQuality.ofBitrate(downloadMusicBitrate) //下载品质
        playCacheQuality = MusicQuality.ofBitrate(playCacheBitrate) //播放的品质
        LogManager.info(logTag(), "playProcess -> checkLocalFile -> downloadquality :" + downloadQuality + " playCachequality:" + playCacheQuality)

        //获取下载库 和 播放缓存库数据 比较获取最佳
        if (!TextUtils.isEmpty(playCacheFile) && !TextUtils.isEmpty(downloadFile)) {
            //试听 资源 前置验证优先级最高
            if (FileUtils.isTryCache(playCacheFile)) {
                // When both candidates exist, a trial cache always wins and is played at
                // HIGHQUALITY, whatever the download offers.
                music.filePath = playCacheFile
                music.setCurPlayQuality(MusicQuality.HIGHQUALITY,"CheckPathDefaultFirst")
            } else if (isMVOrChorusMusic_play) {
                if (playCacheQuality === MusicQuality.BCMS) {
                    music.filePath = playCacheFile
                } else {
                    LogManager.info(logTag(), "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用")
                }
            } else if (playCacheQuality === MusicQuality.BCMS) {
                // A BCMS cache is for chorus playback only, so normal playback falls back to the
                // download.
                music.filePath = downloadFile
                music.setCurPlayQuality(downloadQuality,"CheckPathDefaultFirst")
            } else if (downloadMusicBitrate > playCacheBitrate) {
                music.filePath = downloadFile
                music.setCurPlayQuality(downloadQuality,"CheckPathDefaultFirst")
            } else {
                music.filePath = playCacheFile
                music.setCurPlayQuality(playCacheQuality,"CheckPathDefaultFirst")
            }
        } else if (!TextUtils.isEmpty(playCacheFile)) { //只有播放缓存
            // With only a cache: chorus playback needs BCMS, and normal playback rejects BCMS. In
            // either rejected case filePath is left unchanged.
            if (isMVOrChorusMusic_play) {
                if (playCacheQuality === MusicQuality.BCMS) {
                    music.filePath = playCacheFile
                } else {
                    LogManager.info(logTag(), "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用")
                }
            } else {
                if (playCacheQuality !== MusicQuality.BCMS) {
                    music.filePath = playCacheFile
                    music.setCurPlayQuality(playCacheQuality,"CheckPathLocalFirst")
                } else {
                    LogManager.info(logTag(), "playProcess -> checkLocalFile - 伴唱缓存，播放非伴唱不可用")
                }
            }
        } else if (!TextUtils.isEmpty(downloadFile)) { //只有下载资源
            // Downloads are never used for chorus playback.
            if (isMVOrChorusMusic_play) {
                LogManager.info(logTag(), "playProcess -> checkLocalFile - 下载资源 播放伴唱不可用")
            } else {
                music.filePath = downloadFile
                music.setCurPlayQuality(downloadQuality,"CheckPathDefaultFirst")
            }
        }
        // The final check runs on whatever filePath was chosen, including an empty or unchanged
        // one. Its result is only logged.
        val syncCheckHasLocalFile = MainService.getInstance().syncCheckHasLocalFile(music, MusicQuality.AUTO)
        if (syncCheckHasLocalFile) {
            LogManager.info(logTag(), "playProcess -> checkLocalFile -> syncCheckHasLocalFile exits:" + syncCheckHasLocalFile + ",quality:" + music.quality)
        }
    }
}
