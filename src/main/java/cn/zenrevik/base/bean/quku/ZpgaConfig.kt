/*
 * Serializable config record whose string fields all default to empty and whose type defaults to
 * STEREO.
 */
package cn.zenrevik.base.bean.quku

import java.io.Serializable

data class ZpgaConfig constructor(
        val autoId: String = "",
        val fileName: String = "",
        val fileUpload: String = "",
        val md5: String = "",
        val partnerName: String = "",
        val status: String = "",
        val type: ZpgaType = ZpgaType.STEREO) : Serializable {


}
