/*
 * Process-wide holder, created lazily with double-checked locking, that forwards accept to a
 * CrashFilter delegate which can be swapped at runtime.
 */
package app.crash

import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean

class CrashFilterHolder : CrashFilter {
    companion object{
        private var instance: CrashFilterHolder?=null
        fun getInstance(): CrashFilterHolder {
             return instance?: synchronized(this){
                 instance?: CrashFilterHolder().also {
                     instance = it
                 }
             }
        }
    }
    private var delegate: CrashFilter? = null
    override fun accept(crash: CrashDetailBean?): Boolean {
        // Before a delegate is set, or after it is set to null, every record is kept.
        return if (delegate != null) delegate!!.accept(crash) else false
    }

    /**
     * 设置实际委托的过滤策略。
     */
    fun setDelegate(crashFilter: CrashFilter?) {
        delegate = crashFilter
    }
}
