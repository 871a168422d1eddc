package cn.zenrevik.out;

public final class BuildConfig {
    public BuildConfig() {
    }
}
