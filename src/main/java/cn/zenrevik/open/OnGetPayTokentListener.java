package cn.zenrevik.open;

/**
 * 支付token获取接口
 */
public interface OnGetPayTokentListener extends IxraVioListener {
    /**
     * 
     * @param code
     *            - 状态码
     * @param apiMessage
     *            - 输出消息
     * @param outId
     *            - 单号
     */
    public void onFetch(int code, String apiMessage, String outId);
}
