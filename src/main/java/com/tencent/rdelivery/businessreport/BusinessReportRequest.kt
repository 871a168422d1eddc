/*
 * Builds and sends one batched event report to the server. createRequest copies app and device
 * fields from RDeliverySetting into a new request, signs it and attaches the events and an
 * optional listener. doRequest turns the request into JSON with getRequestJsonString and POSTs it
 * to the address from getServerUrl. The network callback then either passes the response body to
 * handleSuccess, which parses it and calls the listener's onSuccess or onFail, or reports a
 * network failure straight to the listener. The request object itself carries the listener into
 * that asynchronous callback.
 */
package com.tencent.rdelivery.businessreport

import com.tencent.raft.standard.net.IRNetwork
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.net.BaseProto
import com.tencent.rdelivery.net.ServerUrlGenerator
import com.tencent.rdelivery.util.Logger
import com.tencent.rdelivery.util.SecureHelper
import com.tencent.rdelivery.util.getFinalTag
import org.json.JSONArray
import org.json.JSONObject

class BusinessReportRequest: BusinessReportProto {

    /**
     * 请求ID
     */
    var reportReqId: String = BusinessReportRequest.RequestHandler.currentTimeStamp.toString()

    /**
     * appId
     */
    var appId: String = ""

    /**
     * 平台ID
     */
    val platformValue: Int = BaseProto.Platform.ANDROID.value

    /**
     * 设备型号
     */
    var devModel: String = ""

    /**
     * 设备厂商
     */
    var devManufacturer: String = ""

    /**
     * 上报时间, 单位毫秒
     */
    var reportTime: Long = 0

    /**
     * 上报签名
     */
    var sign: String? = null

    /**
     * 设备唯一标识
     */
    var qimei: String? = null

    /**
     * 事件上报列表
     */
    var eventList = mutableListOf<EventMsg>()

    /**
     * 扩展字段1
     */
    var ext1: String? = null

    /**
     * 扩展字段2
     */
    var ext2: String? = null

    /**
     * 扩展字段3
     */
    var ext3: String? = null

    /**
     * Read inside doRequest's network callback, so it must be set before doRequest is called.
     */
    var listener: BusinessReportResultListener? = null

    companion object RequestHandler {
        const val TAG = "BusinessReportRequest"
        private const val ERR_RET = "get_req_ret_error"

        const val ERR_CODE_NET_ERR = -100

        val currentTimeStamp: Long
            get() = System.currentTimeMillis()

        fun createRequest(
            eventList: List<EventMsg>,
            listener: BusinessReportResultListener? = null,
            setting: RDeliverySetting
        ): BusinessReportRequest {
            setting.logger?.d(
                getFinalTag(TAG, setting.extraTagStr),
                "createRequest "
            )
            val request = BusinessReportRequest()
            request.appId = setting.appId
            request.reportTime = currentTimeStamp
            request.qimei = setting.qimei
            request.devModel = setting.devModel
            request.devManufacturer = setting.devManufacturer
            // Must run after reportTime and qimei are assigned, since generateSign reads both; the
            // count comes from the eventList argument because request.eventList is still empty
            // here.
            request.sign =
                request.generateSign(
                    setting.appKey,
                    eventList.size,
                    setting.extraTagStr,
                    setting.logger
                )
            request.eventList.addAll(eventList)
            request.listener = listener
            return request
        }

        fun doRequest(request: BusinessReportRequest, netInterface: IRNetwork, setting: RDeliverySetting) {
            // If serialization throws, the error is logged and an empty body is still posted.
            val payload = try {
                request.getRequestJsonString()
            } catch (throwable: Throwable) {
                setting.logger?.e(getFinalTag(TAG, setting.extraTagStr), "getFinalRequestString err", throwable)
                ""
            }
            setting.logger?.d(TAG, "doRequest payload = $payload")
            netInterface.requestWithMethod(IRNetwork.HttpMethod.POST,
                getServerUrl(setting),
                mapOf("content-type" to "application/json"),
                emptyMap(),
                payload,
                object : IRNetwork.INetworkResult {
                    override fun onSuccess(result: Any) {
                        setting.logger?.d(
                            getFinalTag(TAG, setting.extraTagStr),
                            "doRequest onSuccess = $result",
                            setting.enableDetailLog
                        )
                        // A result that is not a String becomes null here.
                        handleSuccess(
                            result as? String,
                            request.listener,
                            setting.logger
                        )
                    }

                    override fun onFail(result: IRNetwork.ResultInfo) {
                        setting.logger?.d(TAG, "doRequest onFail")
                        // Network failures always report ERR_CODE_NET_ERR, with an empty message
                        // when the result carries none.
                        request.listener?.onFail(
                            BusinessReportRequest.ERR_CODE_NET_ERR,
                            result.errorMessage ?: ""
                        )
                    }

                })
        }

        fun handleSuccess(
            result: String?,
            listener: BusinessReportResultListener?,
            logger: Logger?
        ) {
            logger?.d(TAG, "handleSuccess result = $result")
            // Any exception from parsing leaves json null, so the code below falls back to -1.
            val json = try {
                JSONObject(result)
            } catch (exception: Exception) {
                logger?.e(TAG, "handleSuccess fail to decode code", exception)
                null
            }
            val code = json?.optInt("code", -1) ?: -1

            if (code == BaseProto.Code.SUCCESS.value) {
                // max_batch_size is -1 when absent; report_delay defaults to 0.
                val maxLimit = json?.optInt("max_batch_size", -1)
                val reportDelay = json?.optInt("report_delay", 0) ?: 0
                val samplingList = json?.optJSONArray("sampling_list")
                // Builds event_name to sampling-string pairs; a repeated event name keeps its
                // later entry, and a missing array gives an empty map.
                val samplingMap = samplingList?.let { array ->
                    (0 until array.length())
                        .asSequence()
                        .map { array.getJSONObject(it) }
                        .map { it.optString("event_name") to it.optString("sampling") }
                        .toMap()
                        .toMutableMap()
                } ?: mutableMapOf()
                // report_delay is multiplied by 1000 before it is passed on, so a value of 5
                // reaches the listener as 5000.
                listener?.onSuccess(maxLimit, reportDelay * 1000, samplingMap)
            } else {
                // ERR_RET is used only when the body could not be parsed; a parsed body without a
                // message gives an empty string.
                val errMsg = json?.optString("message") ?: ERR_RET
                listener?.onFail(code, errMsg)
            }
        }

        fun getServerUrl(setting: RDeliverySetting): String {
            val result = ServerUrlGenerator.getServerUrl(
                    setting,
                    ServerUrlGenerator.ProtocolPathInUrl.BUSINESS_REPORT
                )
            setting.logger?.d(TAG, "getServerUrl, result = $result")
            return result
        }
    }

    /**
     * putOpt skips null values, so a null sign or qimei is left out of base_info; events keep the
     * order of eventList.
     */
    fun getRequestJsonString(): String {
        val baseInfo = JSONObject()
        baseInfo.putOpt("req_id", reportReqId)
        baseInfo.putOpt("app_id", appId)
        baseInfo.putOpt("platform", platformValue)
        baseInfo.putOpt("dev_type", devModel)
        baseInfo.putOpt("dev_manu", devManufacturer)
        baseInfo.putOpt("client_time", reportTime)
        baseInfo.putOpt("sign", sign)
        baseInfo.putOpt("dev_id", qimei)

        val msgListObj = JSONArray()
        for (obj in eventList) {
            msgListObj.put(obj.toJsonObject())
        }

        val root = JSONObject()
        root.putOpt("base_info", baseInfo)
        root.putOpt("msg_list", msgListObj)
        return root.toString()
    }

    // 基于应用信息，设备信息，以及当前事件条数，创建签名
    fun generateSign(appKey: String, count: Int, extraTagStr: String?, logger: Logger?): String {
        val tmpKey = "rdelivery" + appKey
        // The time part is reportTime in whole seconds (12345678 ms becomes 12345), and a null
        // qimei is concatenated as the text "null"; the MD5 of this string is the sign.
        val signStr = qimei + "$" + reportTime / 1000 + "$" + count + "$" + tmpKey
        val result = SecureHelper.md5(signStr)
        logger?.d(
            getFinalTag(TAG, extraTagStr),
            "generateSign $signStr, $result"
        )
        return result

    }

}
