package com.lordaren.fireeye.lib.base.cosupload

/**
 * Kind of a big file uploaded apart from its report; it names the folder of the upload.
 */
enum class BizDomain(val path: String) {
    MEMORY_DUMP("memory_dump"),
    OOM("oom"),
    Leak("leak")
}
