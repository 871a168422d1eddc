/*
 * Carries one nullable string of skin usage report data.
 */
package app.skin2

data class UseSkinReportForLite(
    /**
     * 皮肤上报数据
     */
    var data: String? = null
)
