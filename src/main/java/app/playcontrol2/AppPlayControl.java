package app.playcontrol2;

/**
 * The play control of the app build: it keeps and logs the play channel (where a play was started
 * from), which the SDK build leaves out.
 */
public class AppPlayControl extends PlayControlImpl {

    @Override
    protected boolean isPlayChannelEnabled() {
        return true;
    }
}
