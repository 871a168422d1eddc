/*
 * Constants for the radio request code: request type codes that __buildUrl switches on and sends
 * as type, play-operation codes sent as mtaste, and limits for fetching radio music.
 */
package cn.zenrevik.mod.radio;

public final class RadioDef {
    /**
     * 同步请求接口请求类型
     */
    public static final class RequestType {
        public final static int GET_USERCHANNELS = 1; // 获取个人电台列表（需要UID参数）
        public final static int SYNCHRONIZE_USERCHANNEL = 2; // 个人频道同步（用户一次删除多个电台的时候需要调用次接口，用来同步个人电台信息）
        public final static int GET_USERCOUNT = 3; // 获取频道听众数（电台听众）
        public final static int GET_MUSICLIST = 4; // 获取音乐列表
        public final static int LEAVE_CHANNEL = 5; // 离开频道（倾听计数）
        public final static int PLAY_OPTION = 6; // 播放操作
        public final static int GET_SYSCHANNELS = 7; // 获取推荐电台列表
        public final static int GET_TYPECHANNELS = 8; // 取分类电台
        /**
         * __buildUrl has no case for this code, so it reaches the default branch and yields a null
         * URL.
         */
        public final static int UNSUPPORTED_TYPE = 0; // 不支持的接口类型
        public final static int GET_CHANNELINFO = 9; // 获取频道信息
    }

    /**
     * 播放操作类型
     */
    public static final class OptionType {
        /**
         * PLAY_OPTION rejects this value; any other int, including the four below, passes through
         * unchanged.
         */
        public final static int UNSUPPORT_TYPE = 0; // 不支持的操作类型
        public static final int UNLIKE = -1; // 不喜欢操作
        public final static int LIKE = 1; // 喜欢操作
        public static final int CUT = -2; // 切歌操作
        public static final int COMPLETE = 2; // 听完操作
    }

    public static final String REQUEST_URL_PREFIX = "http://api.example/newradio.nr?";

    public static final int REQUEST_RADIO_MUSICS_RETRY_NUM = 3; //请求电台音乐数重试次数

    public static final int RADIO_MIN_MUSICS_NUM = 3; //电台音乐剩余最小值
}
