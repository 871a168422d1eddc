package com.lordaren.fireeye.lib.base.report

import com.lordaren.fireeye.lib.base.plugin.Plugin
import org.json.JSONObject

/**
 * issue to be report.
 *
 * @param perfType type of the issue
 *
 * @param perfName optional text that describe the issue
 *
 * @param content issue payload
 *
 * @param files extra files
 *
 * @param extra  custom id
 *
 */
class Issue(
    var perfType: String, var perfName: String, val content: JSONObject,
    val files: MutableList<IssueFile>?, var extra: Extra? = null, var sourceVia: String = "",
    var sourceViaVer: String = "", val cosFiles: List<CosFile>? = null,
    val customData: Map<String, String>? = null
) {

    /**
     * Leaves out files, extra data and callbacks to keep log output short.
     */
    override fun toString(): String {
        return "Issue(perfType='$perfType', perfName='$perfName', content=$content)"
    }

    /**
     * plugin to notify
     */
    var plugin: Plugin? = null

    /**
     * Optional receiver for the result of reporting this issue.
     */
    var reportCallback: IReporter.ReportCallback? = null
}
