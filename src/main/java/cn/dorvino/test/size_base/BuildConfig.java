package cn.dorvino.test.size_base;

public final class BuildConfig {
}
