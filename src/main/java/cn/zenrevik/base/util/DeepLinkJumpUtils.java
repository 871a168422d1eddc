/*
 * Opens a fragment through a deep-link URI described by a DeepLinkRequest, enforcing an optional
 * login requirement and avoiding a second copy of the same fragment on top of the navigation
 * stack. The steps run in order: check login, pop the top fragment when it is already of the
 * requested class, append the URL-encoded parameter as a path segment, then navigate.
 */
package cn.zenrevik.base.util;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.log.LogManager;
import app.navigation.NavControllerProxy;
import app.userinfo.UserInfoHelper;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

import java.net.URLEncoder;

public class DeepLinkJumpUtils {
    public static boolean jumpToFragment(@NonNull DeepLinkRequest request) {
        // Without a local session the login dialog is shown, but only when a main activity exists,
        // and no navigation happens.
        if (request.requireLogin && !UserInfoHelper.hasLocalSession()) {
            MainActivity activity = MainActivity.getMainActivity();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
            }
            LogManager.error("DeepLinkJumpUtils", "jumpFragment " + request.fragmentClass.getSimpleName() + " error, need login");
            return false;
        }
        Fragment topFragment = NavControllerProxy.getTopFragment();
        // Navigating up first makes the new instance replace the current one; a failure to pop is
        // ignored and navigation still proceeds.
        if (request.popExisting && request.fragmentClass.isInstance(topFragment)) {
            try {
                NavControllerProxy.navigateUp();
            } catch (Exception e) {
            }
        }
        String link = request.uri;
        if (request.param != null) {
            // If encoding fails, the link is used without the parameter.
            try {
                link = link + "/" + URLEncoder.encode(request.param, "utf-8");
            } catch (Exception e) {
                LogManager.errorWithThrowable("DeepLinkJumpUtils", "encode error : " + request.param, e);
            }
        }
        LogManager.info("DeepLinkJumpUtils", "jumpFragmentByDeeplink my_uri:" + link);
        NavControllerProxy.navigateToUri(Uri.parse(link));
        return true;
    }

    static class DeepLinkRequest {
        Class<? extends Fragment> fragmentClass;
        String uri;
        String param;
        boolean requireLogin;
        /**
         * Defaults to true, so a request for the fragment already on top replaces it instead of
         * stacking a copy.
         */
        boolean popExisting = true;

        public DeepLinkRequest(Class<? extends Fragment> fragmentClass, String uri, String param) {
            this.uri = uri;
            this.fragmentClass = fragmentClass;
            this.param = param;
        }

        public DeepLinkRequest setRequireLogin(boolean requireLogin) {
            this.requireLogin = requireLogin;
            return this;
        }
    }
}
