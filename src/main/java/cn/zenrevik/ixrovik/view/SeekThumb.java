package cn.zenrevik.ixrovik.view;

/**
 * One of the two thumbs of a SkipTimeSeekBar: the head thumb sets the skip at the start of a
 * chapter, the tail thumb the skip at its end. The time is in milliseconds.
 */
public class SeekThumb {
    private final boolean head;
    private long time;
    private boolean pressed;

    public SeekThumb(boolean head) {
        this.head = head;
    }

    public boolean isHead() {
        return head;
    }

    public long getTime() {
        return time;
    }

    void setTime(long time) {
        this.time = time;
    }

    public boolean isPressed() {
        return pressed;
    }

    void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
