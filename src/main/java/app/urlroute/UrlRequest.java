/*
 * Immutable URL and optional Context, built through its Builder. Fields not set stay null, and
 * each build copies the builder's current values into a new request.
 */
package app.urlroute;

import android.content.Context;

public class UrlRequest {
    private final String url;
    private final Context context;

    private UrlRequest(Builder builder) {
        this.url = builder.url;
        this.context = builder.context;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public static final class Builder {
        private String url;
        private Context context;

        public Builder() {
        }

        public UrlRequest build() {
            return new UrlRequest(this);
        }

        /**
         * Setters return the builder for chaining.
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
