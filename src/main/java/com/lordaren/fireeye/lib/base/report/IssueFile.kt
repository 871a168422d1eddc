/*
 * Names an extra file attached to an Issue and gives its path.
 */
package com.lordaren.fireeye.lib.base.report

class IssueFile(val fileName: String, val filePath: String)
