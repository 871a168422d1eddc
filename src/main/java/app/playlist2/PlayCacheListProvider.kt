/*
 * Builds the music list for each PlayCacheType. It draws from the settings manager's local and
 * cloud lists, each in a regular and a per-page form, and from the finished-download and local-all
 * lists. Items are filtered by name, by bitrate-derived quality and by user state, then sorted
 * newest first. They are merged without duplicates, local first, then finished downloads, then
 * cloud. Kept items are marked inCacheList. Filtering sorts the caller's lists and writes bitrate
 * and create time onto the Music objects themselves.
 */
package app.playlist2

import android.text.TextUtils
import app.download2.DownloadedItem
import app.player5.ServiceHub
import app.userinfo.UserInfoHelper
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.DateUtils2
import cn.zenrevik.base.util.QualityUtils
import cn.zenrevik.unkeep.base.bean.PlayCacheType
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr
import vip.consume.ConsumptionQuery
import java.util.Collections

class PlayCacheListProvider : PlayCacheMusicProvider {

    /**
     * The size limit applied to the final lists and to the scan counters.
     */
    private val maxCount = 100

    /**
     * Sorts by createTime in descending order. With create times 5 and 9, the 9 comes first; equal
     * times compare as 0.
     */
    private val musicComparator = Comparator<Music> { a, b -> compareMusicId(a, b) }

    // 值大的排在前面
    private fun compareMusicId(a: Music, b: Music?): Int {
        val id1 = a.createTime
        val id2 = b?.createTime
        return if (id2 != null && id1 == id2) {
            0
        } else {
            if (id1 > id2!!) -1 else 1
        }
    }

    /**
     * The when covers every PlayCacheType, so each type maps to exactly one builder.
     */
    override fun listCachedMusic(type: PlayCacheType): List<Music> {
        return when (type) {
            PlayCacheType.TYPE_ALL -> getAllPlayList()
            PlayCacheType.TYPE_FREE -> getFreePlayList()
            PlayCacheType.TYPE_FREE_WITH_USER -> getFreeWithUserPlayList()
            PlayCacheType.TYPE_CAN_PLAY -> getCanPlayMusic()
        }
    }

    /**
     * Starts from the user-aware free list and appends the local-all entries. The loop ends once
     * the result grows past maxCount.
     */
    private fun getCanPlayMusic(): List<Music> {
        val result = getFreeWithUserPlayList()
        val localList = ServiceHub.getSeldaTia().getList("local.all").toList()
        if (localList != null && result != null) {
            var i = 0
            val n = localList.size
            while (i < n && result.size <= maxCount) {
                val music = localList[i]
                // Every scanned entry is flagged, even one that ends up not added.
                music.inCacheList = true
                // Local files are appended even when already present. Other entries are added only
                // if equals finds no match in the result.
                if (music.isLocalFile()) {
                    result.add(music)
                } else if (!result.contains(music)) {
                    result.add(music)
                }
                i++
            }
        }
        return result
    }

    /**
     * Drops entries with an empty name and flags the rest as being in the cache list.
     */
    private fun filterNamed(list: List<Music>?): List<Music> {
        val result = mutableListOf<Music>()
        if (list != null) {
            for (item in list) {
                if (!TextUtils.isEmpty(item.name)) {
                    item.inCacheList = true
                    result.add(item)
                }
            }
        }
        return result
    }

    /**
     * Each source's regular list and per-page list are merged and sorted on their own. The cloud
     * block is then appended, so every local entry comes before every cloud entry. The result is
     * cut to the first 100.
     */
    fun getAllPlayList(): List<Music> {
        val local1 = ServiceHub.getSettingsMgr().getMusicList(DownloadedItem.SOURCE_LOCAL)
        val localFiltered = filterNamed(local1)
        val local2 = ServiceHub.getSettingsMgr().getMusicListForPage(DownloadedItem.SOURCE_LOCAL)
        val cloud2Local = filterNamed(local2)
        val cloud1 = ServiceHub.getSettingsMgr().getMusicList(DownloadedItem.SOURCE_CLOUD)
        val cloudFiltered = filterNamed(cloud1)
        val cloud2 = ServiceHub.getSettingsMgr().getMusicListForPage(DownloadedItem.SOURCE_CLOUD)
        val cloud2Cloud = filterNamed(cloud2)
        val localMerge = mergeUnique(localFiltered, cloud2Local)
        Collections.sort(localMerge, musicComparator)
        val cloudMerge = mergeUnique(cloudFiltered, cloud2Cloud)
        Collections.sort(cloudMerge, musicComparator)
        localMerge.addAll(cloudMerge)
        // subList returns a view backed by the merged list, not a copy.
        return if (localMerge.size >= maxCount) {
            localMerge.subList(0, maxCount)
        } else {
            localMerge
        }
    }

    /**
     * Per-page lists are added only when clearUserData() returns false. Otherwise only the
     * filtered regular lists and finished downloads take part.
     */
    fun getFreePlayList(): List<Music> {
        val localFree = getLegalFreeList(ServiceHub.getSettingsMgr().getMusicList(DownloadedItem.SOURCE_LOCAL), false)
        val cloudFree = getLegalFreeList(ServiceHub.getSettingsMgr().getMusicList(DownloadedItem.SOURCE_CLOUD), false)
        var localSeconds: List<Music> = emptyList()
        var cloudSeconds: List<Music> = emptyList()
        if (!UserInfoHelper.clearUserData()) {
            localSeconds = filterNamed(ServiceHub.getSettingsMgr().getMusicListForPage(DownloadedItem.SOURCE_LOCAL))
            cloudSeconds = filterNamed(ServiceHub.getSettingsMgr().getMusicListForPage(DownloadedItem.SOURCE_CLOUD))
        }
        val localMerged = mergeUnique(localFree, localSeconds)
        val cloudMerged = mergeUnique(cloudFree, cloudSeconds)
        localMerged.sortWith(musicComparator)
        cloudMerged.sortWith(musicComparator)
        // Finished downloads get their bitrate and create time set before filtering. This lets the
        // sort and the quality check read current values.
        val finishList = ServiceHub.getSeldaTia().getList("download.finish").toList()
        val finishFree = getLegalFreeList(prepareMusic(finishList), true)
        val result = mergeUnique(localMerged, finishFree)
        // Merge order decides priority: local entries, then finished downloads, then cloud. An
        // item is kept at its first position.
        val all = mergeUnique(result, cloudMerged)
        return if (all.size > maxCount) {
            all.subList(0, maxCount)
        } else {
            all
        }
    }

    /**
     * Works in place and returns the same list, with each item's bitrate and parsed create time
     * overwritten.
     */
    private fun prepareMusic(list: List<Music>): List<Music> {
        for (item in list) {
            item.setBitrate(DownCacheMgr.getDownloadMusicBitrate(item.id), "checkBitrate")
            val time = item.createDate
            item.setCreateTime(DateUtils2.parseTime(time))
        }
        return list
    }

    private fun getLegalFreeList(list: List<Music>?, fromDownload: Boolean): List<Music> {
        val result = mutableListOf<Music>()
        if (list != null) {
            // Sorts the caller's list in place, newest first, before scanning.
            Collections.sort(list, musicComparator)
            var count = 0
            for (item in list) {
                if (TextUtils.isEmpty(item.name)) continue
                // Downloaded items take their bitrate from the download record by id. Others parse
                // it from the file path.
                val bitrate = if (fromDownload) {
                    DownCacheMgr.getDownloadMusicBitrate(item.id)
                } else {
                    DownCacheMgr.parseBitrateFromPath(item.filePath)
                }
                item.setBitrate(bitrate, "getLegalWithFreeList")
                // A bitrate that maps to no quality is treated as FLUENT.
                val quality = MusicQuality.ofBitrate(bitrate) ?: MusicQuality.FLUENT
                // An item is kept only if it can play free at that quality and the quality ranks
                // below PERFECT.
                if (item.canPlayFree(quality) && quality.ordinal < MusicQuality.PERFECT.ordinal) {
                    ++count
                    item.inCacheList = true
                    result.add(item)
                }
                // Scanning stops once the accepted count passes maxCount.
                if (count > maxCount) break
            }
        }
        return result
    }

    /**
     * Follows the same steps as getFreePlayList but uses the user-aware filter. It returns a
     * MutableList because getCanPlayMusic appends to it.
     */
    fun getFreeWithUserPlayList(): MutableList<Music> {
        val localFree = getLegalFreeWithUserList(ServiceHub.getSettingsMgr().getMusicList(DownloadedItem.SOURCE_LOCAL), false)
        val cloudFree = getLegalFreeWithUserList(ServiceHub.getSettingsMgr().getMusicList(DownloadedItem.SOURCE_CLOUD), false)
        var localSeconds: List<Music> = emptyList()
        var cloudSeconds: List<Music> = emptyList()
        if (!UserInfoHelper.clearUserData()) {
            localSeconds = filterNamed(ServiceHub.getSettingsMgr().getMusicListForPage(DownloadedItem.SOURCE_LOCAL))
            cloudSeconds = filterNamed(ServiceHub.getSettingsMgr().getMusicListForPage(DownloadedItem.SOURCE_CLOUD))
        }
        val localMerged = mergeUnique(localFree, localSeconds)
        val cloudMerged = mergeUnique(cloudFree, cloudSeconds)
        localMerged.sortWith(musicComparator)
        cloudMerged.sortWith(musicComparator)
        // Only the create time is parsed here. The bitrate is worked out later in
        // getLegalFreeWithUserList with fromDownload set to true.
        val finishListWrapper = ServiceHub.getSeldaTia().getList("download.finish")
        var finishMusic: List<Music> = ArrayList()
        if (finishListWrapper != null) {
            finishMusic = finishListWrapper.toList()
            for (i in finishMusic.indices) {
                val item = finishMusic[i]
                val time = finishMusic[i].createDate
                item.setCreateTime(DateUtils2.parseTime(time))
            }
        }
        val finishFree = getLegalFreeWithUserList(finishMusic, true)
        val result = mergeUnique(localMerged, finishFree)
        val all = mergeUnique(result, cloudMerged)
        return if (all.size > maxCount) {
            all.subList(0, maxCount)
        } else {
            all
        }
    }

    /**
     * Filters the same way as getLegalFreeList, but decides each item from its id, consumption
     * record, VIP flag and user state.
     */
    private fun getLegalFreeWithUserList(list: List<Music>?, fromDownload: Boolean): List<Music> {
        val result = mutableListOf<Music>()
        if (list != null) {
            Collections.sort(list, musicComparator)
            var count = 0
            for (item in list) {
                if (TextUtils.isEmpty(item.name)) continue
                val bitrate = if (fromDownload) {
                    DownCacheMgr.getDownloadMusicBitrate(item.id)
                } else {
                    DownCacheMgr.parseBitrateFromPath(item.filePath)
                }
                item.setBitrate(bitrate, "getLegalWithFreeWithUserList")
                val quality = MusicQuality.ofBitrate(bitrate) ?: MusicQuality.FLUENT
                val shouldAdd: Boolean
                // Items with no positive id, or already consumed, are always kept. The remaining
                // checks run in order, and the first one that holds decides.
                if (item.id > 0L && !ConsumptionQuery.getInstance().isConsumed(item.id)) {
                    val isVip = item.isVip()
                    if (isVip) {
                        // VIP items are rejected before any user-state check.
                        shouldAdd = false
                    } else if (UserInfoHelper.refreshSession()) {
                        shouldAdd = true
                    } else if (UserInfoHelper.refreshVipInfo()) {
                        // Accepts qualities up to and including DB. The branch below accepts only
                        // those strictly below DB.
                        shouldAdd = quality.ordinal <= MusicQuality.DB.ordinal
                    } else if (UserInfoHelper.clearUserData()) {
                        shouldAdd = quality.ordinal < MusicQuality.DB.ordinal
                    } else {
                        // With no user-state condition met, the item's own free-play check
                        // decides.
                        shouldAdd = item.canPlayFree(quality)
                    }
                } else {
                    shouldAdd = true
                }

                if (shouldAdd) {
                    ++count
                    item.inCacheList = true
                    result.add(item)
                }
                if (count > maxCount) break
            }
        }
        return result
    }

    /**
     * Keeps all of list1 as it is, including any repeats within it. Items of list2 are appended
     * only when indexOf, which uses equals, finds no match. Each lookup scans the merged list, so
     * the work grows as the product of the two sizes.
     */
    private fun mergeUnique(list1: List<Music>, list2: List<Music>): MutableList<Music> {
        val merged = mutableListOf<Music>()
        merged.addAll(list1)
        if (list2.isNotEmpty()) {
            for (item in list2) {
                if (merged.indexOf(item) < 0) {
                    merged.add(item)
                }
            }
        }
        return merged
    }
}
