/*
 * Picks the local file a track should play, before any network source is tried. It first checks
 * the file already on the track against its local quality, then a finished download, then matching
 * play caches, and writes the chosen path and play quality into the Music object. Each candidate
 * is gated by permission flags computed once at the start, together with allowFree and the track's
 * quality. Cloud-drive tracks take a shorter path that skips these checks. When both a download
 * and a cache survive, trial caches, accompaniment type and bitrate decide between them, and a
 * final syncCheckHasLocalFile call runs whose result is only logged.
 */
package app.playback5

import android.text.TextUtils
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.QualityUtils
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr
import app.log.LogManager
import app.player5.ServiceHub
import app.userinfo.UserInfoHelper
import vip.consume.ConsumptionQuery
import freeplay.MusicLimitChecker

/**
 * 本地优先的播放路径检查：先查本地下载文件，再查播放缓存，按权限和音质选出播放路径
 */
class LocalFileCheckPlayer : CheckPathStrategy() {
    override fun getName(): String {
        return "CheckLocalLocalFirst"
    }

    /**
     * Works only by changing music (filePath, play quality, trial window, localFileInfo and
     * localFileExtra), returns nothing and does nothing for null. allowFree lets a track without
     * permission still use a download or cache at HIGHQUALITY or below, by enum order, and makes
     * trial caches be skipped.
     */
    override fun checkLocalFile(music: Music?, allowFree: Boolean) {
        if (null == music) return

        LogManager.info(tag(), "playProcess -> checkLocalFile -> filepath:${music.filePath}")
        // Working copy of the path already on the track; branches below clear it or replace it,
        // and music.filePath is only set from it once a branch accepts it.
        var downloadfilepath: String = music.filePath
        // The three UserInfoHelper calls run in this order on every check; the results of the
        // first and third are the VIP and super-VIP flags read by every permission branch below.
        val isVipUser = UserInfoHelper.clearUserData()
        UserInfoHelper.refreshVipInfo()
        val isSuperVipUser = UserInfoHelper.refreshSession()
        val hasBuy = ConsumptionQuery.getInstance().isConsumed(music.rid)
        // freeListenable grants access in the download and cache branches but is not consulted in
        // the local-quality check further down.
        val freeListenable = MusicLimitChecker.isLimited(music)
        val useQuality = QualityUtils.getListenQuality()
        val musicPlayType = music.getMusicPlayType()
        // 播放类型 2 为伴唱，1 为云盘歌曲
        val isAccompaniPlay = musicPlayType == 2
        val isCloudMusicPlayType = musicPlayType == 1
        LogManager.info(
            tag(),
            "playProcess -> checkLocalFile -> isVipUser:$isVipUser,hasBuy:$hasBuy,useQuality:$useQuality,isLimited:$freeListenable,musicPlayType:$musicPlayType"
        )
        // Cloud-drive tracks skip every permission and quality check, and the method returns after
        // the final local-file check.
        if (isCloudMusicPlayType) {
            // 云盘歌曲：重置路径，再从下载列表和播放缓存中查找
            LogManager.info(tag(), "playProcess -> checkLocalFile ->rid=0 的云盘数据缓存")
            // The existing path is dropped, so only a download or cache found below can be played.
            music.filePath = ""
            val downFinishList = ServiceHub.getSeldaTia().getList("download.finish")
            if (downFinishList != null && !downFinishList.isEmpty()) {
                // A negative index means the track is not in the finished-download list, and the
                // cache lookup below is tried instead.
                val pos = downFinishList.indexOfMusic(music)
                if (pos >= 0) {
                    val downFinishMusic = downFinishList.getMusic(pos)
                    if (FileUtils.fileExists(downFinishMusic.filePath)) {
                        music.filePath = downFinishMusic.filePath
                        LogManager.info(tag(), "playProcess -> checkLocalFile ->云盘数据 存在下载")
                    }
                }
            }
            // Runs only when no existing downloaded file was found above.
            if (TextUtils.isEmpty(music.filePath)) {
                val caches = DownCacheMgr.getMatchingCacheMusics(music.rid, music.getCacheKey())
                if (!caches.isEmpty()) {
                    // The first matching cache entry is taken as is, with no existence or quality
                    // check.
                    music.filePath = caches[0].filePath
                    LogManager.info(
                        tag(),
                        "playProcess -> checkLocalFile ->云盘数据 存在播放缓存：${music.filePath}"
                    )
                }
            }
            val result = MainService.getInstance().syncCheckHasLocalFile(music, MusicQuality.AUTO)
            if (result) {
                LogManager.info(
                    tag(),
                    "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:$result,quality:$music.downQuality"
                )
            }
            return
        }
        // 来自其他端的下载文件：按其本地音质校验权限，无权限则置空
        var localQuality: MusicQuality? = null
        // Any failing check (empty, missing, trial cache, special name or invalid file) clears
        // both the working path and music.filePath, so the rejected file cannot still be played
        // through the track.
        if (TextUtils.isEmpty(downloadfilepath)
            || !FileUtils.fileExists(downloadfilepath)
            || FileUtils.isTryCache(downloadfilepath)
            || FileUtils.isSpecialName(downloadfilepath)
            || FileUtils.isInvalidFile(downloadfilepath)
        ) {
            downloadfilepath = ""
            music.filePath = ""
            localQuality = null
        } else {
            var available: Boolean
            localQuality = music.localQuality
            if (localQuality != null) {
                // ZPLY is never accepted here; ZPGA501 and DB need super VIP or purchase; other
                // qualities need VIP, purchase or a free quality. For example, a DB file for a VIP
                // who has not bought the track is rejected, while an HQ file for the same user
                // plays.
                available = when (localQuality) {
                    MusicQuality.ZPLY -> {
                        downloadfilepath = ""
                        false
                    }

                    MusicQuality.ZPGA501 -> {
                        isSuperVipUser || hasBuy // 501 音质需超会或购买
                    }

                    MusicQuality.DB -> {
                        isSuperVipUser || hasBuy // 杜比音质需超会或购买
                    }

                    else -> {
                        isVipUser || hasBuy || music.isFreeQuality(localQuality) // 其他音质需会员、购买或为免费音质
                    }
                }
                if (!available) {
                    downloadfilepath = ""
                }
                LogManager.info(
                    tag(),
                    "playProcess -> checkLocalFile ->   来自云曲其他端的下载文件 localQuality:$localQuality,path:$downloadfilepath"
                )
            } else {
                // Without a known local quality the file cannot be checked, so it is dropped.
                downloadfilepath = ""
            }
        }
        // A local file that passed the quality check is played directly, skipping the download
        // list, cache lookup and final comparison.
        if (localQuality != null
            && !TextUtils.isEmpty(downloadfilepath)
            && FileUtils.fileExists(downloadfilepath)
        ) {
            music.filePath = downloadfilepath
            LogManager.info(
                tag(),
                "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0"
            )
            return
        }
        // Any download path that passed the local check has already returned, so from here the
        // download path is set only by this download-list lookup, which needs a positive rid.
        if (music.rid > 0) {
            val downFinishList = ServiceHub.getSeldaTia().getList("download.finish")
            if (downFinishList != null && !downFinishList.isEmpty()) {
                try {
                    val pos = downFinishList.indexOfMusic(music)
                    if (pos < 0) {
                        LogManager.info(tag(), "playProcess -> checkLocalFile ->  不在下载列表")
                    } else {
                        val downFinishMusic = downFinishList.getMusic(pos)
                        // Local file info is copied from the list entry before the file's quality
                        // is checked, so it stays even if the file is rejected.
                        music.localFileInfo = downFinishMusic.localFileInfo
                        music.localFileExtra = downFinishMusic.localFileExtra
                        // The quality comes from the stored download bitrate for this rid, not
                        // from the list entry; a null quality leaves the download unused.
                        val bitrate = DownCacheMgr.getDownloadMusicBitrate(music.rid)
                        val quality = MusicQuality.ofBitrate(bitrate)
                        if (FileUtils.fileExists(downFinishMusic.filePath) && quality != null) {
                            // Branch order: ZPLY and ZPGA501 (further down) need super VIP,
                            // purchase or freeListenable, DB needs the same, and every other
                            // quality falls to the general VIP rule.
                            if (quality != MusicQuality.ZPLY) {
                                if (quality != MusicQuality.ZPGA501) {
                                    if (quality == MusicQuality.DB) {
                                        if (isSuperVipUser || hasBuy || freeListenable) {
                                            downloadfilepath = downFinishMusic.filePath
                                            LogManager.info(
                                                tag(),
                                                "playProcess -> checkLocalFile ->  有权限 杜比下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadfilepath
                                            )
                                        } else {
                                            LogManager.info(
                                                tag(),
                                                "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值"
                                            )
                                        }
                                    } else if (isVipUser || hasBuy || music.isFreeQuality(quality) || freeListenable) {
                                        downloadfilepath = downFinishMusic.filePath
                                        LogManager.info(
                                            tag(),
                                            "playProcess -> checkLocalFile ->  存在下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadfilepath
                                        )
                                    } else {
                                        //无权限
                                        if (allowFree && quality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                            // Reached only without VIP, purchase, free quality or
                                            // freeListenable; with allowFree, a file whose quality
                                            // ordinal is HIGHQUALITY's or lower still plays, and a
                                            // higher one stays unassigned.
                                            downloadfilepath = downFinishMusic.filePath
                                            LogManager.info(
                                                tag(),
                                                "playProcess -> checkLocalFile ->  无权限 有免费时长 存在下载路径  downloadbitrate: " + bitrate + " downloadquality" + quality + " downloadFile: " + downloadfilepath
                                            )
                                        } else {
                                            LogManager.info(
                                                tag(),
                                                "playProcess -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: " + bitrate + " downloadquality" + quality + " downloadFile: " + downloadfilepath
                                            )
                                        }
                                    }
                                } else if (isSuperVipUser || hasBuy || freeListenable) {
                                    downloadfilepath = downFinishMusic.filePath
                                    LogManager.info(
                                        tag(),
                                        "playProcess -> checkLocalFile ->  有权限 至臻下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadfilepath
                                    )
                                } else {
                                    LogManager.info(
                                        tag(),
                                        "playProcess -> checkLocalFile -> 无权限 至臻下载路径 不赋值"
                                    )
                                }
                            } else if (isSuperVipUser || hasBuy || freeListenable) {
                                downloadfilepath = downFinishMusic.filePath
                                LogManager.info(
                                    tag(),
                                    "playProcess -> checkLocalFile ->  有权限 至臻下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadfilepath
                                )
                            } else {
                                LogManager.info(
                                    tag(),
                                    "playProcess -> checkLocalFile -> 无权限 至臻下载路径 不赋值"
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure is only logged, and the cache lookup still runs with whatever
                    // download path was set before it.
                    LogManager.error(
                        tag(),
                        " m:checkLocalFile " + e.message
                    )
                }
            } else {
                LogManager.info(tag(), "playProcess -> checkLocalFile ->  下载列表为空")
            }
        }
        // Candidate cache path; it stays empty unless a cache track is accepted and later passes
        // the existence and suffix check.
        var playCacheFilePath = ""
        if (music.rid > 0) {
            val caches = DownCacheMgr.getMatchingCacheMusics(music.rid, music.getCacheKey())
            if (caches.size > 0) {
                val len = caches.size
                // The loop stops at the first accepted track except in the free-quality branch,
                // which keeps looping so a later track can replace its path.
                for (i in 0 until len) {
                    val track = caches[i]
                    // Every inspected track overwrites the local file info, so the last track
                    // looked at wins, accepted or not.
                    music.localFileInfo = track.localFileInfo
                    music.localFileExtra = track.localFileExtra
                    if (FileUtils.isTryCache(track.filePath)) {
                        // Trial caches are not used by VIP users, by freeListenable tracks, or
                        // when allowFree is set; the loop moves on to the next track.
                        if (isVipUser || freeListenable || allowFree) {
                            LogManager.info(tag(), "playProcess -> checkLocalFile -> vip 试听 不赋值")
                        } else {
                            // A trial cache with a 0–0 window is deleted asynchronously, and the
                            // search stops without checking the remaining caches.
                            if (track.trialStart == 0 && track.trialEnd == 0) {
                                DownCacheMgr.deleteCacheFileAsync(track.filePath)
                                LogManager.info(
                                    tag(),
                                    "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确"
                                )
                                break
                            }
                            playCacheFilePath = track.filePath
                            // The trial window is copied so playback of the trial file keeps to
                            // the cached range.
                            music.trialStart = track.trialStart
                            music.trialEnd = track.trialEnd
                            LogManager.info(
                                tag(),
                                "playProcess -> checkLocalFile -> 非vip 试听 缓存file:$playCacheFilePath"
                            )
                            // 找到一个试听缓存即可
                            break
                        }
                    } else {
                        // The bitrate is parsed from the cache file's path, and the quality mapped
                        // from it picks the permission rule.
                        val playCachebitrate = DownCacheMgr.parseBitrateFromPath(track.filePath)
                        var playCacheQuality = MusicQuality.ofBitrate(playCachebitrate)
                        // ZPLY and ZPGA501 caches share the super VIP, purchase or freeListenable
                        // rule.
                        if (playCacheQuality != null
                            && (playCacheQuality == MusicQuality.ZPLY || playCacheQuality == MusicQuality.ZPGA501)
                        ) {
                            if (isSuperVipUser || hasBuy || freeListenable) {
                                playCacheFilePath = track.filePath
                                LogManager.info(
                                    tag(),
                                    "playProcess -> checkLocalFile ->    超会 至臻音质 缓存$playCacheFilePath"
                                )
                                break
                            } else {
                                LogManager.info(
                                    tag(),
                                    "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值"
                                )
                            }
                        } else if (playCacheQuality != null && playCacheQuality == MusicQuality.DB) {
                            if (isSuperVipUser || hasBuy || freeListenable) { // 杜比音质 是 超会 或者购买
                                playCacheFilePath = track.filePath
                                LogManager.info(
                                    tag(),
                                    "playProcess -> checkLocalFile ->    超会/车载 杜比音质 缓存" + playCacheFilePath
                                )
                                break
                            } else {
                                LogManager.info(
                                    tag(),
                                    "playProcess -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值"
                                )
                            }
                        } else if ((isVipUser || hasBuy || freeListenable) && playCacheQuality != null) {
                            // Any other known quality is granted for VIP, purchase or
                            // freeListenable, and the search stops.
                            playCacheFilePath = track.filePath
                            LogManager.info(
                                tag(),
                                "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存$playCacheFilePath"
                            )
                            break
                        } else if (playCacheQuality != null && music.isFreeQuality(playCacheQuality)) {
                            // A free-quality cache is kept without stopping the loop, so a later
                            // accepted track can replace it.
                            playCacheFilePath = track.filePath
                            LogManager.info(
                                tag(),
                                "playProcess -> checkLocalFile ->  非vip 非试听缓存免费$playCacheFilePath"
                            )
                        } else if (allowFree && playCacheQuality != null && playCacheQuality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                            LogManager.info(
                                tag(),
                                "playProcess -> checkLocalFile ->  有免费时长 并且音质低于超品"
                            )
                            // allowFree fallback for caches at HIGHQUALITY or below, for users who
                            // have no other grant.
                            playCacheFilePath = track.filePath
                            break
                        } else {
                            LogManager.info(
                                tag(),
                                "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值"
                            )
                        }
                        LogManager.info(
                            tag(),
                            "playProcess -> checkLocalFile ->   会员 playCachebitrate $playCachebitrate"
                        )
                        // Reached only by branches that did not break. A parsed bitrate below 24
                        // deletes the file and clears the candidate path, including a path kept
                        // from an earlier free-quality track.
                        if (playCachebitrate < 24) {
                            FileUtils.deleteFile(track.filePath)
                            playCacheFilePath = ""
                            LogManager.info(
                                tag(),
                                "playProcess -> checkLocalFile -> 小于24的码率文件删除"
                            )
                        }
                    }
                }
            }
            // A candidate whose file is missing or ends in ".dat" is dropped.
            if (!FileUtils.fileExists(playCacheFilePath)
                || playCacheFilePath.endsWith(".dat")
            ) {
                playCacheFilePath = ""
            } else {
                LogManager.info(
                    tag(),
                    "playProcess -> checkLocalFile ->  after 查找播放缓存 name:${music.name},rid:${music.rid}，filepath:${playCacheFilePath}}"
                )
            }
        }
        // Both bitrates are looked up again for the comparison; for an empty cache path the parsed
        // bitrate feeds ofBitrate as well.
        val downloadbitrate = DownCacheMgr.getDownloadMusicBitrate(music.rid)
        val playCachebitrate = DownCacheMgr.parseBitrateFromPath(playCacheFilePath)
        val downloadquality = MusicQuality.ofBitrate(downloadbitrate)
        val playCachequality = MusicQuality.ofBitrate(playCachebitrate)
        LogManager.info(
            tag(),
            "playProcess -> checkLocalFile -> downloadquality :$downloadquality playCachequality:$playCachequality"
        )
        // When both a download and a cache survive, a trial cache wins first, then the
        // accompaniment rule, then the higher bitrate.
        if (!TextUtils.isEmpty(playCacheFilePath) && !TextUtils.isEmpty(downloadfilepath)) {
            if (FileUtils.isTryCache(playCacheFilePath)) {
                // A trial cache is played at HIGHQUALITY whatever its bitrate.
                music.filePath = playCacheFilePath
                music.setPlayQuality(MusicQuality.HIGHQUALITY, "CheckPathLocalFirst")
            } else if (isAccompaniPlay) {
                // Accompaniment plays only a BCMS cache, and a download is never used for it; any
                // other cache leaves music.filePath unchanged.
                if (playCachequality == MusicQuality.BCMS) {
                    music.filePath = playCacheFilePath
                } else {
                    LogManager.info(
                        tag(),
                        "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用"
                    )
                }
            } else if (downloadbitrate > playCachebitrate) {
                // The comparison is strictly greater: a download at 320 against a cache at 128
                // picks the download, and equal bitrates fall through to the cache.
                music.filePath = downloadfilepath
                music.setPlayQuality(downloadquality, "CheckPathLocalFirst")
            } else if (playCachequality != MusicQuality.BCMS) {
                // A BCMS cache is not used for normal play, so that case only logs.
                music.filePath = playCacheFilePath
                music.setPlayQuality(playCachequality, "CheckPathLocalFirst")
            } else {
                LogManager.info(
                    tag(),
                    "playProcess -> checkLocalFile - 伴唱缓存，播放非伴唱不可用"
                )
            }
        } else if (!TextUtils.isEmpty(playCacheFilePath)) {
            // With only a cache, the same accompaniment and BCMS rules apply, without any bitrate
            // comparison.
            if (isAccompaniPlay) {
                if (playCachequality == MusicQuality.BCMS) {
                    music.filePath = playCacheFilePath
                } else {
                    LogManager.info(
                        tag(),
                        "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用"
                    )
                }
            } else if (playCachequality != MusicQuality.BCMS) {
                music.filePath = playCacheFilePath
                music.setPlayQuality(playCachequality, "CheckPathLocalFirst")
            } else {
                LogManager.info(
                    tag(),
                    "playProcess -> checkLocalFile - 伴唱缓存，播放非伴唱不可用"
                )
            }
        } else if (!TextUtils.isEmpty(downloadfilepath)) {
            // With only a download, it plays unless the track is an accompaniment.
            if (!isAccompaniPlay) {
                music.filePath = downloadfilepath
                music.setPlayQuality(downloadquality, "CheckPathLocalFirst")
            } else {
                LogManager.info(
                    tag(),
                    "playProcess -> checkLocalFile - 下载资源 播放伴唱不可用"
                )
            }
        }
        // Runs for every non-null, non-cloud track that did not return through direct local play;
        // its result is only logged.
        val result = MainService.getInstance().syncCheckHasLocalFile(music, MusicQuality.AUTO)
        if (result) {
            LogManager.info(
                tag(),
                "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:$result,quality:$music.downQuality"
            )
        }
    }
}
