/*
 * Tinker entry application; passes TinkerApplication the flag value 7, the delegate class, the
 * loader class and false.
 */
package cn.zenrevik.kwmusiccar;

import com.tencent.tinker.loader.app.TinkerApplication;

public class FlowApplication extends TinkerApplication {
    public FlowApplication() {
        super(7,
                "cn.zenrevik.kwmusiccar.TinkerFlowApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
