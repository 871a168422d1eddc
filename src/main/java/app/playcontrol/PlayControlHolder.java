/*
 * Lazily creates one shared FmControl on the first getInstance call and starts it once: an
 * EmptyPlayControl in SDK builds, an FmPlayControl otherwise. Because getInstance is synchronized,
 * two first callers cannot create two instances.
 */
package app.playcontrol;

import cn.zenrevik.base.util.AppConfig;

@Deprecated
public class PlayControlHolder {
    private static FmControl instance;

    public synchronized static FmControl getInstance() {
        if (instance == null) {
            if (AppConfig.isSdkBuild()) {
                instance = new EmptyPlayControl();
            } else {
                instance = new FmPlayControl();
            }
            instance.start();
        }

        return instance;
    }
}
