/*
 * Immutable configuration value, built through the nested Builder. Each Builder setter stores one
 * field and returns the same builder for chaining. build() then hands the builder to the private
 * constructor, which copies every field. Fields never set keep Java defaults: false for the flags
 * and null for the strings. AppConfig has getters only and no mutators, so a built instance does
 * not change.
 */
package app.config;

/**
 * 应用配置实体类
 */
public class AppConfig {

    private boolean active;
    private String title;
    private String url;
    private String path;
    private boolean verbose;

    private String summary;

    private boolean compressed;

    /**
     * Copies the builder's values at build time, so later setter calls on the builder leave an
     * existing AppConfig unchanged.
     */
    private AppConfig(Builder builder) {
        active = builder.active;
        title = builder.title;
        url = builder.url;
        path = builder.path;
        verbose = builder.verbose;
        summary = builder.summary;
        compressed = builder.compressed;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public boolean isActive() {
        return active;
    }

    public static class Builder {
        private boolean active;
        private String title;
        private String url;
        private String path;
        private boolean verbose;
        private String summary;
        private boolean compressed;

        /**
         * Each call makes a new instance, so one builder can yield several configs. Nothing is
         * validated, so null strings pass straight through.
         */
        public AppConfig build() {
            AppConfig appConfig = new AppConfig(this);
            return appConfig;
        }

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }
    }
}
