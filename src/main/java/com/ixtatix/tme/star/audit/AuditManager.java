/*
 * Sets up the audit component once per process and later queues its report. init stores the key,
 * keeps an application context, rejects processes that are neither main nor allowed, and shares
 * the activity tracker with LifecycleManager. startAudit re-checks that state and posts an
 * AuditReportTask. Both methods hold one lock, so they never interleave.
 */
package com.ixtatix.tme.star.audit;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixtatix.tme.star.appinfo.AppInfo2;
import com.ixtatix.tme.star.codez.jni.X;
import com.ixtatix.tme.star.dispatch.EventDispatcher;
import com.ixtatix.tme.star.lifecycle.ActivityTracker;
import com.ixtatix.tme.star.lifecycle.LifecycleManager;
import com.ixtatix.tme.star.log.QmLog;
import com.ixtatix.tme.star.settings.SettingsHolder;

public final class AuditManager {
   public final Object lock = new Object();
   public boolean initialized = false;
   public final ActivityTracker lifecycleCallbacks = new ActivityTracker();
   public Context appContext = null;
   public String key;

   public final boolean init(Context context, String str) {
      synchronized (this.lock) {
         if (this.initialized) {
            return true;
         }

         // The key is stored in the settings before any check, so it is kept even when init then
         // fails.
         SettingsHolder.getInstance().appKey = str;
         if (context == null) {
            Log.e("adt", "context is null!");
            return false;
         }

         if (context instanceof Application) {
            this.appContext = context;
         } else {
            this.appContext = context.getApplicationContext();
         }

         if (!AppInfo2.isMainProcess() && !AppInfo2.isAllowedProcess(str)) {
            QmLog.error("adt", "service process!");
            return false;
         }

         // Callbacks are registered only when the Application itself was passed. Otherwise the
         // tracker is still shared but gets no events from this call.
         if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
         }

         LifecycleManager.getInstance().lifecycleCallbacks = this.lifecycleCallbacks;
         this.key = str;
         this.initialized = X.a(context, str);
         return this.initialized;
      }
   }

   public final boolean startAudit() {
      synchronized (this.lock) {
         if (!this.initialized) {
            Log.e("adt", "uninitialized!");
            return false;
         }

         if (this.appContext == null) {
            Log.e("adt", "context is null!");
            return false;
         }

         if (!AppInfo2.isMainProcess() && !AppInfo2.isAllowedProcess(this.key)) {
            QmLog.error("adt", "service process!");
            return false;
         }

         // Returns true once the task is queued; the report's outcome is not awaited.
         EventDispatcher.getInstance().post(new AuditReportTask(this));
         return true;
      }
   }
}
