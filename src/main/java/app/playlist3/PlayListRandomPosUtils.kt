/*
 * Keeps a shuffled play order for random mode as a list of playlist positions. curIndex points at
 * the current entry and playingPos holds the playlist position actually playing. initFromStorage
 * restores the order from PreferenceStore, startPlay and updatePlayingPos move curIndex when
 * playback jumps, and nextPos advances it. insertList, appendRandom, clear and the reset methods
 * reshape the list and persist through savePlayList, which also recomputes playCount; startPlay
 * and updatePlayingPos save nothing.
 */
package app.playlist3

import app.log.LogManager
import app.config2.PreferenceStore
import range.MathUtils

private const val TAG = "PlayListRandomPosUtils"

object PlayListRandomPosUtils {

    //随机列表
    private var playPosList: MutableList<Int> = arrayListOf()

    //随机列表当前播放的Index
    private var curIndex = 0

    //播放列表中正在播放的位置
    private var playingPos = 0

    fun appendRandom(pos: Int) {
        LogManager.info(TAG, "append $pos")
        synchronized(playPosList) {
            // Appended entries start at the current list size (plus one when the playing position
            // was taken out), so with 5 queued and pos 3 the new shuffled entries are 5, 6 and 7.
            // The playing position is still missing after the append, so the flag is kept.
            val removed = isPlayingPosRemoved
            // buildAppendList goes through generateRandomList, which resets isPlayingPosRemoved to
            // false, so the flag is read first and written back afterwards.
            val list = buildAppendList(playPosList.size + if (removed) 1 else 0, pos)
            isPlayingPosRemoved = removed
            playPosList.addAll(list)
        }
        savePlayList()
    }


    /**
     * Resets only the order and curIndex and keeps playingPos; savePlayList then sets playCount to
     * 0, or to 1 while the playing position is marked removed.
     */
    fun clear() {
        LogManager.info(TAG, "clear")
        playPosList.clear()
        curIndex = 0
        savePlayList()
    }

    /**
     * 初始化
     */
    fun initFromStorage() {
        val storageList = PreferenceStore.getString("PlayControl", "play_random_list", null)
        LogManager.info(TAG, "init playPosList: $storageList")
        // savePlayList writes with joinToString's default ", " separator, hence the trim; entries
        // that are not integers are dropped.
        if (storageList != null) {
            playPosList = storageList.split(",")
                .map { it.trim().toIntOrNull() }
                .filterNotNull()
                .toMutableList()
        }
        // A stored index past the end of the restored list falls back to 0. playCount here is the
        // bare list size, without the extra one that savePlayList adds for a removed playing
        // position.
        curIndex = PreferenceStore.getInt("PlayControl", "play_random_pos", 0)
        playCount = playPosList.size
        if (curIndex >= playPosList.size) {
            curIndex = 0
        }
    }

    /**
     * 解决播放随机模式下的队列插入
     */
    fun insertList(index: Int, length: Int) {
        LogManager.info(TAG, "insertList pos:$index count: $length ")
        val insertList = MathUtils.range(index, index + length).toList()
        LogManager.info(TAG, "insertList curIndex $curIndex playPosList:$playPosList insertList:$insertList")
        // Every queued position at or after index moves back by length so it still points at the
        // same song. For example, order [2, 0, 3, 1] with index 1 and length 2 becomes [4, 0, 5,
        // 3].
        for (i in playPosList.indices){
            if(playPosList[i] >= index){
                playPosList[i] = playPosList[i] + length
            }
        }
        //正在播放的位置不在插入位置之前时后移length位
        if(playingPos >= index){
            playingPos+=length
        }

        LogManager.info(TAG, "before insertList  playPosList $playPosList current one ${playPosList.getOrNull(curIndex)}")
        // New positions go right after the current entry, unshuffled, so they play next in order;
        // clamping to size covers an empty list or a current entry at the end.
        playPosList.addAll((curIndex + 1).coerceAtMost(playPosList.size), insertList)
        LogManager.info(TAG, "after insertList playPosList:$playPosList  current one ${playPosList.getOrNull(curIndex)}")
        savePlayList()
    }

    fun nextPos(count: Int): Int {
        playCount = count
        return randomNext()
    }


    /**
     * Returns up to count entries after the current one. For example, size 5, curIndex 2 and count
     * 5 give start 3 and an end clamped to 5, so the entries at 3 and 4. The result is empty when
     * the current entry is the last.
     */
    fun peekNext(count: Int): List<Int> {
        val list = playPosList
        val start = curIndex + 1
        val end = start + count
        if (start >= list.size) {
            return listOf()
        }
        val ret = if (end > list.size) {
            list.size
        } else {
            end
        }
        return playPosList.subList(start, ret)
    }

    /**
     * Number of positions randomNext shuffles when it regenerates the list; nextPos and startPlay
     * set it, and savePlayList recomputes it.
     */
    private var playCount = 0

    /**
     * 开始播放
     */
    fun startPlay(count: Int, playPos: Int) {
        playCount = count
        playingPos = playPos
        val playNo = playPosList.indexOf(playPos)
        LogManager.info(TAG, "play count: $playCount pos: $playPos curIndex:$curIndex")
        // A missing position (indexOf gives -1, which is below any curIndex) or one already passed
        // starts a new shuffle with that position at the front; otherwise curIndex jumps to it.
        // Example: order [3, 0, 2, 1] at curIndex 2 with startPlay(4, 0) finds 0 at index 1, so a
        // new order starts with 0.
        if (playPosList.isEmpty() || playNo < curIndex) {
            LogManager.info(TAG, "play generateRandomList")
            curIndex = 0
            val list = buildRandomList(count)
            list.remove(playPos)
            list.add(0, playPos)
            playPosList = list.toMutableList()
        } else {
            LogManager.info(TAG, "play update curIndex")
            curIndex = playNo
        }
        LogManager.info(TAG, "play pos: $playPos curIndex:$curIndex playPosList:$playPosList")
    }


    fun resetRandomListWithNext(count: Int, nextList: IntArray) {
        LogManager.info(TAG, "randomList count:$count,nextList:[${nextList.joinToString()}]")
        val listOfRandom = buildRandomListWithNext(count, nextList).toMutableList()
        // The playing position is removed so the new order does not repeat it, and the flag makes
        // savePlayList count it back into playCount; nextList is only logged.
        isPlayingPosRemoved = listOfRandom.remove(playingPos)
        LogManager.info(TAG, "remove playingPos: $playingPos isPlayingPosRemoved: $isPlayingPosRemoved")
        playPosList = listOfRandom
        curIndex = 0
        savePlayList()
    }


    fun updatePlayingPos(playPos: Int) {
        LogManager.info(TAG, "updatePlayingPos:$playPos curIndex:$curIndex playPosList: $playPosList")
        playingPos = playPos
        val playNo = playPosList.indexOf(playPos)
        // Only a match past the first entry moves curIndex; a position at index 0, or one not in
        // the list, leaves it unchanged.
        if (playNo > 0) {
            curIndex = playNo
        }
        LogManager.info(TAG, "after updatePlayingPos curIndex:$curIndex playPosList: $playPosList")
    }

    private fun buildRandomList(pos: Int): MutableList<Int> {
        return buildRandomListWithNext(pos, intArrayOf())
    }

    /**
     * nextList 仅用于日志输出
     */
    private fun buildRandomListWithNext(count: Int, nextList: IntArray): MutableList<Int> {
        return generateRandomList(0, count, nextList)
    }


    /**
     * 判断播放列表是否为空
     */
    fun isPlayListEmpty() = playPosList.isEmpty()

    fun isPlayEnded(): Boolean {
        // Also true when curIndex has run past the end, which randomNext instead handles by
        // reshuffling.
        return playPosList.isEmpty() || curIndex >= playPosList.size
    }

    private var isPlayingPosRemoved: Boolean = false

    /**
     * 生成从startIndex开始、共pos个位置的随机列表
     */
    private fun generateRandomList(startIndex: Int, pos: Int, nextList: IntArray): MutableList<Int> {
        // Each fresh list starts with all positions present, so a caller that removes one must set
        // the flag after this call.
        isPlayingPosRemoved = false
        val list = MathUtils.range(startIndex,startIndex+pos).toList().shuffled().toMutableList()
        LogManager.info(TAG, "generateRandomList: $list")
        LogManager.info(
            TAG,
            "generateRandomList: start: $startIndex count: $pos nextList:[${nextList.joinToString()}]"
        )
        return list
    }

    /**
     * 生成追加部分的随机列表
     */
    private fun buildAppendList(startIndex: Int, pos: Int): MutableList<Int> {
        return generateRandomList(startIndex,pos, intArrayOf())
    }


    fun resetRandomList(pos: Int) {
        resetRandomListWithNext(pos, intArrayOf())
    }

    private fun randomNext(): Int {
        LogManager.info(TAG, "randomNext curIndex:$curIndex playingPos:$playingPos, playPosList:[${playPosList.joinToString()}]")
        var nextIndex = curIndex + 1
        // When the list is empty or exhausted, a new shuffle of playCount positions starts at
        // entry 0.
        if (nextIndex >= playPosList.size || playPosList.isEmpty()) {
            synchronized(playPosList) {
                playPosList = buildRandomList(playCount)
                nextIndex = 0
            }
        }
        curIndex = nextIndex
        savePlayList()
        // With one or no entries the result is 0 without reading the list.
        if (playPosList.size <= 1) {
            return 0
        }
        val pos = playPosList[nextIndex]
        LogManager.info(TAG, "randomNext $pos")
        // The position already playing is skipped by advancing again. For example, order [4, 1, 3]
        // at curIndex 0 with playingPos 1 returns 3 and leaves curIndex at 2.
        return if (playingPos == pos) {
            randomNext()
        } else {
            pos
        }
    }



    private fun savePlayList() {
        LogManager.info(TAG, "save playPosList: [${playPosList.joinToString()}]")
        PreferenceStore.putString(
            "PlayControl",
            "play_random_list",
            playPosList.joinToString(),
            false
        )
        PreferenceStore.putInt(
            "PlayControl",
            "play_random_pos",
            curIndex,
            false
        )
        // playCount follows the saved list, plus one for a playing position removed by
        // resetRandomListWithNext, so the next reshuffle still includes it.
        playCount = playPosList.size
        if (isPlayingPosRemoved) {
            playCount += 1
        }
    }

}
