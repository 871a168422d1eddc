/*
 * Tracks permission requests per Activity or Fragment target and routes their outcomes to a
 * PermissionCallback. requestPermissions finds the missing permissions, records a PendingRequest
 * and asks a PermissionChecker for only those; its Granted and Denied callbacks remove the record
 * and report. onRequestPermissionsResult and onActivityResult look the record up by target, copy
 * it, remove it, and then dispatch through the Handler2 or recheck the grants. Every access to the
 * pending list holds its monitor: findPending and hasPending lock it themselves, while addPending,
 * removePending, cleanPending and handleResult check that the caller already holds it.
 */
package app.permission2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.permission.LegacyPermissionHandler;
import app.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     permission:
 *
 *     PermissionManager {}
 *                       handler: Handler2, 检查权限并分发结果
 *                       callback: PermissionCallback, 对外的回调{全通过、某权限不通过  }
 *                       rationale: PermissionChecker, 发起权限申请
 *
 *     PermissionChecker {
 *                       -- Granted {}
 *                       -- Denied {}
 *                       -- request(String[] perms, Granted granted, Denied denied)
 *                       -- requestWithRationale(String[] perms, Granted granted, Denied denied)
 *                       }
 * </pre>
 */
public class PermissionManager {

    /**
     * Created lazily by startRequest through PermissionHelper and reused for later calls.
     */
    private IntentFactory factory;
    /**
     * requestPermissions installs a LegacyPermissionHandler when none is set, and setHandler
     * replaces it; it must be set before checkPermissions, handleResult or onActivityResult run.
     */
    private Handler2 handler;

    /**
     * Static, so it counts constructions across every instance in the process.
     */
    private static int requestCount = 0;

    /** 实际的请求队列 */
    private final List<PendingRequest> pending = new ArrayList<PendingRequest>();

    /**
     * The condition passed to checkState is true only for the first instance ever constructed;
     * every later construction passes false.
     */
    public PermissionManager() {
        requestCount += 1;
        PermissionHelper.checkState(requestCount == 1);
    }

    /**
     * Pluggable platform work: dispatch hands a finished system result to the callback, isPending
     * tells the Denied path whether the request is still open, and checkPermissions returns the
     * subset not yet granted.
     */
    public static interface Handler2 {
        /** dispatch */
        void dispatch(Object target, PermissionCallback callback, PermissionChecker delegate,
                        int requestCode, String[] permissions, int[] grantResults);
        /** true if the request is still being handled */
        boolean isPending(Object target, int requestCode, String[] permission);
        /** returns the permissions that are not granted */
        List<String> checkPermissions(Context context, String[] permissions);
    }

    /**
     * One outstanding request, found by its target object. On removal, target and callback are
     * cleared so that cleanPending drops the entry, while requestCode and permissions stay fixed.
     * rationale is never null after construction, because a null argument is replaced by the
     * default delegate for the target's context.
     */
    private class PendingRequest {
        private Object target;
        private PermissionCallback callback;
        private final int requestCode;
        private final String[] permissions;
        private PermissionChecker rationale;

        private PendingRequest(Object target, PermissionCallback callback,
                                int requestCode, String[] permissions,
                                PermissionChecker rationale) {
            this.target = target;
            this.callback = callback;
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.rationale = rationale;
            if (rationale == null) {
                this.rationale = PermissionHelper.createRequestDelegate(getContext2(target));
            }
        }

        /**
         * Snapshots the fields before removePending clears target and callback, so callers read
         * the copy afterwards; rationale is already non-null, so no new default delegate is
         * created.
         */
        private PendingRequest copy() {
            return new PendingRequest(target, callback, requestCode, permissions, rationale);
        }
    }

    /** add a pending request, the caller holds the lock */
    private void addPending(Object target, PermissionCallback callback,
                                         int requestCode, String[] permissions,
                                         PermissionChecker rationale) {
        // Stale entries are purged before the new one is appended. Nothing prevents a second entry
        // for the same target, and findPending then returns the first in list order.
        PermissionHelper.checkState(Thread.holdsLock(pending));

        cleanPending();
        pending.add(new PendingRequest(target, callback, requestCode, permissions, rationale));
    }

    /** remove pending */
    private void removePending(PendingRequest req) {
        // A null request, as when findPending found nothing, is ignored. Otherwise the entry is
        // not removed by identity: clearing target and callback marks it, and cleanPending deletes
        // every marked entry.
        if (req == null) {
            return;
        }
        PermissionHelper.checkState(Thread.holdsLock(pending));

        // help gc
        req.target = null;
        req.callback = null;
        cleanPending();
    }

    /** drop requests whose target or callback is gone */
    private void cleanPending() {
        PermissionHelper.checkState(Thread.holdsLock(pending));

        PendingRequest req;
        // Walks from the end so remove(i) only shifts entries already visited; with [A, B, C] and
        // B marked, removing index 1 leaves A at index 0 for the next step.
        int i = pending.size() - 1;
        while (i >= 0) {
            req = pending.get(i);
            // apply filter
            if (req == null) {
                // Null elements, null callbacks and null targets are all removed, so an entry
                // added with a null callback is also dropped at the next clean-up.
                pending.remove(i);
            } else {
                if (req.callback == null) {
                    pending.remove(i);
                } else if (req.target == null) {
                    pending.remove(i);
                }
            }
            i -= 1;
        }
    }

    /** find the pending request of target */
    private PendingRequest findPending(Object target) {
        PendingRequest result = null;
        // Compares targets by identity and returns the first match or null; Java monitors are
        // reentrant, so callers already inside synchronized (pending) can call it.
        synchronized (pending) {
            for (int i = 0, size = pending.size(); i < size; i += 1) {
                PendingRequest req = pending.get(i);
                if (req != null && req.target == target) {
                    result = req;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * An Activity target is returned as is and a Fragment is resolved through getActivity; any
     * other object, including null, gives null.
     */
    private Activity getActivity2(Object target) {
        Activity activity = null;
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            activity = fragment.getActivity();
        }
        return activity;
    }
    /**
     * Same resolution as getActivity2, but asks a Fragment for its Context.
     */
    private Context getContext2(Object target) {
        Context context = null;
        if (target instanceof Activity) {
            context = (Activity) target;
        } else if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            context = fragment.getContext();
        }
        return context;
    }

    /** whether target already has a pending request */
    private boolean hasPending(Object target, String[] permissions) {
        // Only the target is compared; the permissions argument is not consulted, so any
        // outstanding request for the same target counts.
        if (target == null) {
            return false;
        }
        synchronized (pending) {
            PendingRequest req;
            for (int i = pending.size() - 1; i >= 0; i -= 1) {
                req = pending.get(i);
                if (req.target == target) {
                    return true;
                }
            }
        }
        return false;
    }

    /** dispatch permissions result */
    private void handleResult(Object target, int requestCode, String[] permissions,
                                       int[] grantResults) {
        // An empty or null result paired with no permissions is treated as cancelled and ignored,
        // and any pending entry stays in place.
        PermissionHelper.checkState(Thread.holdsLock(pending));

        if (grantResults == null || grantResults.length == 0) {
            // permission canceled
            if (permissions == null || permissions.length == 0) {
                return;
            }
        }
        // Results for a target with no pending entry are dropped.
        PendingRequest internalreq = findPending(target);
        if (internalreq == null) {
            // skip
            return;
        }
        // Copy first, because removePending clears target and callback on the original.
        PendingRequest req = internalreq.copy();

        removePending(internalreq);
        // Non-empty grants go to the handler with the stored callback and checker; an empty array
        // reports onDenied. Either way the callback runs while the pending monitor is still held.
        if (grantResults.length > 0) {
            handler.dispatch(target, req.callback, req.rationale, requestCode, permissions, grantResults);
        } else {
            // refuse requestCode
            PermissionCallback callback = req.callback;
            if (callback != null) {
                callback.onDenied(requestCode);
            }
        }
    }

    /** cancel the pending request of target */
    public void cancel(Object target) {
        // Removes the target's first pending entry without notifying its callback; it does nothing
        // if there is none.
        PendingRequest req = findPending(target);
        if (req == null) {
            return;
        }
        synchronized (pending) {
            removePending(req);
        }
    }

    /** dispatch permissions result of the settings page */
    public void onActivityResult(Object target, int requestCode, int resultCode, Intent data) {
        // Only code 65535, the code startRequest launches with, is handled here; every other code
        // is ignored.
        if (requestCode != 65535) {
            return;
        }
        PendingRequest internalReq = findPending(target);
        if (internalReq == null) {
            // skip
            return;
        }
        // Copy before removal, since removePending clears target and callback.
        PendingRequest req = internalReq.copy();

        synchronized (pending) {
            removePending(internalReq);
        }

        String[] permission = req.permissions;
        int internalReqCode = req.requestCode;
        PermissionCallback callback = req.callback;
        PermissionChecker rationale = req.rationale;
        // check all is granted
        android.app.Activity context = getActivity2(target);
        List<String> denied = handler.checkPermissions(context, permission);
        if (denied == null || denied.size() == 0) {
            if (callback != null) {
                callback.onSuccess(internalReqCode);
            }
        } else {
            requestPermissions(target, internalReqCode, permission, callback, rationale);
        }
    }

    /** dispatch result of the system permission request */
    public void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        // Holding the monitor satisfies handleResult's lock check and makes the lookup and removal
        // atomic.
        synchronized (pending) {
            handleResult(target, requestCode, permissions, grantResults);
        }
    }

    /** request permissions and report through callback */
    public void requestPermissions(Object target, int requestCode, String[] permissions,
                                                final PermissionCallback callback, PermissionChecker rationale) {
        // Installs the default handler on first use, so checkPermissions below has one.
        if (handler == null) {
            handler = new LegacyPermissionHandler(this);
        }
        final List<String> denied = checkPermissions(getActivity2(target), permissions);

        // A target with any outstanding request is refused at once with onDenied, before anything
        // is recorded. When nothing is missing the callback gets onSuccess immediately. Only
        // otherwise is an entry recorded and the checker started.
        if (hasPending(target, permissions)) {
            if (callback != null) {
                callback.onDenied(requestCode);
            }
        } else if (denied != null && denied.size() > 0) {
            final Object subjectTarget = target;
            final int subjectRequestCode = requestCode;
            final String[] subjectPermissions = permissions;

            // Filling in the default here means the stored entry and the request below use the
            // same checker object.
            if (rationale == null) {
                // default behavior
                rationale = PermissionHelper.createRequestDelegate(getContext2(target));
            }
            // The entry is recorded before the checker runs, so the callbacks below or
            // onRequestPermissionsResult can find it.
            synchronized (pending) {
                addPending(target, callback, requestCode, permissions, rationale);
            }

            // On grant, removes the target's entry and reports onResult with grant results built
            // from the full requested list and the earlier denied list.
            final PermissionChecker.Granted granted = new PermissionChecker.Granted() {
                @Override public void run() {
                    // remove target
                    synchronized (pending) {
                        final PendingRequest req = findPending(subjectTarget);
                        removePending(req);
                    }

                    if (callback != null) {
                        callback.onResult(subjectRequestCode, subjectPermissions,
                                PermissionHelper.buildGrantResults(subjectPermissions, denied));
                    }
                }
            };
            final PermissionChecker.Denied denied2 = new PermissionChecker.Denied() {
                @Override public void run() {
                    // If the handler says the request is still open, the entry is kept for a later
                    // result; otherwise it is removed and onDenied is reported.
                    boolean isPending = handler.isPending(target, subjectRequestCode, subjectPermissions);
                    if (isPending == false) {
                        // remove target
                        synchronized (pending) {
                            final PendingRequest req = findPending(subjectTarget);
                            removePending(req);
                        }

                        if (callback != null) {
                            callback.onDenied(subjectRequestCode);
                        }
                    } else {
                        // skip
                    }
                }
            };
            // Only the missing permissions go to the checker; for example, requesting [A, B] with
            // A already granted asks for [B].
            rationale.request((String[]) denied.toArray(new String[denied.size()]),
                    granted, denied2);
        } else {
            if (callback != null) {
                callback.onSuccess(requestCode);
            }
        }
    }

    /** request permission available */
    public List<String> checkPermissions(Context context, String[] permissions) {
        // Delegates to the handler, which must already be set.
        return handler.checkPermissions(context, permissions);
    }

    /** update handler */
    public void setHandler(Handler2 handler) {
        // Passing null makes the next requestPermissions install the default handler again.
        this.handler = handler;
    }

    /**
     * Launches the factory's screen from the target with startActivityForResult under code 65535,
     * then records an entry so that onActivityResult can recheck the permissions. The target must
     * be an androidx Fragment or an Activity; any other type fails the cast.
     */
    public void startRequest(Object target, int internalReqCode, String[] permissions,
                                                PermissionCallback callback, PermissionChecker rationale) {

        if (factory == null) {
            factory = PermissionHelper.createIntentProvider();
        }
        final Object globo = target;
        Context context = target instanceof Fragment ? ((Fragment) target).getContext()
                : (android.app.Activity) globo;
        Intent intent = factory.createIntent(context);
        // If launching the factory's intent throws, the app-details settings intent is launched
        // with the same code; an exception from that second launch propagates, and no entry is
        // recorded.
        try {
            if (target instanceof Fragment) {
                ((Fragment) target).startActivityForResult(intent, 65535);
            } else {
                ((android.app.Activity) target).startActivityForResult(intent, 65535);
            }
        } catch (Exception e) {
            // 如果报错了，直接启动设置界面
            intent = PermissionHelper.SettingsIntentProvider.getAppDetailsIntent(context);
            if (target instanceof Fragment) {
                ((Fragment) target).startActivityForResult(intent, 65535);
            } else {
                ((android.app.Activity) target).startActivityForResult(intent, 65535);
            }
        }

        // Added after the launch with no hasPending check, unlike requestPermissions, so a target
        // can hold more than one entry.
        synchronized (pending) {
            addPending(target, callback, internalReqCode, permissions, rationale);
        }

    }
}
