/*
 * Splash base screen that first makes sure the required permissions are held, requesting them and
 * waiting for the system result if not. It then checks on a pool thread whether app startup has
 * finished and calls jumpMain on success or appStartFail on failure. A refusal shows a toast and
 * closes the screen without any startup check.
 */
package com.tencent.wecar.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.alpha.AlphaManager;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taiutils.ToastUtils;
import com.tencent.wecar.permission.PermissionManager;

/**
 * Splash启动页基类。检查权限、异步检查个初始化操作完成情况。
 */
public abstract class BaseSplashActivity extends Activity {

    /**
     * 成功启动，需要跳转到主Activity
     */
    public abstract void jumpMain();

    /**
     * 没能启动，需要处理异常情况
     */
    public abstract void appStartFail();

    private void checkAppStart() {
        //检查App的初始化启动是否完成，如果提供的模块启动方式时异步的，需要在这里异步等初始化完成在获得启动结果
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // If startup is not finished yet, the result of waiting up to 5000 ms replaces the
                // flag, so that returned value alone decides failure.
                boolean appStartFail = !AlphaManager.getInstance(getApplicationContext()).isStartupFinished();
                if (appStartFail) {
                    appStartFail = AlphaManager.getInstance(getApplicationContext()).waitUntilFinish(5000L);
                }
                // Both callbacks run on the ThreadPool worker, not the main thread, so
                // implementations that touch views must switch threads themselves.
                if (appStartFail) {
                    appStartFail();
                } else {
                    jumpMain();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PermissionManager.getInstance().hasAllPermissions(this)) {
            PermissionManager.getInstance().requestPermissions(this);
        } else {
            checkAppStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A false result means the permissions are still missing; the activity finishes and the
        // startup check never runs.
        if (!PermissionManager.getInstance().handlePermissionResult(this, permissions, grantResults)) {
            ToastUtils.show(getApplicationContext(), "对不起权限不够，请同意权限后再试!", Toast.LENGTH_LONG);
            finish();
        } else {
            checkAppStart();
        }
    }


}
