/*
 * Passes KwApp's fully qualified class name to the superclass as a string, so renaming or moving
 * KwApp means updating this literal.
 */
package cn.zenrevik.kwmusiccar;

import com.tencent.rfix.loader.app.RFixProxyApplication;

public class KWProxyApplication extends RFixProxyApplication {

    public KWProxyApplication() {
        super("cn.zenrevik.kwmusiccar.KwApp"
                , null
        );
    }

}
