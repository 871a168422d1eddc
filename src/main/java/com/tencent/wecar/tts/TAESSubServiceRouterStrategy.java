package com.tencent.wecar.tts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the TAES host that serves an action: the installed services for the action, in the order
 * of the preferred packages; the first is the host.
 */
public class TAESSubServiceRouterStrategy {
    private final List<ServiceItemInfo> services = new ArrayList<>();

    public void scanAndSortService(Context context, String action, List<String> preferredPackages) {
        services.clear();
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(new Intent(action), 0);
        if (found == null) {
            return;
        }
        for (ResolveInfo info : found) {
            ServiceInfo service = info.serviceInfo;
            if (service == null || !preferredPackages.contains(service.packageName)) {
                continue;
            }
            Intent intent = new Intent(action);
            intent.setClassName(service.packageName, service.name);
            services.add(new ServiceItemInfo(service.packageName, service.name, intent));
        }
        Collections.sort(services, (a, b) -> preferredPackages.indexOf(a.packageName) - preferredPackages.indexOf(b.packageName));
    }

    public ServiceItemInfo getHostServiceInfo() {
        return services.isEmpty() ? null : services.get(0);
    }
}
