package cn.zenrevik.ui.spectrum;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The now-playing page's name for the spectrum of {@link SpectrumUtils}.
 */
public class SpectrumHelper extends SpectrumUtils {

    public SpectrumHelper(View view) {
        super(view);
    }

    public static boolean isFftEnabled() {
        return isFftDataEnabled();
    }

    public static void setSelectedId(String id) {
        setSpectrumId(id);
    }

    public static void setSelectedIndex(int index) {
        setSpectrumMode(index);
    }

    public static int getSelectedIndex() {
        return getSpectrumMode();
    }

    public void reload() {
        setupView();
    }

    public void pause() {
        onPause();
    }

    public void play() {
        onPlay();
    }

    public void updateFft(double[] pcm, double[] fft) {
        updateSpectrum(pcm, fft);
    }

    public void setCoverBitmap(Bitmap bitmap) {
        onAlbumBitmap(bitmap);
    }

    public void setColor(int color) {
        setStyle(color);
    }

    /**
     * Back to the current song's cover and the colours drawn from it.
     */
    public void resetColor() {
        updateAlbumImage();
    }
}
