/*
 * Translates a data-layer result code into a parser response code by writing it into the passed
 * Response, with no return value.
 */
package app.net

import app.bean.GenericResult

object ResultMapper {
    /**
     * 数据请求结果码映射为解析结果码
     */
    @JvmStatic
    fun mapResult(dataResult: GenericResult<*>, parserResult: Response<*>) {
        when (dataResult.getCode()) {
            0 -> parserResult.code = 200
            3000, 3001, 3102, 3005 -> parserResult.code = 20003
            3003 -> parserResult.code = 20002
            2000 -> {
                val httpResult = dataResult.getHttpResult()
                // An HTTP failure is offset by 10000, so a 404 becomes 10404; a missing HTTP
                // result gives 10000.
                parserResult.code = (httpResult?.code ?: 0) + 10000
            }
            1003 -> parserResult.code = 30003
            else -> parserResult.code = 30001
        }
    }

}
