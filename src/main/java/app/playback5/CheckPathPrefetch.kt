/*
 * Picks, during prefetch, the local file a track should play from and writes it into
 * music.filePath, checking the user's rights to the file's quality. The rights flags are read once
 * at the start and shared by every later check. Cloud-disk tracks take a short path: a finished
 * download, else the first matching play cache, with no rights checks. Other tracks return early
 * if the path passed in is a plain existing file. Otherwise a permitted download path and a
 * permitted play-cache path are sought, then one is chosen by accompaniment rules, and both paths
 * end with a syncCheckHasLocalFile call at AUTO quality.
 */
package app.playback5

import android.text.TextUtils
import app.log.LogManager
import app.player5.ServiceHub
import app.userinfo.UserInfoHelper
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.QualityUtils
import cn.zenrevik.service.DownloadProxy
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr
import freeplay.MusicLimitChecker
import vip.consume.ConsumptionQuery

/**
 * 预缓存时检查本地可用的下载文件或播放缓存，并按用户权限设置播放路径
 */
class CheckPathPrefetch : CheckPathStrategy() {
    override fun getName(): String {
        return "CheckPathPrefetch"
    }

    /**
     * A null music does nothing. hasFreeTime lets a user with no other right use downloads and
     * caches whose quality ordinal is at or below HIGHQUALITY, and it stops a try-listen cache
     * from being used.
     */
    override fun checkLocalFile( music: Music?, hasFreeTime: Boolean) {
        if (music != null) {
            LogManager.info(getLogTag(),
                 "prefetch -> checkLocalFile -> filepath:" + music.filePath)
            // The incoming path is kept before music.filePath is cleared, so step 3.1 and the last
            // fallback in step 4 both judge the path as it was passed in.
            val filepath = music.filePath
            // isVipUser is read before refreshVipInfo is called, while isSuperVip is the return
            // value of refreshSession; each flag is used as it stands in the checks below.
            val isVipUser: Boolean = UserInfoHelper.isMember()
            UserInfoHelper.refreshVipInfo()
            val isSuperVip: Boolean = UserInfoHelper.refreshSession()
            // hasBuy and isLimited each grant access to every quality tier in both the download
            // and play-cache checks, the same as isSuperVip does for the top tiers.
            val hasBuy: Boolean = ConsumptionQuery.getInstance().isConsumed(music.rid)
            val isLimited: Boolean = MusicLimitChecker.isLimited(music)
            val useQuality: DownloadProxy.Quality = QualityUtils.getDownloadQuality()

            // 1. 检查音乐类型
            val musicType: Int = music.getMusicPlayType()
            val isChorusMusic: Boolean = musicType == 2 // 伴唱
            val isCloudMusic: Boolean = musicType == 1 // 云盘
            LogManager.info(getLogTag(),
                 "prefetch -> checkLocalFile -> isVipUser:" + isVipUser + ",hasBuy:" + hasBuy + ",useQuality:" + useQuality + ",isLimited:" + isLimited + ",musicPlayType:" + musicType)

            // 2. 云盘音乐处理逻辑
            var file = ""
            // The cloud path applies no rights checks: any existing finished download, or else the
            // first cache match, is taken as is.
            if (isCloudMusic) {
                LogManager.info(getLogTag(),
                     "prefetch -> checkLocalFile ->rid=0 的云盘数据缓存")
                // The path is cleared first so that the isEmpty test below can tell whether a
                // download was found.
                music.filePath = ""

                // 获取下载列表
                val downloadList: MusicList? = ServiceHub.getSeldaTia().getListByName("download.finish")

                // 优先检查下载文件
                if (downloadList != null && !downloadList.isEmpty()) {
                    // A negative index means the track is not in the finished list, so the cache
                    // lookup runs next.
                    val temp: Int = downloadList.indexOfMusic(music)
                    if (temp >= 0) {
                        val tempInfo: Music = downloadList.getMusic(temp)
                        // A listed download counts only if its file is still on disk; otherwise
                        // filePath stays empty and the cache is tried.
                        if (FileUtils.fileExists(tempInfo.filePath)) {
                            music.filePath = tempInfo.filePath
                            LogManager.info(getLogTag(),
                                 "prefetch -> checkLocalFile ->云盘数据 存在下载")
                        }
                    }
                }

                // 如果下载文件不存在，检查缓存文件
                if (TextUtils.isEmpty(music.filePath)) {
                    // Runs only when no download was found, and takes the first match without
                    // checking that its file exists or what its quality is.
                    val cachedMusics: List<Music> = DownCacheMgr.getMatchingCacheMusics(
                        music.rid, music.getCacheMatchKey()
                    )
                    if (cachedMusics.size > 0) {
                        music.filePath = cachedMusics.get(0).filePath
                        LogManager.info(getLogTag(),
                             "prefetch -> checkLocalFile ->云盘数据 存在播放缓存：" +
                                    music.filePath
                        )
                    }
                }
                // The return value only decides whether a log line is written.
                val hasLocalFile: Boolean = MainService.getInstance().syncCheckHasLocalFile(
                    music, MusicQuality.AUTO
                )
                if (hasLocalFile) {
                    LogManager.info(getLogTag(),
                         "prefetch -> checkLocalFile -> syncCheckHasLocalFile exists:" +
                                hasLocalFile.toString() + ",quality:" + music + ".downQuality"
                    )
                }
                // Cloud tracks never reach steps 3 to 5, so accompaniment and quality rules never
                // apply to them.
                return
            }
            LogManager.info(getLogTag(),
                 "prefetch -> checkLocalFile -> isVipUser:" + isVipUser + ",hasBuy:" + hasBuy + ",useQuality:" + useQuality + ",isLimited:" + isLimited)

            // 3. 一般音乐处理逻辑
            // 3.1 检查本地文件
            if (!TextUtils.isEmpty(filepath) && FileUtils.fileExists(filepath) && !FileUtils.isTryCache(
                    filepath
                ) && !FileUtils.isSpecialName(filepath) && !FileUtils.isTempFile(
                    filepath
                )
            ) {
                // 本地已存在音乐文件
                LogManager.info(getLogTag(),
                     "prefetch -> checkLocalFile -> return by local music")
                // The path is left as passed in, with no rights check. For example, an existing
                // file that is not a try cache, special name or temp file is played directly.
                return
            }

            // 3.2 检查下载文件
            music.filePath = ""
            // Holds a download path only when the user's rights cover the download's quality.
            // Empty means none, and it stays empty if anything below throws.
            var downloadFile = ""
            // A rid of zero or less skips both the download and the cache lookups, so only the
            // filepath fallback in step 4 is left.
            if (music.rid > 0) {
                val downloadList: MusicList? = ServiceHub.getSeldaTia().getListByName("download.finish")
                if (downloadList != null && !downloadList.isEmpty()) {
                    // Any exception in this block is logged, and downloadFile keeps its empty
                    // value.
                    try {
                        val temp: Int = downloadList.indexOfMusic(music)
                        if (temp < 0) {
                            LogManager.info(getLogTag(),
                                 "prefetch -> checkLocalFile ->  不在下载列表")
                            downloadFile = ""
                        } else {
                            val downloadInfo: Music = downloadList.getMusic(temp)
                            // Size and format are copied from the download entry even if its path
                            // is later refused.
                            music.fileSize = downloadInfo.fileSize
                            music.fileFormat = downloadInfo.fileFormat
                            // Quality comes from the bitrate stored for this rid, not from the
                            // file path. A bitrate that ofBitrate cannot map gives null and is
                            // refused at the next check.
                            val downloadbitrate: Int = DownCacheMgr.getDownloadMusicBitrate(
                                music.rid
                            )
                            val downloadquality: MusicQuality? =
                                MusicQuality.ofBitrate(
                                    downloadbitrate
                                )
                            // A missing file or an unknown quality refuses the download outright,
                            // before any rights check.
                            if (!FileUtils.fileExists(downloadInfo.filePath) || downloadquality == null) {
                                downloadFile = ""
                            } else {
                                // 判断用户权限
                                if (downloadquality == MusicQuality.ZPLY || downloadquality == MusicQuality.ZPGA501) {
                                    // 需要判断用户是否是至臻会员
                                    if (!isSuperVip && !hasBuy && !isLimited) {
                                        // Refused only when none of isSuperVip, hasBuy and
                                        // isLimited holds. The DB branch below uses the same test.
                                        LogManager.info(getLogTag(),
                                             "prefetch -> checkLocalFile -> 无权限 至臻下载路径 不赋值")
                                        downloadFile = ""
                                    } else {
                                        downloadFile = downloadInfo.filePath
                                        LogManager.info(
                                            getLogTag(),
                                            "prefetch -> checkLocalFile ->  有权限 至臻下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                        )
                                    }
                                } else if (downloadquality == MusicQuality.DB) {
                                    // 需要判断是否是车载或超会用户
                                    if (!isSuperVip && !hasBuy && !isLimited) {
                                        LogManager.info(getLogTag(),
                                             "prefetch -> checkLocalFile ->  无权限 杜比下载路径 不赋值")
                                        downloadFile = ""
                                    } else {
                                        downloadFile = downloadInfo.filePath
                                        LogManager.info(
                                            getLogTag(),
                                            "prefetch -> checkLocalFile ->  有权限 杜比下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                        )
                                    }
                                } else {
                                    // 需要判断用户是否是会员，免费会员
                                    if (!isVipUser && !hasBuy && !music.isFreeQuality(
                                            downloadquality
                                        ) && !isLimited
                                    ) {
                                        // This is reached only with no membership, no purchase, no
                                        // free quality and no limit flag. Free time then allows
                                        // qualities up to HIGHQUALITY: a download whose quality
                                        // ordinal is at or below HIGHQUALITY is kept, and a higher
                                        // one is refused.
                                        if (hasFreeTime && downloadquality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                            downloadFile = downloadInfo.filePath
                                            LogManager.info(
                                                getLogTag(),
                                                "prefetch -> checkLocalFile ->  无权限 有免费时长 存在下载路径  downloadbitrate: " + downloadbitrate + " downloadquality" + downloadquality + " downloadFile: " + downloadFile
                                            )
                                        } else {
                                            downloadFile = ""
                                            LogManager.info(
                                                getLogTag(),
                                                "prefetch -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: " + downloadbitrate + " downloadquality" + downloadquality + " downloadFile: " + downloadFile
                                            )
                                        }
                                        // Logs the download's own path whatever the outcome above,
                                        // so it can differ from downloadFile.
                                        LogManager.info(
                                            getLogTag(),
                                            "prefetch -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: " + downloadbitrate + " downloadquality" + downloadquality + " downloadFile: " + downloadInfo.filePath
                                        )
                                    } else {
                                        // Granted when any of isVipUser, hasBuy, isLimited or
                                        // isFreeQuality holds.
                                        downloadFile = downloadInfo.filePath
                                        LogManager.info(
                                            getLogTag(),
                                            "prefetch -> checkLocalFile ->  存在下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        LogManager.error(
                            getLogTag(),
                            "prefetch m:checkLocalFile " + e.message
                        )
                    }
                } else {
                    // A missing or empty finished list leaves downloadFile empty.
                    LogManager.info(getLogTag(),
                         "prefetch -> checkLocalFile ->  下载列表为空")
                    downloadFile = ""
                }
            }

            // 3.3 检查播放缓存文件
            var cacheFile = ""
            // The scan stops at the first accepted entry in most branches. Free-quality entries
            // and try caches seen by entitled users do not stop it, so later entries are still
            // inspected.
            if (music.rid > 0) {
                val cachedMusics: List<Music> =
                    DownCacheMgr.getMatchingCacheMusics(music.rid, music.getCacheMatchKey())
                if (cachedMusics.size > 0) {
                    for (i in 0 until cachedMusics.size) {
                        val temp: Music = cachedMusics.get(i)
                        // Size and format are overwritten by each entry inspected, so after the
                        // loop they come from the last entry reached, which is not always the
                        // chosen one.
                        music.fileSize = temp.fileSize
                        music.fileFormat = temp.fileFormat

                        // 首先判断是否为试听缓存
                        val isTryCache: Boolean = FileUtils.isTryCache(
                            temp.filePath
                        )
                        // A try cache is used only by users with no membership, no limit flag and
                        // no free time. For them the loop ends at the first try cache whichever
                        // way it goes. Other users skip it and keep scanning.
                        if (isTryCache) {
                            if (!isVipUser && !isLimited && !hasFreeTime) {
                                // 非Vip用户, 且没有限免和免费时长
                                if (temp.tryStartTime != 0 || temp.tryEndTime != 0) {
                                    cacheFile = temp.filePath
                                    music.tryStartTime = temp.tryStartTime
                                    music.tryEndTime = temp.tryEndTime
                                    LogManager.info(getLogTag(),
                                         "prefetch -> checkLocalFile -> 非vip 试听 缓存file:" + cacheFile)
                                } else {
                                    // 试听起止时间无效，删除该缓存
                                    DownCacheMgr.deleteCacheFileAsync(temp.filePath)
                                    LogManager.info(getLogTag(),
                                         "prefetch -> checkLocalFile -> 非vip 试听起止时间不正确")
                                }
                                break
                            } else {
                                // Vip用户或有免费权益
                                LogManager.info(
                                    getLogTag(),
                                    "prefetch -> checkLocalFile -> vip 试听 不赋值"
                                )
                            }
                        } else {
                            // 需要判断用户权限
                            val cachebitrate: Int = DownCacheMgr.parseBitrateFromPath(
                                temp.filePath
                            )
                            // Quality is parsed from the cache file's own path. A null quality
                            // matches none of the accept branches below, so such an entry only
                            // reaches the bitrate check.
                            val cachequality: MusicQuality? =
                                MusicQuality.ofBitrate(
                                    cachebitrate
                                )
                            // The same rule as for downloads: the top tiers need isSuperVip,
                            // hasBuy or isLimited.
                            if (cachequality != null && (cachequality == MusicQuality.ZPLY || cachequality == MusicQuality.ZPGA501)) {
                                // 需要判断用户是否是至臻会员
                                if (!isSuperVip && !hasBuy && !isLimited) {
                                    LogManager.info(getLogTag(),
                                         "prefetch -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值")
                                } else {
                                    cacheFile = temp.filePath
                                    LogManager.info(
                                        getLogTag(),
                                        "prefetch -> checkLocalFile ->    超会 至臻音质 缓存" + cacheFile
                                    )
                                    break
                                }
                            } else if (cachequality != null && cachequality == MusicQuality.DB) {
                                // 需要判断是否是车载或超会用户
                                if (!isSuperVip && !hasBuy && !isLimited) {
                                    LogManager.info(getLogTag(),
                                         "prefetch -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值")
                                } else {
                                    cacheFile = temp.filePath
                                    LogManager.info(
                                        getLogTag(),
                                        "prefetch -> checkLocalFile ->    超会/车载 杜比音质 缓存" + cacheFile
                                    )
                                    break
                                }
                            } else {
                                // 需要判断用户是否是会员，免费会员
                                val test1 =
                                    (isVipUser || hasBuy || isLimited) && cachequality != null
                                // Members, buyers and limited tracks accept any known quality here
                                // and stop the scan.
                                if (test1) {
                                    cacheFile = temp.filePath
                                    LogManager.info(
                                        getLogTag(),
                                        "prefetch -> checkLocalFile -> 会员 非至臻音质 缓存" + cacheFile
                                    )
                                    break
                                } else if (cachequality != null && music.isFreeQuality(
                                        cachequality
                                    )
                                ) {
                                    // A free-quality cache is taken without ending the loop, so a
                                    // later accepted entry replaces it. A later entry that falls
                                    // through to the bitrate check below a bitrate of 24 also
                                    // clears it.
                                    cacheFile = temp.filePath
                                    LogManager.info(
                                        getLogTag(),
                                        "prefetch -> checkLocalFile ->  非vip 非试听缓存免费" + cacheFile
                                    )
                                } else if (hasFreeTime && cachequality != null && cachequality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                    // With free time, qualities whose ordinal is at or below
                                    // HIGHQUALITY are accepted and end the scan.
                                    cacheFile = temp.filePath
                                    LogManager.info(
                                        getLogTag(),
                                        "prefetch -> checkLocalFile ->  有免费时长 并且音质低于超品"
                                    )
                                    break
                                } else {
                                    LogManager.info(
                                        getLogTag(),
                                        "prefetch -> checkLocalFile ->  非vip 非试听缓存付费 不赋值"
                                    )
                                }
                            }
                            LogManager.info(getLogTag(),
                                 "prefetch -> checkLocalFile ->   会员 playCachebitrate " + cachebitrate)
                            // Reached only by non-try entries that did not end the loop. A bitrate
                            // below 24 deletes that entry's file and clears cacheFile, even a
                            // value set by an earlier entry. For example, entry A is taken as free
                            // quality, then entry B parses to 20 and is refused; A's path is then
                            // cleared.
                            if (cachebitrate < 24) {
                                FileUtils.deleteFile(temp.filePath)
                                cacheFile = ""
                                LogManager.info(getLogTag(),
                                     "prefetch -> checkLocalFile -> 小于24的码率文件删除")
                            }
                        }
                    }
                } else {
                    cacheFile = ""
                }
                // The cache path is kept only if the file exists and does not end in ".dat". Only
                // then does it become the candidate file.
                if (FileUtils.fileExists(cacheFile) && !cacheFile.endsWith(".dat")) {
                    file = cacheFile
                    LogManager.info(getLogTag(),
                         "prefetch -> checkLocalFile ->  after 查找播放缓存 name:" + music.name + ",rid:" + music.rid + "，filepath:" + music.filePath)
                }
            }

            // 4. 选择最终播放文件
            val downloadbitrate: Int = DownCacheMgr.getDownloadMusicBitrate(music.rid)
            // The cache quality is parsed from the chosen cache path. It drives the accompaniment
            // (BCMS) checks and the quality update below.
            val playCachebitrate: Int = DownCacheMgr.parseBitrateFromPath(file)
            val downloadquality: MusicQuality? =
                MusicQuality.ofBitrate(downloadbitrate)
            val playCachequality: MusicQuality? =
                MusicQuality.ofBitrate(playCachebitrate)
            // 存在播放缓存和下载资源,否则存在播放缓存，否则存在下载资源，最后是本地资源
            if (!TextUtils.isEmpty(file) && !TextUtils.isEmpty(downloadFile)) {
                // Order of choice: when both a cache and a download exist, a try cache wins and
                // otherwise the download is played. With a cache alone, accompaniment needs a BCMS
                // cache and normal play needs a non-BCMS one. A download alone is never used for
                // accompaniment. Last comes the incoming filepath, again not for accompaniment.
                // For example, a normal track with both a non-try cache and a download plays
                // downloadFile.
                if (FileUtils.isTryCache(file)) {
                    // 如果播放缓存是试听状态，播放试听状态
                    music.filePath = file
                } else {
                    // 非试听状态
                    if (isChorusMusic) {
                        // 播放伴唱
                        if (playCachequality == MusicQuality.BCMS) {
                            // Even for accompaniment, a BCMS cache only unlocks the download path
                            // here, not the cache path itself.
                            music.filePath = downloadFile
                        } else {
                            LogManager.info(getLogTag(),
                                 "prefetch ->   非伴唱缓存 播放伴唱不可用")
                        }
                    } else {
                        // 播放非伴唱
                        music.filePath = downloadFile
                    }
                }
            } else if (!TextUtils.isEmpty(file)) {
                // 存在播放缓存
                // 检查播放缓存
                if (isChorusMusic) {
                    // 播放伴唱
                    if (playCachequality == MusicQuality.BCMS) {
                        // Otherwise filePath stays empty for accompaniment, since it was cleared
                        // before the search.
                        music.filePath = file
                    } else {
                        // 缓存非伴唱,播放伴唱不可用
                        LogManager.info(getLogTag(),
                             "prefetch -> checkLocalFile - 非伴唱缓存 播放伴唱不可用")
                    }
                } else {
                    // 播放非伴唱
                    if (playCachequality != MusicQuality.BCMS) {
                        // 缓存非伴唱
                        music.filePath = file
                        // Only this branch updates the track's quality, using the value parsed
                        // from the cache path.
                        music.updateQuality(playCachequality, "CheckPathLocalFirst")
                    } else {
                        // 缓存伴唱,播放非伴唱不可用
                        LogManager.info(getLogTag(),
                             "prefetch -> checkLocalFile - 伴唱缓存，播放非伴唱不可用")
                    }
                }
            } else if (!TextUtils.isEmpty(downloadFile)) {
                // 存在下载资源
                // 检查下载文件
                if (isChorusMusic) {
                    // 播放伴唱
                    LogManager.info(getLogTag(),
                         "prefetch -> checkLocalFile - 下载资源，伴唱不可用")
                } else {
                    // 播放非伴唱
                    music.filePath = downloadFile
                }
            } else if (!TextUtils.isEmpty(filepath)) {
                // 本地存在
                // 检查本地文件
                if (isChorusMusic) {
                    // 播放伴唱
                    LogManager.info(getLogTag(),
                         "prefetch -> checkLocalFile - 本地资源，伴唱不可用")
                } else {
                    // 播放非伴唱
                    music.filePath = filepath
                }
            }

            // 5. 同步检查本地文件
            val hasLocalFile: Boolean =
                MainService.getInstance().syncCheckHasLocalFile(music, MusicQuality.AUTO)
            // As on the cloud path, the result only decides whether a log line is written.
            if (hasLocalFile) {
                LogManager.info(getLogTag(),
                     "prefetch -> checkLocalFile -> syncCheckHasLocalFile exists:" + hasLocalFile + ",quality:" + music + ".downQuality")
            }
        }
    }
}
