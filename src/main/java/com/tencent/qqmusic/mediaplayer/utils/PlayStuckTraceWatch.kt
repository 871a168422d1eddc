/*
 * Measures where wall-clock time goes while PCM is written, grouping samples into rounds of one
 * second of written audio. Callers open a round with startNewRound, bracket timed code with
 * startTime and stopTime, and close the round with endRound, whose audio duration advances the
 * round count. All samples share one queue that is trimmed to recent rounds. The first onPlayStuck
 * while enabled prints them per round on a Handler and then disables tracing.
 */
package com.tencent.qqmusic.mediaplayer.utils

import android.os.Handler
import com.tencent.qqmusic.mediaplayer.util.Logger
import java.util.LinkedList

class PlayStuckTraceWatch {
    companion object {
        private const val WRITE_PCM_IN_BYTES = "writePcmInBytes"
        private const val TAG = "PlayStuckTraceWatch"
        /** 总记录时长 */
        private const val TOTAL_ROUND_TIME = 3000
        /** 每一轮的时长 */
        private const val ONE_ROUND_TIME = 1000
    }

    /**
     * Gates every tracing method, but onPlayStuck still adds to the underrun count when this is
     * false.
     */
    private var mEnable = true
    /** 已经写入播放器的pcm缓冲区的时长总和，单位: 毫秒 */
    private var mTotalPcmTime: Long = 0
    /** 当前是第几轮，每一轮的时长为 1s */
    private var mCurRoundNumber: Long = 0
    /** 当前轮(1 s)的开始时间 */
    private var mCurRoundStartTime: Long = 0
    /**
     * Holds one reusable entry per task name, with its latest start time and round.
     */
    private val mTraceTaskMap = HashMap<String, TraceTask>()

    val underrunCount: Int
        get() = mUnderrunCount
    private var mUnderrunCount: Int = 0

    /** 首次卡顿时自动输出，并停止该功能 */
    private var mHasPrintInfo = false

    private fun clearAll() {
        if (!mEnable) {
            return
        }
        mTraceTaskMap.clear()
        mTraceTaskRecordQueue.clear()
    }

    private fun clearInvalidTask() {
        val it = mTraceTaskRecordQueue.iterator()
        while (it.hasNext()) {
            val traceTask = it.next()
            // The ratio is 3, so at round 5 a round-1 record is dropped (1 + 3 < 5) and a round-2
            // record stays; stopping at the first kept record assumes the queue is ordered by
            // round.
            if (traceTask.roundNumber + TOTAL_ROUND_TIME / ONE_ROUND_TIME < mCurRoundNumber) {
                it.remove()
            } else {
                break
            }
        }
    }

    private fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    private fun getDiffTime(start: Long, end: Long): Long {
        return end - start
    }

    /**
     * 开启新的一轮
     */
    fun startNewRound() {
        if (!mEnable) {
            return
        }
        mCurRoundStartTime = getCurrentTime()
        // Rounds follow written audio time, not wall time: 2500 ms of PCM gives round 2, and the
        // round number only moves forward.
        val newRoundNumber = mTotalPcmTime / 1000
        if (mCurRoundNumber < newRoundNumber) {
            mCurRoundNumber = newRoundNumber
            clearInvalidTask()
        }
    }

    /**
     * 需要统计的代码段的开始
     */
    fun startTime(taskName: String) {
        if (!mEnable) {
            return
        }
        val traceTask = getTraceTask(taskName)
        traceTask.startTime = getCurrentTime()
        traceTask.roundNumber = mCurRoundNumber
    }

    /**
     * 需要统计的代码段的结束
     */
    fun stopTime(taskName: String) {
        if (!mEnable) {
            return
        }
        val traceTask = mTraceTaskMap[taskName]
        traceTask?.let {
            // The copy freezes this sample, because the next startTime with the same name
            // overwrites the map entry.
            val task = it.copy()
            task.runTime = getDiffTime(task.startTime, getCurrentTime())
            mTraceTaskRecordQueue.add(task)
        }
    }

    /**
     * 记录该轮总的pcm数据的写入量
     */
    fun endRound(writeData: Long, dataTime: Long) {
        if (!mEnable) {
            return
        }
        mTotalPcmTime += dataTime
        // runTime here is the wall time since startNewRound, so the printout can compare real time
        // spent with the audio produced.
        mTraceTaskRecordQueue.add(TraceTask(WRITE_PCM_IN_BYTES, 0, mCurRoundNumber, getDiffTime(mCurRoundStartTime, getCurrentTime()), writeData, dataTime))
    }

    private fun getTraceTask(taskName: String): TraceTask {
        var traceTask = mTraceTaskMap[taskName]
        if (traceTask == null) {
            traceTask = TraceTask(taskName, getCurrentTime(), getCurrentTime(), 0, 0, 0)
            mTraceTaskMap[taskName] = traceTask
        }
        return traceTask
    }

    private fun printAllTime(handler: Handler) {
        if (!mEnable) {
            return
        }
        // A snapshot is needed because onPlayStuck clears the live queue right after this call,
        // before the posted task runs.
        val tempTaskQueue = LinkedList<TraceTask>()
        tempTaskQueue.addAll(mTraceTaskRecordQueue)
        handler.post(object : Runnable {
            override fun run() {
                // Makes four passes, one for each round the queue can hold after trimming.
                for (i in 0..3) {
                    printOneRoundTime(tempTaskQueue)
                }
            }
        })
    }

    private fun printOneRoundTime(roundList: LinkedList<TraceTask>) {
        if (roundList.isEmpty()) {
            return
        }
        val it = roundList.iterator()
        var curRoundNumber: Long = 0
        val summaryMap = LinkedHashMap<String, Long>()
        var writeData: Long = 0
        var dataTime: Long = 0
        var totalTime: Long = 0
        var traceTask: TraceTask
        while (it.hasNext()) {
            traceTask = it.next()
            // The round of the first record read becomes the round this pass summarizes.
            if (curRoundNumber == 0L) {
                curRoundNumber = traceTask.roundNumber
            }
            // Write records are added to the totals whatever their round, because this check comes
            // before the round break.
            if (traceTask.taskName == WRITE_PCM_IN_BYTES) {
                writeData += traceTask.decodedPcmInBytes
                dataTime += traceTask.decodedPcmTime
                totalTime += traceTask.runTime
                it.remove()
                continue
            }
            if (traceTask.roundNumber != curRoundNumber) {
                // Records of later rounds stay in the list for the next pass.
                break
            }
            val taskname = traceTask.taskName
            val lastSum = if (summaryMap[traceTask.taskName] == null) {
                0L
            } else {
                summaryMap[traceTask.taskName]
            }
            summaryMap[taskname] = lastSum!! + traceTask.runTime
            it.remove()
        }
        if (totalTime == 0L) {
            Logger.i(TAG, "[underrun]  totalTime = 0 ms, writeData = $writeData byte, dataTime = $dataTime ms")
            return
        }

        val percentIt = summaryMap.entries.iterator()
        val summary = StringBuilder()
        while (percentIt.hasNext()) {
            val entry = percentIt.next()
            // For example, a task that ran 300 ms against a 1200 ms total prints 25%.
            summary.append("\n[${entry.key}] run ${entry.value} ms, ${entry.value.toFloat() * 100 / totalTime}% of total time")
        }
        Logger.i(TAG, "[underrun] totalTime = $totalTime ms, writeData = $writeData byte, dataTime = $dataTime ms, every task time: $summary")
    }

    fun onPlayStuck(underrunCount: Int, handler: Handler) {
        mUnderrunCount += underrunCount
        // The snapshot is taken before release clears the queue, and release runs before disabling
        // because it returns early once disabled.
        if (mEnable && !mHasPrintInfo) {
            mHasPrintInfo = true
            printAllTime(handler)
            release()
            setEnable(false)
        }
    }

    fun release() {
        if (!mEnable) {
            return
        }
        clearAll()
    }

    /**
     * Holds copied task samples and pcm write records in append order, and is trimmed from the
     * head by clearInvalidTask.
     */
    private val mTraceTaskRecordQueue = LinkedList<TraceTask>()

    fun setEnable(enable: Boolean) {
        mEnable = enable
    }

    /**
     * One sample: runTime is elapsed wall milliseconds, and the pcm fields are set only on write
     * records.
     */
    data class TraceTask(
            val taskName: String = "",
            var startTime: Long = 0,
            var roundNumber: Long = 0,
            var runTime: Long = 0,
            /** 已经写入byte buff的parcm数据的大小 */
            var decodedPcmInBytes: Long = 0,
            /** 已经写入byte buff的parcm数据的时长 */
            var decodedPcmTime: Long = 0
    )

}
