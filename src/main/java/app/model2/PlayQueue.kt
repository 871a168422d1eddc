/*
 * Plain mutable holder for a play queue: its songs, current index, total count, titles, and start
 * and end times.
 */
package app.model2

import cn.zenrevik.base.bean.Music

import java.util.ArrayList

/**
 * 播放队列
 */
class PlayQueue {

    var startTime: Long = 0

    var endTime: Long = 0

    // 当前播放的歌曲下标
    var currentIndex: Int = 0

    // 队列歌曲总数量
    var total: Int = 0

    // 列表标题
    var title: String = ""

    // 列表子标题
    var subtitle: String = ""

    // 播放歌曲列表
    var musicList: List<Music> = ArrayList()
}
