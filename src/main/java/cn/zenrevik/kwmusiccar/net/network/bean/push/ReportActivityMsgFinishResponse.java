package cn.zenrevik.kwmusiccar.net.network.bean.push;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

/**
 * 接收智能车APP TAA服务器接口杭州监控任务返回结果.
 */

public class ReportActivityMsgFinishResponse extends BaseResponseBean {
    // results是个空对象.
}
