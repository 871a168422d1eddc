/*
 * Builds a click-log id by appending selected entries of the inherited params map to the base id
 * as |KEY:value segments.
 */
package stat.log

import app.log4.UserClickLog

class ParamLog : UserClickLog() {

    override fun allocateId(): String {
        val builder = StringBuilder(super.allocateId())

        // Without params, the base id is returned unchanged.
        val param = params ?: return builder.toString()
        // Keys are checked in this fixed order, whatever the map's own order, and absent keys add
        // nothing. For params {AL=x, MUSIC=y} the result is base + "|MUSIC:y|AL:x".
        if (param.containsKey("SEARCHNO")) {
            // A key that is present with a null value appends the text null.
            builder.append("|").append("SEARCHNO").append(":")
                    .append(param["SEARCHNO"])
        }
        if (param.containsKey("tab_type")) {
            builder.append("|").append("tab_type").append(":")
                    .append(param["tab_type"])
        }
        if (param.containsKey("MUSIC")) {
            builder.append("|").append("MUSIC").append(":")
                    .append(param["MUSIC"])
        }
        if (param.containsKey("AL")) {
            builder.append("|").append("AL").append(":").append(param["AL"])
        }
        if (param.containsKey("AR")) {
            builder.append("|").append("AR").append(":").append(param["AR"])
        }
        if (param.containsKey("elem_content")) {
            builder.append("|").append("elem_content").append(":")
                    .append(param["elem_content"])
        }
        // Matching is case-sensitive, so a lower-case traceid entry is not copied.
        if (param.containsKey("TRACEID")) {
            builder.append("|").append("TRACEID").append(":")
                    .append(param["TRACEID"])
        }
        if (param.containsKey("ARTISTID")) {
            builder.append("|").append("ARTISTID").append(":")
                    .append(param["ARTISTID"])
        }
        if (param.containsKey("QUALITY")) {
            builder.append("|").append("QUALITY").append(":")
                    .append(param["QUALITY"])
        }
        if (param.containsKey("PAGE")) {
            builder.append("|").append("PAGE").append(":")
                    .append(param["PAGE"])
        }
        if (param.containsKey("page_status")) {
            builder.append("|").append("page_status").append(":")
                    .append(param["page_status"])
        }
        if (param.containsKey("CLOSE_TYPE")) {
            builder.append("|").append("CLOSE_TYPE").append(":")
                    .append(param["CLOSE_TYPE"])
        }
        if (param.containsKey("skin")) {
            builder.append("|").append("skin").append(":")
                    .append(param["skin"])
        }
        if (param.containsKey("player_style")) {
            builder.append("|").append("player_style").append(":")
                    .append(param["player_style"])
        }
        // The error details come last, after the page and style keys, so when present they end the
        // id.
        if (param.containsKey("err_reason")) {
            builder.append("|").append("err_reason").append(":")
                    .append(param["err_reason"])
        }
        if (param.containsKey("err_msg")) {
            builder.append("|").append("err_msg").append(":")
                    .append(param["err_msg"])
        }

        return builder.toString()
    }
}
