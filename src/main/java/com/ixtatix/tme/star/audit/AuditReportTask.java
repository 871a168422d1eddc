/*
 * Runs on the dispatcher after startAudit. It passes the SDK level and the manager's key to X.a,
 * then sends the integer it returns, as a decimal string, as an AUDIT beat under that key.
 */
package com.ixtatix.tme.star.audit;

import android.os.Build;

import com.ixtatix.tme.star.codez.jni.X;
import com.ixtatix.tme.star.log.QmLog;
import com.ixtatix.tme.star.report.beat.BeatType;
import com.ixtatix.tme.star.reporter.BeatReporter;

public final class AuditReportTask implements Runnable {
    public final AuditManager manager;

    public AuditReportTask(AuditManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        int result = X.a(Build.VERSION.SDK_INT, manager.key);

        QmLog.info("AUDIT", "audit report result is %d", result);
        if (result == 0) {
            BeatReporter.report(manager.key, BeatType.AUDIT, "0");
        } else {
            BeatReporter.report(manager.key, BeatType.AUDIT, String.valueOf(result));
        }
    }
}
