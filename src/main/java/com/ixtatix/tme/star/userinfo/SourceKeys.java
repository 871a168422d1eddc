package com.ixtatix.tme.star.userinfo;

/**
 * Holder for the boolean switches read through SourceMatcher.readBoolFlag. Fields in an annotation
 * type are implicitly public static final, so each config is built once, when the type is
 * initialized.
 */
public @interface SourceKeys {
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey2 = new com.ixtatix.tme.star.config.BooleanConfig("2", true);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey3 = new com.ixtatix.tme.star.config.BooleanConfig("3", true);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey4 = new com.ixtatix.tme.star.config.BooleanConfig("4", true);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey5 = new com.ixtatix.tme.star.config.BooleanConfig("5", true);
    /**
     * boolKey7, boolKey26, boolKey18 and boolKey27 are built with false; every other key here
     * passes true.
     */
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey7 = new com.ixtatix.tme.star.config.BooleanConfig("7", false);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey8 = new com.ixtatix.tme.star.config.BooleanConfig("8", true);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey9 = new com.ixtatix.tme.star.config.BooleanConfig("9", true);
    /**
     * boolKey25 sets the pre-audit state in UserInfoCollector.collectInfo and also decides whether
     * the ext flag and ext data are written.
     */
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey25 = new com.ixtatix.tme.star.config.BooleanConfig("25", true);
    /**
     * These four get their key from KeyNames.keyName instead of a literal, so the key string is
     * fixed by that call during class initialization.
     */
    public static com.ixtatix.tme.star.config.BooleanConfig boolKeyFromSix = new com.ixtatix.tme.star.config.BooleanConfig(com.ixtatix.tme.star.keys.KeyNames.keyName(6), true);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKeyFromSeven = new com.ixtatix.tme.star.config.BooleanConfig(com.ixtatix.tme.star.keys.KeyNames.keyName(7), true);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKeyFromEight = new com.ixtatix.tme.star.config.BooleanConfig(com.ixtatix.tme.star.keys.KeyNames.keyName(8), true);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKeyFromNine = new com.ixtatix.tme.star.config.BooleanConfig(com.ixtatix.tme.star.keys.KeyNames.keyName(9), true);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey10 = new com.ixtatix.tme.star.config.BooleanConfig("10", true);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey26 = new com.ixtatix.tme.star.config.BooleanConfig("26", false);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey21 = new com.ixtatix.tme.star.config.BooleanConfig("21", true);

    public static com.ixtatix.tme.star.config.BooleanConfig boolKey18 = new com.ixtatix.tme.star.config.BooleanConfig("18", false);
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey20 = new com.ixtatix.tme.star.config.BooleanConfig("20", true);

    public static com.ixtatix.tme.star.config.BooleanConfig boolKey27 = new com.ixtatix.tme.star.config.BooleanConfig("27", false);
    /**
     * boolKey31 only has an effect when AppConfig.debugMode is true; see the reaid step in
     * collectInfo.
     */
    public static com.ixtatix.tme.star.config.BooleanConfig boolKey31 = new com.ixtatix.tme.star.config.BooleanConfig("31", true);
}
