/*
 * Names request steps as string constants, mostly in start and end pairs for fetching config,
 * downloading full or diff packages, unzipping and loading res files.
 */
package com.tencent.rdelivery.report

/**
 * 请求步骤
 */
class ReqStep {

    /**
     * Values are plain strings, so each constant must keep its own distinct text.
     */
    companion object {
        /**
         * Step for the config request. RESP_CFG below is the matching response step.
         */
        const val REQ_CFG = "req_cfg"

        const val RESP_CFG = "resp_cfg"

        // 获取配置的开始
        const val FETCH_CONFIG_START = "rscfg_start"

        // 获取配置的结束
        const val FETCH_CONFIG_END = "rscfg_end"

        // 解密配置
        const val DEC_CFG_END = "dec_cfg_end"

        // 下载全量zip开始
        const val DOWNLOAD_TOTAL_START = "dl_total_start"

        // 下载全量zip结束
        const val DOWNLOAD_TOTAL_END = "dl_total_end"

        // 下载diff开始
        const val DOWNLOAD_DIFF_START = "dl_diff_start"

        // 下载diff结束
        const val DOWNLOAD_DIFF_END = "dl_diff_end"

        // 解压文件开始
        const val UNZIP_START = "unz_start"

        // 解压文件结束
        const val UNZIP_END = "unz_end"

        // 加载res文件开始
        const val RES_LOAD_START = "rs_start"

        // 加载res文件结束
        const val RES_LOAD_END = "rs_end"
    }

}
