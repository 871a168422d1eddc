/*
 * Adapter that treats every request as granted without asking anyone: findDenied returns an empty
 * list, startRequest returns false without requesting, and handleResult calls onGranted on a
 * callback that must be non-null.
 */
package cn.zenrevik.base.permission;

import android.content.Context;

import cn.zenrevik.base.permission.core.Callback;
import cn.zenrevik.base.permission.core.IamUI;
import cn.zenrevik.base.permission.core.ManagerPermissions;

import java.util.ArrayList;
import java.util.List;

public class EmptyAdapter implements ManagerPermissions.PlatformAdapter {

    @Override
    public void handleResult(Object target, Callback callback, IamUI ui, int requestCode, String[] permissions, int[] grantResults) {
        callback.onGranted(requestCode);
    }

    @Override
    public List<String> findDenied(Context context, String[] permissions) {
        List<String> denyList = new ArrayList<>(0);
        return denyList;
    }

    @Override
    public boolean startRequest(Object target, int requestCode, String[] permissions) {
        return false;
    }
}
