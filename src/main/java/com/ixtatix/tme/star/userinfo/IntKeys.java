package com.ixtatix.tme.star.userinfo;

/**
 * Integer switches. The number comes first and the key second, the reverse of the boolean and
 * string configs. intKey29 feeds the ext flag.
 */
public @interface IntKeys {
    public static com.ixtatix.tme.star.config.IntConfig intKey11 = new com.ixtatix.tme.star.config.IntConfig(10, "11");
    public static com.ixtatix.tme.star.config.IntConfig intKey16 = new com.ixtatix.tme.star.config.IntConfig(4, "16");
    public static com.ixtatix.tme.star.config.IntConfig intKey19 = new com.ixtatix.tme.star.config.IntConfig(24, "19");

    public static com.ixtatix.tme.star.config.IntConfig intKey23 = new com.ixtatix.tme.star.config.IntConfig(30, "23");
    public static com.ixtatix.tme.star.config.IntConfig intKey24 = new com.ixtatix.tme.star.config.IntConfig(0, "24");

    public static com.ixtatix.tme.star.config.IntConfig intKey28 = new com.ixtatix.tme.star.config.IntConfig(0, "28");
    public static com.ixtatix.tme.star.config.IntConfig intKey29 = new com.ixtatix.tme.star.config.IntConfig(0, "29");
}
