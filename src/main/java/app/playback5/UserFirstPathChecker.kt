/*
 * Decides which local file, if any, a track should play from: a downloaded file or a play-cache
 * file. A file is accepted only when the user's entitlement flags and the configured listening
 * quality allow it. UserFirstPathChecker overrides checkLocalFile from CheckPathStrategy and
 * writes its choice into the Music it is given (filePath, downQuality, trial range, file format
 * and size) rather than returning it. The method screens the path already on the track, then the
 * download.finish list, then matching play-cache entries, and finally picks between a download and
 * a cache path by play type. Tracks with play type 1 take a shorter route that skips every
 * entitlement and quality check.
 */
package app.playback5

import android.text.TextUtils
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.QualityUtils
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr
import vip.consume.ConsumptionQuery
import freeplay.MusicLimitChecker
import app.log.LogManager
import app.player5.ServiceHub
import app.userinfo.UserInfoHelper

/**
 * Holds no fields, so every decision depends on the Music argument and on the helpers queried
 * during each call.
 */
class UserFirstPathChecker : CheckPathStrategy() {
    /**
     * hasFreeTime widens access for downloads and non-trial caches whose quality ordinal is at or
     * below HIGHQUALITY's, but it makes trial caches be skipped.
     */
    override fun checkLocalFile(music: Music?, hasFreeTime: Boolean) {
        if (music == null) return
        LogManager.info(logTag(), "playProcess -> checkLocalFile -> filepath:${music.filePath}")
        var bitrate: Int = 0
        var filepath: String? = music.filePath

        // The flags below are read once and reused by every branch; isVipUser takes the Boolean
        // result of clearUserData and isSuperVip that of refreshSession, and any result of
        // refreshVipInfo is not used.
        val isVipUser = UserInfoHelper.clearUserData()
        UserInfoHelper.refreshVipInfo()
        val isSuperVip = UserInfoHelper.refreshSession()
        // bIsVipBuySong is true when ConsumptionQuery reports the rid as consumed, bIsVipGift when
        // MusicLimitChecker.isLimited returns true; the first screen below ignores bIsVipGift,
        // while the download and cache checks accept it.
        val bIsVipBuySong = ConsumptionQuery.getInstance().isConsumed(music.rid)
        val bIsVipGift = MusicLimitChecker.isLimited(music)

        // A non-trial download or cache file is kept only if its quality has this ordinal; any
        // other quality is dropped even when the user may play it.
        val useQuality = QualityUtils.getListenQuality()
        // Type 1 sets isPlayYunpan and type 2 isPlayAccompany; any other value sets neither and
        // follows the regular path.
        val musicPlayType = music.getMusicPlayType()
        val isPlayAccompany = musicPlayType == 2
        val isPlayYunpan = musicPlayType == 1
        LogManager.info(
            logTag(),
            "playProcess -> checkLocalFile -> isVipUser:${isVipUser},hasBuy:${bIsVipBuySong},useQuality:${useQuality},isLimited:${bIsVipGift},musicPlayType:${musicPlayType}"
        )
        if (isPlayYunpan) {
            // 重置， 不使用云盘付费的数据
            LogManager.info(logTag(), "playProcess -> checkLocalFile ->rid=0 的云盘数据缓存")
            // This branch discards the incoming path and rebuilds it only from the download list
            // or the play cache, with no entitlement or quality checks, then returns before the
            // regular logic.
            music.filePath = ""
            // 扫描本地数据
            val downFinish = ServiceHub.getSeldaTia().getList("download.finish")
            if (downFinish != null && !downFinish.isEmpty()) {
                val index = downFinish.indexOfMusic(music)
                if (index >= 0) {
                    // A matching download entry is used only if its file is still on disk;
                    // otherwise the path stays empty for the cache lookup.
                    val masterData = downFinish.getMusic(index)
                    if (FileUtils.fileExists(masterData.filePath)) {
                        music.filePath = masterData.filePath
                        LogManager.info(logTag(), "playProcess -> checkLocalFile ->云盘数据 存在下载")
                    }
                }
            }
            // 扫描缓存
            if (TextUtils.isEmpty(music.filePath)) {
                // Cache entries are matched by rid and cache key, and the first match is taken as
                // it is, with no trial, bitrate or .dat check.
                val tryCacheMusics2 = DownCacheMgr.getMatchingCacheMusics(music.rid, music.getCacheKey())
                if (!tryCacheMusics2!!.isEmpty()) {
                    music.filePath = tryCacheMusics2[0].filePath
                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->云盘数据 存在播放缓存：${music.filePath}")
                }
            }
            // Called whether or not a path was found; its result only decides whether the log line
            // is written.
            val ret = MainService.getInstance().syncCheckHasLocalFile(music, MusicQuality.AUTO)
            if (ret) {
                LogManager.info(logTag(), "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:" + ret + ",quality:" + music + ".downQuality")
            }
            return
        }
        // 校验文件
        var myQuality: MusicQuality? = null
        // The existing path goes on to the quality check only if it is a real file and not a trial
        // cache, special name or unusable file; otherwise both music.filePath and the local copy
        // are cleared.
        if (!TextUtils.isEmpty(filepath) && FileUtils.fileExists(filepath)
            && !FileUtils.isTryCache(filepath) && !FileUtils.isSpecialName(filepath) && !FileUtils.isUnusableFile(filepath)
        ) {
            myQuality = music.localQuality
            if (myQuality != null) {
                // ZPLY is always rejected here, ZPGA501 and DB need isSuperVip or a purchase, and
                // any other quality needs isVipUser, a purchase or a free quality. For example, a
                // DB file held by a VIP who is not super and bought nothing is dropped.
                when {
                    myQuality == MusicQuality.ZPLY -> {
                        filepath = ""
                    }
                    myQuality == MusicQuality.ZPGA501 -> {
                        if (!isSuperVip && !bIsVipBuySong) {
                            filepath = ""
                        }
                    }
                    myQuality == MusicQuality.DB -> {
                        if (!isSuperVip && !bIsVipBuySong) {
                            filepath = ""
                        }
                    }
                    else -> {
                        if (!isVipUser && !bIsVipBuySong && !music.isFreeQuality(myQuality)) {
                            filepath = ""
                        }
                    }
                }
                LogManager.info(logTag(), "playProcess -> checkLocalFile ->   来自Acme其他端的下载文件 localQuality:" + myQuality + ",path:" + filepath)
            } else {
                // A file with no known localQuality is not kept here, so the download and cache
                // lookups below decide instead.
                filepath = ""
            }
        } else {
            // 文件当前无效
            music.filePath = ""
            filepath = ""
        }

        // 能查询到音质
        if (myQuality != null && !TextUtils.isEmpty(filepath) && FileUtils.fileExists(filepath)) {
            // Reached when the screened file passed the quality check; it is kept and the method
            // returns at once, skipping the lookups and the final syncCheckHasLocalFile call. When
            // only that check failed, just the local filepath was emptied, so music.filePath keeps
            // its old value unless a later step assigns one.
            music.filePath = filepath
            LogManager.info(logTag(), "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0")
            return
        }

        // 对于 已经下载的数据，如果获取到  loadmusic 只包含 rid  和  name 如何检查已经下载的音质
        if (music.rid > 0) {
            // For a track with an rid, the download.finish entry supplies format and size, and its
            // quality comes from the stored download bitrate for the rid rather than from the
            // file.
            val downFinish = ServiceHub.getSeldaTia().getList("download.finish")
            if (downFinish != null && !downFinish.isEmpty()) {
                // An exception here is only logged; the method goes on to the play-cache lookup
                // with whatever filepath was set so far.
                try {
                    val index = downFinish.indexOfMusic(music)
                    if (index < 0) {
                        LogManager.info(logTag(), "playProcess -> checkLocalFile ->  不在下载列表")
                    } else {
                        val masterData = downFinish.getMusic(index)
                        music.fileFormat = masterData.fileFormat
                        music.fileSize = masterData.fileSize
                        bitrate = DownCacheMgr.getDownloadMusicBitrate(music.rid)
                        myQuality = MusicQuality.ofBitrate(bitrate)

                        if (FileUtils.fileExists(masterData.filePath) && myQuality != null) {
                            // These rules follow the first screen but also accept bIsVipGift, and
                            // ZPLY shares the ZPGA501 rule instead of being always rejected.
                            if (myQuality == MusicQuality.ZPLY || myQuality == MusicQuality.ZPGA501) {
                                // 至臻要先判断是否有权限
                                if (isSuperVip || bIsVipBuySong || bIsVipGift) {
                                    filepath = masterData.filePath
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  有权限 至臻下载路径 rid:${music.rid},name${music.name},downloadFile${filepath}")
                                } else {
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile -> 无权限 至臻下载路径 不赋值")
                                }
                            } else if (myQuality == MusicQuality.DB) {
                                if (isSuperVip || bIsVipBuySong || bIsVipGift) {
                                    filepath = masterData.filePath
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  有权限 杜比下载路径 rid:${music.rid},name${music.name},downloadFile${filepath}")
                                } else {
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值")
                                }
                            } else {
                                if ((isVipUser || bIsVipBuySong || music.isFreeQuality(myQuality) || bIsVipGift)) {
                                    filepath = masterData.filePath
                                    LogManager.info(
                                        logTag(),
                                        "playProcess -> checkLocalFile ->  存在下载路径 rid:${music.rid},name${music.name},downloadFile${filepath}"
                                    )
                                } else {
                                    // 有免费时长时，不高于超品的音质可以使用
                                    if (hasFreeTime && myQuality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                        // With free listening time, a download at or below
                                        // HIGHQUALITY is allowed even without VIP, purchase, gift
                                        // or free quality.
                                        filepath = masterData.filePath
                                        LogManager.info(
                                            logTag(), "playProcess -> checkLocalFile ->  无权限 有免费时长 存在下载路径  " +
                                                    "downloadbitrate: $bitrate downloadquality$myQuality" + " downloadFile: $filepath"
                                        )
                                    } else {
                                        LogManager.info(
                                            logTag(), "playProcess -> checkLocalFile ->  无权限 存在下载路径  " +
                                                    "downloadbitrate: $bitrate downloadquality$myQuality" + " downloadFile: $filepath"
                                        )
                                    }
                                }

                            }
                            // An allowed download must still equal useQuality. For example, with
                            // useQuality HIGHQUALITY an allowed ZPGA501 download is emptied here;
                            // on a match the track's downQuality is set to the download's quality.
                            if (!TextUtils.isEmpty(filepath)) {
                                if (myQuality!!.ordinal != useQuality!!.ordinal) {
                                    filepath = ""
                                    LogManager.info(logTag(), "playProcess -> checkLocalFile ->  存在下载路径 但是码率不匹配置空")
                                    filepath = ""
                                } else {
                                    music.updateDownQuality(myQuality, "CheckPathUseFirst")
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogManager.error(logTag(), " m:checkLocalFile ${e.message}")
                }
            } else {
                LogManager.info(logTag(), "playProcess -> checkLocalFile ->  下载列表为空")
            }
        }
        // 查询下是否有 播放缓存
        var playCacheFilepath: String? = ""
        // 只有 rid 有值的数据才去查询播放缓存
        if (music.rid > 0) {
            // Entries are scanned in order until one is accepted with a break. Each visited entry
            // overwrites fileFormat and fileSize, so afterwards they describe the last entry
            // examined, which need not be the chosen one.
            val tryCacheMusics = DownCacheMgr.getMatchingCacheMusics(music.rid, music.getCacheKey())
            if (tryCacheMusics.size > 0) {
                val n = tryCacheMusics.size
                for (i in 0 until n) {
                    val cacheMaster = tryCacheMusics[i]
                    // 同步缓存项的文件信息
                    music.fileFormat = cacheMaster.fileFormat
                    music.fileSize = cacheMaster.fileSize
                    // 如果是试听缓存
                    if (FileUtils.isTryCache(cacheMaster.filePath)) {
                        // A trial cache is never taken for VIP, gift or free-time users; the scan
                        // moves on to the next entry.
                        if (isVipUser || bIsVipGift || hasFreeTime) {
                            LogManager.info(logTag(), "playProcess -> checkLocalFile -> vip 试听 不赋值")
                            continue
                        }
                        // 非vip 试听起止时间都为0的异常文件
                        if (cacheMaster.trialStart == 0 && cacheMaster.trialEnd == 0) {
                            // A trial cache whose start and end are both 0 is deleted in the
                            // background and the scan stops.
                            DownCacheMgr.deleteCacheFileAsync(cacheMaster.filePath)
                            LogManager.info(logTag(), "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确")
                            break
                        } else {
                            // 开始时长  结束时长
                            playCacheFilepath = cacheMaster.filePath
                            // The chosen trial file's bounds are copied onto the track; trial
                            // paths later bypass the useQuality match.
                            music.trialStart = cacheMaster.trialStart
                            music.trialEnd = cacheMaster.trialEnd
                            LogManager.info(logTag(), "playProcess -> checkLocalFile -> 非vip 试听 缓存file:$playCacheFilepath")
                            break
                        }
                    } else {
                        // A non-trial cache's quality comes from the bitrate parsed from its path.
                        // ZPLY, ZPGA501 and DB need isSuperVip, a purchase or a gift, and a
                        // refused entry does not stop the scan.
                        bitrate = DownCacheMgr.parseBitrateFromPath(cacheMaster.filePath)
                        val quality1 = MusicQuality.ofBitrate(bitrate)
                        if (quality1 != null &&
                            (quality1 == MusicQuality.ZPLY || quality1 == MusicQuality.ZPGA501)
                        ) {
                            if (isSuperVip || bIsVipBuySong || bIsVipGift) {
                                playCacheFilepath = cacheMaster.filePath
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->    超会 至臻音质 缓存${playCacheFilepath}")
                                break
                            } else {
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值")
                            }
                        } else if (quality1 != null && quality1 == MusicQuality.DB) {
                            if (isSuperVip || bIsVipBuySong || bIsVipGift) {
                                playCacheFilepath = cacheMaster.filePath
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->    超会/车载 杜比音质 缓存${playCacheFilepath}")
                                break
                            } else {
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值")
                            }
                        } else {
                            // Any other quality is taken at once for VIP, purchase or gift,
                            // provided the bitrate maps to a quality.
                            if ((isVipUser || bIsVipBuySong || bIsVipGift)
                                && quality1 != null
                            ) {
                                playCacheFilepath = cacheMaster.filePath
                                LogManager.info(logTag(), "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存${playCacheFilepath}")
                                break
                            }
                            // 是否是免费的
                            if (quality1 != null && music.isFreeQuality(quality1)) {
                                // A free quality is taken without a break, so later entries are
                                // still scanned and a later acceptance replaces it.
                                playCacheFilepath = cacheMaster.filePath
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->  非vip 非试听缓存免费${playCacheFilepath}")
                            } else if (hasFreeTime && quality1 != null && quality1.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->  有免费时长 并且音质低于超品")
                                playCacheFilepath = cacheMaster.filePath
                                break
                            } else {
                                LogManager.info(logTag(), "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值")
                            }
                        }
                        // Only entries that did not break reach this check; a file whose parsed
                        // bitrate is below 24 is deleted and the candidate is cleared, including a
                        // free path kept from an earlier entry.
                        LogManager.info(logTag(), "playProcess -> checkLocalFile ->   会员 playCachebitrate $bitrate")
                        if (bitrate < 24) {
                            FileUtils.deleteFile(cacheMaster.filePath)
                            LogManager.info(logTag(), "playProcess -> checkLocalFile -> 小于24的码率文件删除")
                            playCacheFilepath = ""
                            continue
                        }
                    }
                }
            }
            // The candidate is dropped if missing or ending in .dat; a surviving non-trial file
            // must match useQuality, as downloads do, and then sets downQuality.
            if (FileUtils.fileExists(playCacheFilepath)) {
                if (playCacheFilepath!!.endsWith(".dat")) {
                    playCacheFilepath = ""
                } else {
                    LogManager.info(
                        logTag(), "playProcess -> checkLocalFile ->  after 查找播放缓存 name:"
                                + music.name + ",rid:" + music.rid + "，" + "filepath:" + music.filePath
                    )
                }
                if (!TextUtils.isEmpty(playCacheFilepath) && !FileUtils.isTryCache(playCacheFilepath)) {
                    bitrate = DownCacheMgr.parseBitrateFromPath(playCacheFilepath)
                    val quality = MusicQuality.ofBitrate(bitrate)
                    if (quality.ordinal != useQuality!!.ordinal) {
                        LogManager.info(logTag(), "playProcess -> checkLocalFile ->  存在缓存路径 但是码率不匹配置空")
                        playCacheFilepath = ""
                    } else {
                        music.updateDownQuality(quality, "CheckPathUseFirst")
                    }
                }
            } else {
                playCacheFilepath = ""
            }
        }
        // 下载文件的音质
        val downLoadQuality = MusicQuality.ofBitrate(DownCacheMgr.getDownloadMusicBitrate(music.rid))
        // 缓存文件的音质
        val playCableQuality =
            MusicQuality.ofBitrate(DownCacheMgr.parseBitrateFromPath(playCacheFilepath))

        // With both candidates, a trial cache wins and is labelled HIGHQUALITY; for accompaniment
        // neither is assigned; otherwise the download path is used, tagged with the cache file's
        // quality.
        if (!TextUtils.isEmpty(playCacheFilepath) && !TextUtils.isEmpty(filepath)) {
            if (FileUtils.isTryCache(playCacheFilepath)) {
                music.updateDownQuality(MusicQuality.HIGHQUALITY, "CheckPathUseFirst")
                music.filePath = playCacheFilepath
            } else if (isPlayAccompany) {
                // 非伴唱缓存不能用于伴唱播放
                LogManager.info(logTag(), "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用")
            } else {
                music.filePath = filepath
                music.updateDownQuality(playCableQuality, logTag())
            }
        } else if (!TextUtils.isEmpty(playCacheFilepath)) {
            // A lone cache path is used only when BCMS matches the play type. For example, a BCMS
            // cache on a normal track is skipped and music.filePath is left as it was.
            if (isPlayAccompany) {
                if (playCableQuality == MusicQuality.BCMS) {
                    // 伴唱处理
                    music.filePath = playCacheFilepath
                } else {
                    LogManager.info(logTag(), "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用")
                }
            } else {
                if (playCableQuality == MusicQuality.BCMS) {
                    // 伴唱缓存不能用于非伴唱播放
                    LogManager.info(logTag(), "playProcess -> checkLocalFile - 伴唱缓存，播放非伴唱不可用")
                } else {
                    music.filePath = playCacheFilepath
                    music.updateDownQuality(playCableQuality, logTag())
                }
            }
        } else if (!TextUtils.isEmpty(filepath)) {
            // A lone download path is never used for accompaniment.
            if (isPlayAccompany) {
                LogManager.info(logTag(), "playProcess -> checkLocalFile - 播放伴唱，下载不使用")
            } else {
                music.filePath = filepath
                music.updateDownQuality(downLoadQuality, logTag())
            }
        }
        // Runs for every outcome of the regular path except the early return, including when
        // nothing was assigned.
        val ret = MainService.getInstance().syncCheckHasLocalFile(music, MusicQuality.AUTO)
        if (ret) {
            LogManager.info(logTag(), "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:" + ret + ",quality:" + music + ".downQuality")
        }
    }

    /**
     * This name differs from the "CheckPathUseFirst" tag passed to updateDownQuality above.
     */
    override fun getName() = "CheckPathUserFirst"

}
