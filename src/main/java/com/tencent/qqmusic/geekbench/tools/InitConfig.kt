package com.tencent.qqmusic.geekbench.tools

import android.content.Context
import com.tencent.qqmusic.geekbench.bean.ILogInterface
import com.tencent.qqmusic.geekbench.bean.IResultListener

/**
 * 初始化参数
 * @param context 必传
 * @param appid 必传
 * @param appkey 必传
 * @param deviceId 必传
 * @param osType 必传
 * @param channelId 必传
 * @param meshDevops 非必传，默认null
 * @param resultListener 必传，结果回调监听接口
 * @param logListener 非必传，默认null，内部日志监听接口，可以无
 * @param fetchInfoSwitch 非必传，默认1
 * @param reqHost 非必传，请求域名
 * @param reqPath 非必传，请求路径
 */
data class InitConfig(
    val context: Context,
    val appid: String,
    val appkey: String,
    val deviceId:String,
    val osType:Int,
    val channelId: String,
    val meshDevops: String?=null,
    val resultListener: IResultListener,
    val logListener: ILogInterface? = null,
    val fetchInfoSwitch:Int = 1,
    val reqHost:String = "api.example",
    val reqPath:String = "rpc_proxy/fcgi-bin/music_open_api.fcg",
)
