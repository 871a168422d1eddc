package app.playcontrol2;

/**
 * The play control of the SDK build. A song that ends is followed by the next one through the
 * screen side (PlayerStateManager hears the stop and asks PlayController, which checks audio
 * focus, ads and traffic first), so the play control does not also skip on its own.
 */
public class SdkPlayControl extends PlayControlImpl {

    @Override
    protected boolean shouldAutoPlay(boolean autoNext) {
        return false;
    }
}
