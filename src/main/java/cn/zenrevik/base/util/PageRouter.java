package cn.zenrevik.base.util;

import android.os.Bundle;

import androidx.navigation.NavOptions;

import app.navigation.NavControllerProxy;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

/**
 * Opens an in-app page for a jump: the page gets the jump's parameters (a JSON text) under
 * "params" and its route under "uri" in its arguments, as BaseKuwoFragment reads them.
 */
public final class PageRouter {

    private PageRouter() {
    }

    public static final class PageRequest {
        private final Class<? extends BaseKuwoFragment> page;
        private final String uri;
        private final String params;
        private boolean keepStack;

        public PageRequest(Class<? extends BaseKuwoFragment> page, String uri, String params) {
            this.page = page;
            this.uri = uri;
            this.params = params;
        }

        public Class<? extends BaseKuwoFragment> getPage() {
            return page;
        }

        public String getUri() {
            return uri;
        }

        public String getParams() {
            return params;
        }

        /** With true the pages below stay: the page's route does not pop the stack back to it. */
        public PageRequest setKeepStack(boolean keepStack) {
            this.keepStack = keepStack;
            return this;
        }
    }

    /** Asks the navigation to open the page; false when the request names none. */
    public static boolean navigate(PageRequest request) {
        if (request == null || request.page == null) {
            return false;
        }
        Bundle args = new Bundle();
        args.putString("params", request.params);
        args.putString("uri", request.uri);
        if (request.keepStack) {
            NavControllerProxy.navigateTo(request.page, args, new NavOptions.Builder().build());
        } else {
            NavControllerProxy.navigateTo(request.page, args);
        }
        return true;
    }
}
