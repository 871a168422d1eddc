package com.lordaren.fireeye.lib.base.brigde

interface CrashObserver {
    fun onJavaCrash(crashDesc: CrashDesc)

    fun onAnr(crashDesc: CrashDesc)

    fun onNativeCrash(crashDesc: CrashDesc)
}
