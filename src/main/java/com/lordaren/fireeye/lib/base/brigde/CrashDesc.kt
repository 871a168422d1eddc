package com.lordaren.fireeye.lib.base.brigde

/**
 * A crash the crash module caught, as handed to the other plugins.
 */
class CrashDesc(val exceptionUuid: String, val exceptionMsg: String?)
