package cn.zenrevik.kwmusiccar.net.network.bean.push;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

/**
 * 汇报监控任务结果返回参数.
 */

public class ReportActivityMsgStatusResponse extends BaseResponseBean {
    // result是个空对象.
}
