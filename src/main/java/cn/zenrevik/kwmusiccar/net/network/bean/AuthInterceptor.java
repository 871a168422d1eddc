/*
 * OkHttp interceptor, held as a single lazily created instance, that gates requests by an auth
 * flag only when the app reports one particular music platform. On that platform, each request
 * first reports the current flag to the registered listener, and a false flag stops chain.proceed
 * from being called. On any other platform, requests go straight through and setAuth only logs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.PackageUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * function: the interceptor for the interaction of the network.
 */

public class AuthInterceptor implements Interceptor {
    public static final String TAG = "AuthInterceptor";

    private NetworkInteractionListener networkInteractionListener;

    /**
     * Starts true, so requests proceed until setAuth(false) is called on the matching platform.
     */
    private boolean hasAuth = true;


    /**
     * The holder class defers creating the instance until the first getInstance call, and class
     * initialisation ensures only one is created.
     */
    private static class Holder {
        public static final AuthInterceptor instance = new AuthInterceptor();
    }

    public static AuthInterceptor getInstance() {
        return Holder.instance;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        if (openWithChannel() && null != networkInteractionListener){
            networkInteractionListener.onRequest(hasAuth);
        }
        if (openWithChannel() && !hasAuth ) {
            return null;
        } else {
            return chain.proceed(chain.request());
        }
    }

    public boolean openWithChannel() {
        // Compares the platform name reported for the app context with one fixed string. It is
        // evaluated afresh on every call, up to twice per intercepted request.
        return "wutong3R".equals(PackageUtils.getMusicPlatformName(AppContext.getContext()));
    }

    public void setAuth(boolean packageValid) {
        if (openWithChannel()){
            this.hasAuth = packageValid;
        }else {
            Logger2.log(TAG,"Current channel nonsupport");
        }
    }

    public void setNetworkInteractionListener(NetworkInteractionListener networkInteractionListener) {
        this.networkInteractionListener = networkInteractionListener;
    }

    private AuthInterceptor() {
    }

    public interface NetworkInteractionListener {
        void onRequest(boolean packageValid);
    }
}
