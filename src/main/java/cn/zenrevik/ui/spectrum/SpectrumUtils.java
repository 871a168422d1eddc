/*
 * Connects playback to a SpectrumView. The constructor reads the saved spectrum id, tells the
 * network info whether FFT data is needed, and builds a SpectrumLayout that it attaches to the
 * view, which starts the view's handler. Pause and play map to the view's pause and resume. Audio
 * buffers are analyzed by SpectrumRenderer and pushed to the view as a waveform and a smoothing
 * level. The current album cover is loaded as a circle-cropped bitmap and handed to the view.
 */
package cn.zenrevik.ui.spectrum;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.player5.ServiceLocator;
import app.config2.PreferenceStore;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import spectrum.SpectrumLayout;
import spectrum.SpectrumRenderer;

public class SpectrumUtils {

    /**
     * Shared load options for every cover request: 500 by 500, ARGB_8888 decoding, PNG compression
     * and a circle crop, with the same resource shown on fallback and on error.
     */
    private static final KwRequestOptions requestOptions =
            new KwRequestOptions()
                    .setOverrideSize(500, 500)
                    .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                    .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                    .setFallbackResource(2131165840)
                    .setErrorResource(2131165840)
                    .circleCrop();
    /**
     * Static, so the constructor's read from preferences and setSpectrumId affect every instance.
     */
    private static String spectrumId;
    private static int spectrumMode;
    private final View hostView;

    private SpectrumView spectrumView;
    /**
     * Set once the cover URL has failed and a new cover has been requested for the current track;
     * a track change resets it, so each track gets one retry.
     */
    private boolean fallbackTried = false;

    private SpectrumLayout layout;
    /**
     * Latest album cover URL from the player state; the image callbacks recheck it before applying
     * a result.
     */
    private String style;
    private long rid;
    private Bitmap albumBitmap;
    private Music currentMusic = null;
    /**
     * Style index from setStyle, reapplied by setupView when it is not 0.
     */
    private int coverUrl = 0;

    public SpectrumUtils(View view) {
        //从配置读取频谱类型id
        spectrumId = PreferenceStore.getString("appconfig", "key_spectrum_id", "pdfmdx0");
        ServiceHub.getNetworkInfo().setFFTDataEnable(isFftDataEnabled());
        hostView = view;
        setupView();
    }

    /**
     * FFT data is needed for every id except the three listed; the check reads the static field,
     * so it reflects the last constructor call or setSpectrumId.
     */
    public static boolean isFftDataEnabled() {
        LogManager.info("SpectrumUtils", "fftDataEnable:" + spectrumId);
        return !"pdfmdx0".equals(spectrumId) &&
                !"pdfmdx18".equals(spectrumId) &&
                !"pdfmdx17".equals(spectrumId);
    }

    /**
     * Runs once the handler reports ready: it refreshes the cover, then calls the view's start,
     * which posts START followed by PAUSE or RESUME.
     */
    private void onPrepared(SpectrumTarget view) {
        LogManager.info("SpectrumUtils", "onPrepared");

        updateAlbumImage();

        if (view != null) {
            view.start();
        }
    }

    /**
     * Updates the shared id and persists it; an existing layout keeps its type until setupView
     * runs again.
     */
    public static void setSpectrumId(String spectrumId) {
        SpectrumUtils.spectrumId = spectrumId;
        LogManager.info("SpectrumUtils", "setSpectrumId:" + spectrumId);
        PreferenceStore.putString("appconfig", "key_spectrum_id", spectrumId, false);
    }

    public void onPause() {
        LogManager.info("SpectrumUtils", "onPause");
        if (spectrumView != null) {
            spectrumView.pause();
        }
    }

    public void onPlay() {
        LogManager.info("SpectrumUtils", "onPlay");
        if (spectrumView != null) {
            spectrumView.resume();
        }
    }

    //频谱 初始化，在创建 SpectrumUtils类时被调用
    public void setupView() {
        spectrumView = hostView.findViewById(R.id.spectrum_view);

        //当频谱View初始化完毕时
        if (spectrumView != null) {
            // The ready callback must be set before attachConfig, because attachConfig passes the
            // view's stored callback to the handler it starts.
            spectrumView.setReadyCallback(new SpectrumHandler.ReadyCallback() {
                @Override
                public void onReady(SpectrumTarget view) {
                    onPrepared(view);
                }
            });
        }

        // The layout is kept across calls, so a repeated setupView updates the same object.
        if (layout == null) {
            layout = new SpectrumLayout();
        }

        if (coverUrl != 0) {
            layout.setStyle(coverUrl);
        }

        LogManager.info("SpectrumUtils", "PrePareId:" + spectrumId);
        // A blank id falls back to type pdfmdx14.
        if (StringUtils.isBlankOrNullText(spectrumId)) {
            layout.setType("pdfmdx14");
        } else {
            layout.setType(spectrumId);
        }

        layout.setOffsetX(2131165845);
        // Loading the cover also sets style synchronously, and the tag check below reads it.
        updateAlbumImage();

        if (StringUtils.isNotEmpty(style)) {
            layout.setTag(style);
        }

        if (null != spectrumView) {
            spectrumView.attachConfig(layout);
        }
    }

    /**
     * Resets the task, stops the handler and its thread, and turns FFT data off; nothing happens
     * when the view was not found.
     */
    public void release() {
        LogManager.info("SpectrumUtils", "release");
        if (spectrumView != null) {
            spectrumView.releaseTask();
            spectrumView.release();
            ServiceHub.getNetworkInfo().setFFTDataEnable(false);
        }
    }

    /**
     * Chooses one of three loads: the built-in image when no track is playing, the built-in image
     * when the track has no cover URL, and otherwise the cover URL. A track change clears
     * fallbackTried. Results arrive asynchronously and are applied only after style is rechecked,
     * so a default image that lands after a URL has been set is dropped.
     */
    public void updateAlbumImage() {

        final Music playingMusic = ServiceHub.getNetworkInfo().getCurrentMusic();
        if (currentMusic == null || !currentMusic.equals(playingMusic)) {
            fallbackTried = false;
            currentMusic = playingMusic;
        }

        LogManager.debug("SpectrumUtils-updateAlbumImage", "updateAlbumImage-isHaveTryAlbumImage:" + fallbackTried);

        style = PlayerStateManager.getInstance().getPlayerState().getAlbumCoverUrl();
        if (playingMusic != null) {
            // With a blank URL the default image is loaded. It is applied only while style is
            // still blank.
            if (StringUtils.isBlankOrNullText(style)) {
                GlideCacheUtil.getViewManager(hostView)
                        .asBitmap()
                        .apply(requestOptions)
                        .loadResource(2131165845)
                        .intoTarget(new ImageTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition<? super Bitmap>
                                    transition) {
                                if (StringUtils.isBlankOrNullText(style)) {
                                    albumBitmap = resource;
                                    if (spectrumView != null) {
                                        spectrumView.setBitmap(albumBitmap, true);
                                    }
                                }
                            }
                        });
            } else {
                GlideCacheUtil.getViewManager(hostView)
                        .asBitmap()
                        .apply(requestOptions)
                        .loadUrl(style)
                        .intoTarget(new ImageTarget<Bitmap>() {
                            @Override
                            public void onPlaceholder(Drawable errorDrawable) {
                                super.onPlaceholder(errorDrawable);
                                setTarget(null);
                                //下载封面失败，如果从新加载，长期获取不到可能陷入死循环
                                LogManager.debug("SpectrumUtils-updateAlbumImage", "cover-onLoadFailed-isHaveTryAlbumImage:" + fallbackTried);
                                // fallbackTried resets only when the playing track changes, so a
                                // track whose cover keeps failing asks the lyric manager for a new
                                // cover just once.
                                if (fallbackTried) {
                                    return;
                                }
                                LogManager.debug("SpectrumUtils-updateAlbumImage", "cover-onLoadFailed-try");
                                fallbackTried = true;
                                ServiceLocator.getLyricMgr().updateCover(playingMusic);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable
                                    ResourceTransition<? super Bitmap> transition) {
                                setTarget(null);
                                LogManager.debug("SpectrumUtils-updateAlbumImage", "cover-load-OK");

                                // A loaded cover is applied without animation whenever style is
                                // not null.
                                if (style != null) {
                                    albumBitmap = resource;
                                    if (spectrumView != null) {
                                        spectrumView.setBitmap(albumBitmap, false);
                                    }
                                }
                            }
                        });
            }
        } else {
            GlideCacheUtil.getViewManager(hostView)
                    .asBitmap()
                    .apply(requestOptions)
                    .loadResource(2131165845)
                    .intoTarget(new ImageTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition<? super Bitmap>
                                transition) {
                            // With no track playing, the default image is applied only while style
                            // is null, and it is applied with animation.
                            if (style == null) {
                                albumBitmap = resource;
                                if (spectrumView != null) {
                                    spectrumView.setBitmap(albumBitmap, true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Applies a bitmap supplied from outside without animation and refreshes style, but only while
     * some track is current.
     */
    public void onAlbumBitmap(Bitmap bitmap) {
        final Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
        LogManager.info("SpectrumUtils", "updateAlbumImage 1  curRid:" + rid + "  music.rid:" +
                (null != music ? music.rid : 0L) + " bitmap:" + bitmap);

        if (music != null) {
            style = PlayerStateManager.getInstance().getPlayerState().getAlbumCoverUrl();
            albumBitmap = bitmap;
            if (spectrumView != null) {
                spectrumView.setBitmap(bitmap, false);
            }
        }
    }

    /**
     * Stores the index so setupView can reapply it; layout already exists here because the
     * constructor always runs setupView.
     */
    public void setStyle(int index) {
        coverUrl = index;
        layout.setStyle(index);
    }

    @SuppressWarnings("Duplicates")
    public void updateSpectrum(double[] pcmSpectrumBuffer, double[] fftSpectrumBuffer) {
        // FFT data takes priority over PCM; when both are null the view receives a null waveform,
        // and the smoothing level is still read.
        double[] spectrum = null;
        if (fftSpectrumBuffer != null) {
            spectrum = SpectrumRenderer.analyze(fftSpectrumBuffer);
        } else {

            if (pcmSpectrumBuffer != null) {
                spectrum = SpectrumRenderer.analyze(pcmSpectrumBuffer);
            }
        }

        if (spectrumView != null) {
            spectrumView.setWaveform(spectrum);
            spectrumView.setSmoothing(SpectrumRenderer.getLevel());
        }
    }

    public static String getSpectrumId() {
        return spectrumId;
    }

    public static int getSpectrumMode() {
        return spectrumMode;
    }

    public static void setSpectrumMode(int mode) {
        SpectrumUtils.spectrumMode = mode;
    }
}
