package cn.zenrevik.mod.quku;

/**
 * 曲库请求状态码
 */
public enum QukuRequestState {
    SUCCESS,                // 成功
    FAILURE,                // 默认失败
    LOADING,                // 加载中
    NET_UNAVAILABLE,        // 无网络
    DATA_PARSE_ERROR,       // 解析错误
    UNSUPPORTED_PARSER,     // 不支持此解析器
    HTTP_ERROR,             // http请求错误
    READ_CACHE_ERROR,       // 读取缓存失败
    PARAM__ERROR,           // 请求参数错误
    VINYL_COLLECTED,        // 已收藏
    VINYL_UNCOLLECTED,      // 未收藏
    NOT_LOGIN,              // 用户还没有登录
    CPU_NOALLOW,            // CPU不支持
    EMPTY_DATA,             // 没有返回数据
    HIT_DEFINE_KEYWORD      // 命中自定义关键词
}
