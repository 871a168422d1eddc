package com.tencent.taimessage.mode;

public enum  SceneMsgErrorCode {

    ERR_SHOW_CONDITION_NOT_SATISFIED,  //没达到展示条件

    ERR_NOT_MATCH_MIN_MSG_GAP,  //推给客户端的消息间隔过小

    ERR_GUI_JUDGE_REQUEST_TIMEOUT,  //给客户端查询是否显示消息的请求超时

    ERR_ALERT_WINDOW_PERMISSION_NOT_GRANTED,  //没有开启悬浮窗权限

    ERR_APP_IS_BACKGROUND  //APP 处在后台进程
}
