/*
 * Holds the size and cover geometry of a spectrum view and builds the draw task for the chosen
 * spectrum type. setSize stores the view size, raises a flag when the height changes and keeps the
 * largest height seen. Callers read that flag with isSizeChanged and clear it with
 * resetSizeChanged. updateCoverSize should run after setSize, because it caps the cover by the
 * smaller side of the stored size. createDrawTask passes the stored style into most of the tasks
 * it creates.
 */
package spectrum;

import app.log.LogUtil;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.SpokeSpectrumTask;
import cn.zenrevik.ui.spectrum.drawtask.DotRingSpectrumTask;

import app.spectrum2.ShineDrawTask;
import app.spectrum2.WaveDrawTask;
import app.spectrum2.LineDrawTask;
import app.spectrum2.PetalDrawTask;
import app.spectrum2.DotDrawTask;
import app.spectrum2.ImageDrawTask;
import app.spectrum2.RingDrawTask;
import app.spectrum2.ParticleDrawTask;
import app.spectrum2.DefaultDrawTask;

/**
 * 频谱布局管理类
 * 管理频谱容器的尺寸、布局和绘制任务的创建
 */
public class SpectrumLayout {
    /**
     * Gap in pixels that updateCoverSize keeps between the cover and the smaller side of the view.
     */
    public static final int coverMargin = DensityUtils.dpToPx(7.0f);
    // 布局参数
    private int offsetX;
    /**
     * Color style given to draw tasks by createDrawTask; it is 0 until setStyle is called.
     */
    private int style = 0;
    private int coverSize;        // 封面尺寸
    private int height;
    private String tag;
    private String type;
    private float scale = 1.0f;
    /**
     * A value below 1 means no user size, and updateCoverSize then uses its argument.
     */
    private int userCoverSize;    // 用户设置封面大小
    /**
     * Set by setSize when the height changes; only resetSizeChanged clears it.
     */
    private boolean sizeChanged = false;
    private int width;
    /**
     * Largest height ever passed to setSize; it never shrinks.
     */
    private int maxHeight;

    /**
     * Maps scale to 0..255, e.g. a scale of 0.5 gives 127. A scale at or below 1e-5 is first
     * stored back as 1.0, so a near-zero scale gives full opacity 255 rather than 0.
     */
    public int getAlpha() {
        float value = this.scale;
        if (value <= 1.0E-5f) {
            value = 1.0f;
        }
        this.scale = value;
        return (int) (255.0f * value);
    }

    /**
     * 获取边缘半径
     */
    public float getMarginRadius() {
        // Half the gap between the cover and the smaller side, e.g. a 400×300 view with cover 200
        // gives (300 - 200) / 2 = 50. The result is negative when the cover is larger than that
        // side.
        float diameter;
        int w = this.width;
        int h = this.height;
        if (w < h) {
            diameter = w - this.coverSize;
        } else {
            diameter = h - this.coverSize;
        }
        return diameter / 2.0f;
    }

    /**
     * Selects the task by the exact type string, and an unknown type gives DefaultDrawTask. A null
     * type makes the string switch throw NullPointerException, so setType must be called first.
     */
    public SpectrumDrawTask createDrawTask() {
        String str = this.type;
        switch (str) {
            case "pdfmdx11":
                ShineDrawTask shineDrawTask = new ShineDrawTask();
                shineDrawTask.onColorChanged(style);
                return shineDrawTask;
            case "pdfmdx12":
                SpokeSpectrumTask spokeSpectrumTask = new SpokeSpectrumTask();
                spokeSpectrumTask.onColorChanged(style);
                return spokeSpectrumTask;
            case "pdfmdx13":
                WaveDrawTask waveDrawTask = new WaveDrawTask();
                waveDrawTask.onColorChanged(style);
                return waveDrawTask;
            case "pdfmdx14":
                LineDrawTask lineDrawTask = new LineDrawTask();
                lineDrawTask.onColorChanged(style);
                return lineDrawTask;
            case "pdfmdx15":
                // This task takes the style through applyColor instead of onColorChanged.
                DotRingSpectrumTask dotRingSpectrumDrawTask = new DotRingSpectrumTask();
                dotRingSpectrumDrawTask.applyColor(style);
                return dotRingSpectrumDrawTask;
            case "pdfmdx16":
                PetalDrawTask petalDrawTask = new PetalDrawTask();
                petalDrawTask.onColorChanged(style);
                return petalDrawTask;
            case "pdfmdx17":
                DotDrawTask dotDrawTask = new DotDrawTask();
                dotDrawTask.onColorChanged(style);
                return dotDrawTask;
            // The last three cases and the default receive no style.
            case "pdfmdx18":
                return new ImageDrawTask();
            case "10000":
                return new RingDrawTask();
            case "10001":
                return new ParticleDrawTask();
            default:
                return new DefaultDrawTask();
        }
    }

    /**
     * The user size is used when it is at least 1, otherwise the argument is used. If the layout
     * has a size, the cover is then capped to the smaller side minus coverMargin, e.g. 200 minus
     * coverMargin for a 300×200 view. Before setSize, getMinHalfSize is 0 and no cap applies.
     */
    public void updateCoverSize(int defaultCoverSize) {
        int size = this.userCoverSize;
        if (size < 1) {
            size = defaultCoverSize;
        }
        this.coverSize = size;
        if (getMinHalfSize() > 0.0f && this.coverSize > (getMinHalfSize() * 2.0f) - coverMargin) {
            this.coverSize = (int) ((getMinHalfSize() * 2.0f) - coverMargin);
        }
        LogUtil.logInfo("dyHeight", "最终使用封面大小coverSize:" + this.coverSize + ",用户设置大小：" + this.userCoverSize);
    }

    /**
     * 设置布局尺寸
     */
    public void setSize(int w, int h) {
        // Storing a new width never sets sizeChanged; only a height change does.
        this.width = w;
        if (h != this.height) {
            this.sizeChanged = true;
            LogUtil.logInfo("dyHeight", "控件宽:" + w + ",高：" + h);
        }
        this.height = h;
        this.maxHeight = Math.max(maxHeight, h);
    }

    /**
     * 获取中心点X坐标
     */
    public float getCenterX() {
        return this.width / 2.0f;
    }

    public float getCenterY() {
        return this.height / 2.0f;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * 获取封面半径
     */
    public float getCoverHalfSize() {
        return this.coverSize / 2.0f;
    }

    public int getCoverSize() {
        return this.coverSize;
    }

    public int getHeight() {
        return this.height;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Stays true until resetSizeChanged is called, so a caller can react once to each height
     * change.
     */
    public boolean isSizeChanged() {
        return sizeChanged;
    }

    public void resetSizeChanged() {
        this.sizeChanged = false;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 获取宽高中较小者的一半
     */
    public float getMinHalfSize() {
        int w = this.width;
        int h = this.height;
        // Picks the smaller side, e.g. a 400×300 view gives 300 / 2 = 150.
        int size = w > h ? h : w;
        return size / 2.0f;
    }

    /**
     * 设置频谱类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取频谱类型
     */
    public String getType() {
        return this.type;
    }
}
