package com.lordaren.fireeye.lib.base;

import android.app.Application;

import com.lordaren.fireeye.lib.base.db.DBHelper;
import com.lordaren.fireeye.lib.base.report.ComInfo;

/**
 * Process-wide state of the SDK, set when FireEye is built.
 */
public final class Global {
    public static volatile Application app = null;
    public static final ComInfo comInfo = new ComInfo();
    public static volatile DBHelper dbHelper = null;
    public static volatile String fireEyeDir = null;
    public static volatile boolean isDebug = false;

    private Global() {
    }
}
