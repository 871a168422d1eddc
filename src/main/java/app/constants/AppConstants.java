/*
 * Holds process-wide shared state and literal values: a few mutable fields, Chinese user-facing
 * message texts, key names for push settings and preferences, default push server values, share
 * link prefixes and share channel names. Every member is public static and none is final, so any
 * code can read or reassign them, and a reassignment is seen by every reader in the process.
 */
package app.constants;

import java.util.HashSet;

public class AppConstants {

    /**
     * Shared set of integer ids that starts empty; as a plain HashSet it has no locking of its own
     * when used from several threads.
     */
    public static HashSet<Integer> selectedIds = new HashSet<>();
    /**
     * Starts as an empty array, so readers see zero entries until something assigns a new array.
     */
    public static String[] historyItems = new String[]{};
    /**
     * Has no initializer, so it reads as 0 until assigned.
     */
    public static long startTimeMillis;
    public static boolean statusFlag = false;

    /**
     * User-facing Chinese message texts run from here down to the audio-busy text; changing one
     * changes it for every reader.
     */
    public static String sdCardPlayErrorText = "抱歉，示例应用无法正常播放，请检查您的SD卡。";
    public static String sdCardDownloadErrorText = "抱歉，示例应用无法正常下载，请检查您的SD卡。";
    public static String sdCardStartErrorText = "抱歉，示例应用无法正常启动，请检查您的SD卡。";
    public static String offlineListenDownloadsText = "还没有联网呢，先听听下载作品吧";
    public static String networkProblemText = "网络似乎有点问题，请检查数据连接或wifi设置。";
    public static String lowStorageText = "您的剩余空间不足，请清理后再试";
    public static String deviceUnsupportedText = "非常抱歉, 示例应用暂不支持在您的设备上播放";
    public static String networkUnreachableText = "网络不通, 请稍后再试";
    /**
     * The leading space is part of the value and is kept when this text is joined after another
     * string, as is the one on the next line.
     */
    public static String downloadStartedText = " 开始下载";
    public static String downloadFinishedText = " 下载完成";
    public static String downloadFileDeletedText = "下载文件已被删除, 重新开始下载";
    public static String playedToText = "播放到";
    public static String zeroTimeText = "00:00";
    public static String firstInListText = "当前歌曲已是列表第一首";
    public static String lastInListText = "当前歌曲已是列表最后一首";
    public static String selectContentText = "请选择您要播放的内容";
    public static String clearSearchHistoryText = "清空搜索记录";
    public static String noNetworkText = "没有联网, 暂时不能使用喔~";
    public static String searchHintText = "请输入作品或艺术家";
    public static String noSdCardText = "未安装SD卡";
    public static String sleepTimeTooShortText = "睡眠时间需大于1分钟";
    public static String sleepTimeTooLongText = "睡眠时间需小于24小时";
    /**
     * The prefix and the suffix below are kept apart so a number of minutes can be placed between
     * them.
     */
    public static String sleepExitPrefixText = "示例应用将于";
    public static String sleepExitSuffixText = "分钟后退出";
    public static String nightModeText = "夜间模式";
    public static String dayModeText = "日间模式";
    public static String noIntroText = "简介详情：暂无~";
    public static String dataUsageWarningText = "请注意您的流量哦~";
    public static String folderExistsText = "此文件夹已存在，命名失败!";
    public static String selectFolderText = "请选择存放的文件夹!";
    /**
     * Holds the same text as selectFolderText; the two can still be changed independently.
     */
    public static String selectFolderTextAlt = "请选择存放的文件夹!";
    public static String enterFolderNameText = "请输入文件夹名称!";
    public static String sleepCanceledText = "您已取消睡眠设定";
    public static String audioBusyText = "音源被占用，请稍后重试";
    public static String pendingText = "";
    public static boolean reverseEnabled = true;
    public static String pendingTextAlt = "";
    /**
     * Key names and values from here to pushPortKey are plain strings matched by other code, so
     * editing one changes what it matches.
     */
    public static String pushMessageKey = "push_message";
    public static String pushTimeKey = "push_time";
    public static String updateTimeKey = "update_time";
    public static String openDetailKey = "open_detail";
    public static String successValue = "success";
    public static String surveyNameKey = "Survey_Name";
    public static String pushServerIpKey = "PUSH_SERVER_IP";
    public static String pushServerPortKey = "PUSH_SERVER_PORT";
    public static String pushIpKey = "push_ip_key";
    public static String pushPortKey = "push_port_key";
    /**
     * Default push server host and port, stored alongside the push key names above.
     */
    public static String pushServerHost = "203.0.113.39";
    public static int pushServerPort = 32578;
    /**
     * Preference file name and preference keys; values saved under an old key are no longer found
     * once the key string changes.
     */
    public static String welcomePrefsName = "sp_welcome";
    public static String guideVersionPrefKey = "sp_guide_v";
    public static String introFavPrefKey = "intro_fav";
    public static String newFunctionPrefKey = "new_function";
    public static String appVersionKey = "app_version";
    public static String lastCheckUpdateTimeKey = "last_check_update_time";
    public static String lastUpdateVersionKey = "last_update_version";
    public static String radioFlowDialogShownKey = "radio_flow_dialog_show";
    public static String radioFlowDialogTimeKey = "radio_flow_dialog_time";
    public static String downappFlowDialogShownKey = "downapp_flow_dialog_show";
    public static String downappFlowDialogTimeKey = "downapp_flow_dialog_time";
    /**
     * Each share link prefix ends with id=, ready for an id to be appended directly.
     */
    public static String newShareUrl = "http://share.vendor.example/ixrovik/NewShare.html?id=";
    public static String shareUrl = "http://share.vendor.example/ixrovik/share.html?id=";
    public static String shareMenuUrl = "http://share.vendor.example/ixrovik/share_menu.html?id=";
    public static String shareSuccessText = "分享成功";
    public static String shareFailText = "分享失败";
    public static String shareCancelText = "分享取消";
    public static String shareRequestText = "请分享后下载";
    public static String startImgJsonKey = "startimg_json_str";
    /**
     * Short share channel names, each a distinct string.
     */
    public static String qzoneShareName = "qzone";
    public static String qqWeiboShareName = "qqwb";
    public static String qqFriendShareName = "qqF";
    public static String wxFriendShareName = "wxF";
    public static String wxShareName = "wx";
    public static String sinaShareName = "sina";
    public static String rennShareName = "renn";
    public static boolean reverseFlag = false;
    /**
     * A prefix; the full key is formed by appending to it.
     */
    public static String reverseKeyPrefix = "IsReverse_";
}
