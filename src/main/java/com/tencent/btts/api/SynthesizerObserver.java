package com.tencent.btts.api;

 public interface SynthesizerObserver {
     /**
      * 语音处理结果回调 ()
      *
      * @param buf   返回的 byte[] pcm 数据
      * @param begin 是否是最开始的数据
      * @param end   是否是最后的数据
      * @param msgId uuid (源文本消息或者合成时指定)
      */
     void onDataRet(byte[] buf, boolean begin, boolean end, String msgId);

     /**
      * 语音处理错误回调 ()
      *
      * @param errcode 错误码
      * @param msgId   uuid (源文本消息或者合成时指定)
      * @param message 错误信息 (通过 ResultCode 获取)
      */
     void onErrorRet(int errcode, String msgId, String message);
}
