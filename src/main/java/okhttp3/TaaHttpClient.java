package okhttp3;

import java.util.concurrent.TimeUnit;

/**
 * The HTTP client of the vendored TAA network library: an OkHttp client that the TAA builder
 * configures. The TAA accelerator itself is a native library this build does not have, so calls
 * go out through OkHttp as they are.
 */
public class TaaHttpClient extends OkHttpClient {

    public TaaHttpClient() {
        super();
    }

    TaaHttpClient(OkHttpClient.Builder builder) {
        super(builder);
    }

    public static final class Builder {
        private final OkHttpClient.Builder delegate = new OkHttpClient.Builder();

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            delegate.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            delegate.readTimeout(timeout, unit);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            delegate.addInterceptor(interceptor);
            return this;
        }

        public TaaHttpClient build() {
            return new TaaHttpClient(delegate);
        }
    }
}
