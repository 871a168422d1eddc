/*
 * Supplies download behaviour for this module through one shared DownloadStrategyProvider.
 * createStrategy picks a cache strategy from the task's download type. The two lookups ask
 * CacheFiles for a finished audio file or a partial data file by book, chapter and format, and
 * when one is found they write its path into the task. Storage is always DownloadFileHelper.
 */
package cn.zenrevik.changtingkit

import app.download4.CacheFiles
import app.download4.DownloadFileHelper
import download.DownloadCallback
import download.DownloadFileProvider
import download.cache.CacheStrategyFactory
import app.log.LogManager
import provider.DownloadStrategyProvider
import app.download3.DownloadStrategy

class ChangTingStrategy : DownloadStrategyProvider {
    override fun createStrategy(task: DownloadCallback): DownloadStrategy? {
        LogManager.info("ChangTingCustomizer", "crateStrategy $task")
        return CacheStrategyFactory.forDownType(task.downType)
    }

    /**
     * True only if a complete audio file exists for this book, chapter and format; on success the
     * task's filePath points to it.
     */
    override fun findFinishedFile(task: DownloadCallback): Boolean {
        val findAudioPath = CacheFiles.findAudioPath(task.bookId, task.chapterId, task.format)
        LogManager.info("ChangTingCustomizer", "findFinishedFile $task file: $findAudioPath")
        if (findAudioPath == null) {
            return false
        }
        task.filePath = findAudioPath
        return true
    }

    /**
     * Works like findFinishedFile but looks for a partial data file. A hit overwrites
     * task.filePath, so a caller that tries both lookups keeps the path from the last successful
     * one.
     */
    override fun findPartFile(task: DownloadCallback): Boolean {
        val findDatPath = CacheFiles.findDatPath(task.bookId, task.chapterId, task.format)
        LogManager.info("ChangTingCustomizer", "findPartFile $task file: $findDatPath")
        if (findDatPath == null) {
            return false
        }
        task.filePath = findDatPath
        return true
    }

    override fun getStorage(): DownloadFileProvider {
        return DownloadFileHelper
    }

    companion object {
        /**
         * Created eagerly with the companion, so getStrategy returns the same instance on every
         * call.
         */
        private val instance = ChangTingStrategy()

        fun getStrategy() : DownloadStrategyProvider = instance
    }
}
