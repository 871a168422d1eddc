/*
 * A sealed set of two record types, each turning itself into one comma-separated line that ends in
 * CRLF through metaSerialize. IOMeta places its operation figures in one of two fixed column
 * groups chosen by opType. DBMeta writes the timing and text of an SQL statement in a fixed column
 * order.
 */
package com.tencent.qapmsdk.iocommon

import com.tencent.qapmsdk.base.reporter.b.c_2

sealed class Meta : c_2 {

    data class IOMeta(val path: String,
                      val fileSize: Long,
                      val opCnt: Int,
                      val bufferSize: Long,
                      val opCostTime: Long,
                      val opType: Int,
                      val opSize: Long,
                      val threadName: String,
                      val processName: String,
                      val stack: String,
                      val timeStamp: Long) : Meta() {

        override fun metaSerialize(): String {
            val sb = StringBuffer(256)
            sb.append(path).append(",").append(processName).append(",").append(threadName).append(",")
            // Six numeric columns always follow the thread name. opType 1 fills the first three
            // (count, size, cost), opType 2 fills the last three, and any other value writes six
            // zeros. Example: opType 2, opCnt 3, opSize 4096, opCostTime 12 gives
            // 0,0,0,3,4096,12,.
            when (opType) {
                1 -> sb.append(opCnt).append(",").append(opSize).append(",").append(opCostTime).append(",")
                        .append("0,0,0,")
                2 -> sb.append("0,0,0,").append(opCnt).append(",").append(opSize).append(",").append(opCostTime)
                        .append(",")
                else -> sb.append("0,0,0,0,0,0,")
            }
            // Newlines in the stack become " -> " so the record stays on one line. Commas in path,
            // the names or the stack are written unchanged.
            sb.append(stack.replace("\n", " -> "))
                    .append(",")
                    .append(timeStamp)
                    .append("\r\n")
            return sb.toString()
        }
    }

    data class DBMeta(val processName: String,
                      val threadName: String,
                      val dbPath: String,
                      val table: String,
                      val sql: String,
                      val explain: String,
                      val extInfo: String,
                      val sqlTimeCost: Long,
                      val createTime: Long) : Meta() {

        override fun metaSerialize(): String {
            // sql is quoted and its commas become "#", so "a,b" is written as "a#b" inside quotes.
            // Newlines in extInfo become " -> ", while explain is written unchanged.
            return StringBuffer(256)
                    .append(createTime).append(",")
                    .append(dbPath).append(",")
                    .append(processName).append(",")
                    .append(threadName).append(",")
                    .append(sqlTimeCost).append(",")
                    .append("\"").append(sql.replace(",", "#")).append("\"").append(",")
                    .append(explain).append(",")
                    .append(extInfo.replace("\n", " -> ")).append("\r\n")
                    .toString()
        }
    }
}
