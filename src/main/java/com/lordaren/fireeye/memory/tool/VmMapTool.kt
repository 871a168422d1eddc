/*
 * Parses memory-map summaries into one row per mapping name with ten integer columns, merges
 * repeated names and gives each row a type label. compareFile parses two files and returns the
 * per-mapping difference sorted by type. formatListOutput prints such a list as a table with a
 * subtotal per type and a grand total. Because group order follows first appearance, passing it
 * the sorted result lists the groups in label order.
 */
package com.lordaren.fireeye.memory.tool

import com.lordaren.fireeye.memory.util.FileUtil

class VmMapTool {
    /**
     * data holds the ten columns in header order, from virtual size to object count; mapping is
     * the name after them, and analysisLineType sets type.
     */
    data class Line(var data: IntArray, var mapping: String, var type: String)

    companion object {
        private const val DATA_SIZE = 10

        private fun analysisLineType(lines: ArrayList<Line>) {
            lines.forEach {
                val mapping = it.mapping
                // Branches are tried in order and the first match wins, so "/dev/kgsl-3d0" becomes
                // gfx rather than other-dev, "/dev/ashmem/CursorWindow" becomes Cursor rather than
                // ashmem, and "[anon:dalvik-x.art]" becomes .art before any dalvik check; the
                // bracketed prefix of each label sets the sort order of groups.
                it.type = when {
                    mapping.startsWith("[heap]") || mapping.startsWith("[anon:libc_malloc]") || mapping.startsWith("[anon:scudo:") || mapping.startsWith("[anon:GWP-ASan") ->
                        "[2]Native"

                    mapping.startsWith("[stack") || mapping.startsWith("[anon:stack_and_tls:") -> "[4]Stack"
                    mapping.endsWith(".so") -> "[8].so"
                    mapping.endsWith(".jar") -> "[9].jar"
                    mapping.endsWith(".apk") -> "[a].apk"
                    mapping.endsWith(".ttf") -> "[b].ttf"
                    mapping.endsWith(".odex") || mapping.indexOf(".dex") != -1 || mapping.endsWith(".vdex") -> "[c].dex"
                    mapping.endsWith(".oat") -> "[d].oat"
                    mapping.endsWith(".art") || mapping.endsWith(".art]") -> "[e].art"
                    mapping.contains("kgsl-3d0") -> "[6]gfx"
                    mapping.startsWith("/dev/ashmem/CursorWindow") -> "[g]Cursor"
                    mapping.startsWith("[anon:dalvik-alloc space")
                            || mapping.startsWith("[anon:dalvik-main space")
                            || mapping.startsWith("[anon:dalvik-large object space")
                            || mapping.startsWith("[anon:dalvik-non moving space")
                            || mapping.startsWith("[anon:dalvik-zygote space")
                            || mapping.startsWith("[anon:dalvik-free list large object space") -> "[1]dalvik"

                    mapping.startsWith("/dev/ashmem/jit-zygote-cache")
                            || mapping.startsWith("/memfd:jit-cache")
                            || mapping.startsWith("[anon:dalvik-")
                            || mapping.startsWith("/memfd:jit-zygote-cache") -> "[3]other-dalvik"

                    mapping.startsWith("/dev/ashmem") -> "[5]ashmem"
                    mapping.startsWith("/dev/") -> "[7]other-dev"
                    mapping == "[anon]" -> "[f]other-mmap"
                    else -> "[z]unknow"
                }
            }
        }

        private fun fileToData(path: String): ArrayList<Line> {
            val allLine = ArrayList<Line>()
            FileUtil.readFile(path) {
                // Empty lines and divider lines starting with "-" are skipped; any other line must
                // begin with ten space-separated integers, or toInt throws.
                if (it.isNotEmpty() && !it.startsWith("-")) {
                    val split = it.trim().split(" +".toRegex())
                    val data = IntArray(DATA_SIZE) { i ->
                        split[i].toInt()
                    }
                    // Rejoining with single spaces keeps names that contain spaces, though runs of
                    // spaces inside a name collapse to one.
                    var mapping = split.subList((DATA_SIZE), split.size).joinToString(" ")
                    allLine.add(Line(data, mapping, ""))
                }
                false
            }
            // The last parsed row is dropped, so the file must yield at least one row.
            return allLine.apply { removeAt(size - 1) }
        }

        private fun mergeLines(lines: ArrayList<Line>): ArrayList<Line> {
            val mergeList = ArrayList<Line>()
            // groupBy keeps first-seen order; the columns of later rows with the same name are
            // added into the first row, which is mutated and kept.
            lines.groupBy { it.mapping }.forEach { (_, list) ->
                list.firstOrNull()?.let { first ->
                    list.forEachIndexed { index, line ->
                        if (index > 0) {
                            repeat(DATA_SIZE) { i ->
                                first.data[i] += line.data[i]
                            }
                        }
                    }
                    mergeList.add(first)
                }
            }
            return mergeList
        }

        private fun parseFile(path: String): ArrayList<Line> {
            return mergeLines(fileToData(path))
                .apply {
                    analysisLineType(this)
                }
        }

        private fun isLineNotZero(line: Line): Boolean {
            // the last column (object count) is ignored
            for (i in 0 until DATA_SIZE - 1) {
                if (line.data[i] != 0) {
                    return true
                }
            }
            return false
        }

        fun compareFile(from: String, to: String): ArrayList<Line> {
            val lines1 = parseFile(from)
            val lines2 = parseFile(to)
            // Each name found in the "to" file is removed from this map, so what remains afterward
            // are mappings present only in "from".
            val mapList = lines1.associateByTo(HashMap()) { it.mapping }
            lines2.forEach { line2 ->
                mapList.remove(line2.mapping)?.let { line1 ->
                    repeat(DATA_SIZE) { i ->
                        line2.data[i] -= line1.data[i]
                    }
                }
            }
            // add deleted line
            val deletedLines = ArrayList<Line>()
            // Rows only in "from" are negated so a mapping that disappeared shows as a loss.
            mapList.values.forEach { line ->
                repeat(DATA_SIZE) { i ->
                    line.data[i] = -line.data[i]
                }
                // A row is kept only if a column other than object count is nonzero; a mapping
                // whose RSS goes from 100 to 140 shows 40.
                if (isLineNotZero(line)) {
                    deletedLines.add(line)
                }
            }
            // add new and changed lines
            lines2.forEach { line ->
                if (isLineNotZero(line)) {
                    deletedLines.add(line)
                }
            }
            return deletedLines.apply {
                // The sort is stable, so within one type the rows only in "from" stay ahead of the
                // rest.
                sortBy { it.type }
            }
        }

        private fun formatHeader(): String {
            return buildString {
                appendLine(" virtual                     shared   shared  private  private")
                appendLine("    size      RSS      PSS    clean    dirty    clean    dirty     swap  swapPSS     # object")
            }
        }

        private fun formatDivider(): String {
            return "======== ======== ======== ======== ======== ======== ======== ======== ======== ====== =============================\n"
        }

        private fun formatTypeDivider(): String {
            return "-------- -------- -------- -------- -------- -------- -------- -------- -------- ----- ------------------------------\n"
        }

        private fun formatLine(line: Line): String {
            // Prints nine columns as %8d and the object count as %5d, followed by the mapping
            // name.
            return String.format("%8d %8d %8d %8d %8d %8d %8d %8d %8d %5d %s\n", *line.data.toTypedArray(), line.mapping)
        }

        fun formatListOutput(lines: ArrayList<Line>): String {
            val sb = StringBuilder(formatHeader())
                .append(formatDivider())
            // The total and each group subtotal reuse Line with the label in mapping, so
            // formatLine prints them like any row.
            val total = Line(IntArray(DATA_SIZE) { 0 }, "Total", "")
            // Each type prints its rows, a dashed divider, a subtotal row labelled with the type,
            // and a blank line; the grand total follows the final divider.
            lines.groupBy { it.type }.forEach { (type, list) ->
                val group = Line(IntArray(DATA_SIZE) { 0 }, type, "")
                list.forEach { line ->
                    repeat(DATA_SIZE) { i ->
                        group.data[i] += line.data[i]
                        total.data[i] += line.data[i]
                    }
                    sb.append(formatLine(line))
                }
                sb.append(formatTypeDivider())
                    .append(formatLine(group))
                    .appendLine()
            }
            return sb
                .append(formatDivider())
                .append(formatLine(total))
                .appendLine()
                .toString()
        }
    }
}
