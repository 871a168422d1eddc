package com.ixtatix.tme.star.userinfo;

/**
 * String switches, each built with an empty second argument. stringKey30 supplies the ext data
 * field.
 */
public @interface StringKeys {
    public static com.ixtatix.tme.star.config.StringConfig stringKey1 = new com.ixtatix.tme.star.config.StringConfig("1", "");
    public static com.ixtatix.tme.star.config.StringConfig stringKey12 = new com.ixtatix.tme.star.config.StringConfig("12", "");

    public static com.ixtatix.tme.star.config.StringConfig stringKey30 = new com.ixtatix.tme.star.config.StringConfig("30", "");
}
