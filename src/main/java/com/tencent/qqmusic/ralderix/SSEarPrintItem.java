package com.tencent.qqmusic.ralderix;

/**
 * A hearing profile ("ear print") of the user. The sound-effect engine creates it; the app only passes it on.
 */
public class SSEarPrintItem {
}
