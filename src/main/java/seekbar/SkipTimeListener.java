package seekbar;

import cn.zenrevik.ixrovik.view.SeekThumb;
import cn.zenrevik.ixrovik.view.SkipTimeSeekBar;

/**
 * Hears the skip-time bar of an audiobook: a thumb picked up and let go, a drag starting and
 * ending, and the head or tail time that the drag changed.
 */
public interface SkipTimeListener {
    void onThumbSelected(SeekThumb thumb);

    void onThumbReleased(SeekThumb thumb);

    void onStartTrackingTouch(SkipTimeSeekBar bar);

    void onStopTrackingTouch(SkipTimeSeekBar bar);

    void onHeadTimeChanged(SkipTimeSeekBar bar);

    void onTailTimeChanged(SkipTimeSeekBar bar);
}
