package cn.zenrevik.open;

import app.ixravio.AppLogReporter;

/**
 * The open API's name for the app start and install logs (AppLogReporter).
 */
public class KwLogMgr extends AppLogReporter {
}
