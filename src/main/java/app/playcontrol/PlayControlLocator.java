/*
 * Returns the single PlayControl held by a nested holder class. The JVM runs the holder's static
 * initializer once, on first use, and it creates an SdkPlayControl for SDK builds or an
 * AppPlayControl otherwise, then starts it.
 */
package app.playcontrol;

import app.playcontrol2.AppPlayControl;
import app.playcontrol2.SdkPlayControl;

import cn.zenrevik.base.util.AppConfig;

public class PlayControlLocator {

    public static PlayControl getPlayControl() {
        return PlayControlHolderImpl.instance;
    }

    public static class PlayControlHolderImpl {
        private static PlayControl instance;

        static {
            if (AppConfig.isSdkBuild()) {
                instance = new SdkPlayControl();
            } else {
                instance = new AppPlayControl();
            }
            instance.start();
        }
    }
}
