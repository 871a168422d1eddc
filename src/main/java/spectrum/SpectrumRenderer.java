/*
 * Computes spectrum levels from FFT output, places triangle particles on a ring, and clears the
 * drawing canvas. All of its state lives in static fields shared by every caller. computeBands
 * fills two reused arrays and three band levels; getLevel exposes only the overall level, and
 * analyze is the same call as computeBands. emitParticles and initParticle give each particle a
 * random vertex row, size and angle. particleX and particleY turn a particle's offset and angle
 * into canvas coordinates. setFlags chooses how draw clears the canvas.
 */
package spectrum;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.SafeMathUtils;

import java.util.List;
import java.util.Random;

import spinner.TrianglePath;

/**
 * 频谱渲染器
 * 处理频谱数据的计算、粒子效果和绘制清理
 */
public class SpectrumRenderer {
    // 渲染标志
    private static boolean drawEnabled = true;
    /**
     * Read by draw only while drawEnabled is true: true clears the canvas with the PorterDuff
     * CLEAR mode, false draws a transparent color with the default blend.
     */
    private static boolean clearMode = true;
    // 随机数生成器
    private static Random random;

    // 频段电平
    private static float leftLevel;
    /**
     * Set by computeBands over bins 2–31, 48–190 and 2–350; only overallLevel is read, through
     * getLevel.
     */
    private static float rightLevel;
    private static float overallLevel;

    /**
     * The CLEAR transfer mode makes drawRect erase pixels to transparent instead of painting them;
     * drawClip uses this paint.
     */
    public static Paint paint;
    public static RectF clipRect;
    
    // 频谱幅值与归一化结果
    private static double[] magnitudes;
    /**
     * computeBands returns levels itself, so each call overwrites the array that an earlier caller
     * still holds.
     */
    private static double[] levels;

    static {
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(Color.TRANSPARENT);
        clipRect = new RectF();
    }

    // 三角形顶点数据
    private static float[][] colorTable = new float[][]{
        {0, 0,  30, 0, 0, 40},
        {0, 0,  40, 0, 0, 40},
        {0, 0,  60, 0, 0, 30}
    };

    private static int radius = DensityUtils.dpToPx(50.0f);

    /**
     * 发射粒子
     */
    public static void emitParticles(List<TrianglePath> paths,int n, float radius) {
        // 懒加载
        if (random == null) random = new Random();

        // Even angular spacing between n particles, e.g. n = 8 gives 45 degrees.
        float angleStepBase = SafeMathUtils.safeDivideFloat(360f, n);

        for (int x = 0; x < n; x++) {
            // 随机选择一组顶点数据
            int colorIdx = random.nextInt(colorTable.length);

            // 创建 TrianglePath 对象
            TrianglePath path = TrianglePath.create(colorTable[colorIdx]);
            // A null path is skipped, so fewer than n particles may be added.
            if (path == null) continue;

            // 设置属性
            path.setX(random.nextInt(3) + 12); // 12~14
            path.setY(Math.abs(random.nextFloat() * 360));
            path.setStep(random.nextInt(2));
            path.setAlpha(0); // 初始透明

            // 设置距中心的距离
            path.setOffset(radius);

            // 按均分角度叠加随机值，使分布更均匀
            float speed = (x * angleStepBase + random.nextInt(360)) % 360f;
            // particleX and particleY read speed as the angle in degrees. With n = 4, the second
            // particle gets (90 + r) % 360 for a random r in 0..359.
            path.setSpeed(speed);

            paths.add(path);
        }
    }

    public static void draw(Canvas canvas){
        if (drawEnabled) {
            if (clearMode) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } else {
                // Under the default SRC_OVER blend, a fully transparent color leaves the existing
                // pixels unchanged.
                canvas.drawColor(Color.TRANSPARENT);
            }
        } else {
            clipRect.set(0f,0f ,canvas.getWidth() ,canvas.getHeight());
            // A canvas-sized rectangle drawn with the CLEAR paint erases the whole canvas.
            drawClip(canvas, clipRect);
        }
    }

    private static void drawClip(Canvas canvas, RectF rectF) {
        // Empty or inverted rectangles are skipped, e.g. for a zero-sized canvas.
        if (!(rectF.width() <= 0)  &&
                !(rectF.height() <= 0)) {
            canvas.drawRect(rectF, paint);
        }
    }

    /**
     * 计算频谱数据
     */
    public static double[] computeBands(double[] data) {
        if (data == null) return null;
        
        // data holds real and imaginary parts as pairs, and only the first half of the pairs is
        // read, e.g. 2048 values give 512 bins.
        int length = data.length / 2 / 2;
        
        // 初始化数据数组
        if (magnitudes == null ||  magnitudes.length != length) {
            magnitudes = new double[length + 1];
        }

        leftLevel = 0;
        rightLevel = 0;
        overallLevel = 0;
        
        // 计算频谱
        int ai = 0, ai2 = ai + 1;
        int cnt = 0, rightCnt = 0;
        float sum = 0, leftSum = 0, sum2 = 0;

        for (int i = 0; i < length; i++, ai += 2, ai2 += 2) {
            magnitudes[i] = (float) Math.hypot(data[ai], data[ai2]);
            
            float mag1 = (float) (magnitudes[i] * magnitudes[i]);
            
            // Bins 0 and 1 are left out of every sum.
            if (i > 1 && i < 351) sum += mag1;
            if (i > 1 && i < 32) {
                leftSum += mag1;
                cnt++;
            }
            if (i > 47 && i < 191) {
                sum2 += mag1;
                rightCnt++;
            }
        }
        
        // 计算电平
        if (cnt > 0) {
            // The band RMS divided by 32768 is converted to decibels, then mapped so that -127 dB
            // gives 0 and 0 dB gives 1, e.g. an RMS of 32768 gives 1.0.
            float avg = (float) Math.sqrt(SafeMathUtils.safeDivideFloat(leftSum, cnt)) / 32768f;
            double db = 20 * Math.log10(avg);
            leftLevel = ((float) db + 127) / 127;
        }
        
        if (rightCnt > 0) {
            float avg = (float) Math.sqrt(SafeMathUtils.safeDivideFloat(sum2, rightCnt));
            float db = (float) (20 * Math.log10(SafeMathUtils.safeDivideFloat(avg, 32768f)));
            rightLevel = (db + 127) / 127;
        }
        
        // Unlike the two bands, the raw sum of squares goes straight into the logarithm, e.g. a
        // sum of 32768 gives 0 dB and a level of 1.0.
        overallLevel = ((float) (20 * Math.log10(sum / 32768f)) + 127) / 127;
        
        // The extra last slot is never written and stays 0.
        if (levels == null || levels.length != length + 1) levels = new double[length + 1];
        
        // 计算各频点的归一化值，超出 [0, 1) 时取 0
        for (int p = 0; p < length; p++) {
            // The bin level in dB relative to 32768 is mapped so that -100 dB gives 0, e.g. a
            // magnitude of 3276.8 is -20 dB and gives 0.8.
            double level = (20 * Math.log10(magnitudes[p] / 32768) + 100) / 100;
            level = level > 0 ? level : 0;
            levels[p] = level < 1 ? level : 0;
        }
        
        return levels;
    }

    /**
     * 初始化粒子
     */
    public static void initParticle(TrianglePath tp, float offset) {
        // 懒加载随机数生成器
        if (random == null)
            random = new Random();

        int colorIdx = random.nextInt(colorTable.length);

        // 复用已有的 TrianglePath，重新设置顶点数据
        tp.setPoints(colorTable[colorIdx]);
        tp.setOffset(offset);
        tp.setY(Math.abs(random.nextFloat() * 360));
        int intMax = 3;
        int x = random.nextInt(intMax) + 12;  // 生成 12~14 范围的整数
        tp.setX(x);
        tp.setStep(random.nextInt(2));
        tp.setSpeed(Math.abs(random.nextInt(360)));
    }

    /**
     * 设置绘制标志
     */
    public static void setFlags(boolean isDraw, boolean isClear) {
        drawEnabled = isDraw;
        clearMode = isClear;
    }

    /**
     * 获取当前总体电平
     * @return 当前音量电平（负数返回0）
     */
    public static float getLevel() {
        return overallLevel < 0 ? 0 : overallLevel;
    }

    /**
     * 计算粒子X位置
     */
    public static float particleX(TrianglePath tp, float centerX, float centerY) {
        // Converts polar to canvas coordinates, with the offset as the radius and speed as the
        // angle in degrees. For example, offset 100 and speed 90 give (centerX, centerY + 100),
        // which is below the center because canvas y grows downward.
        return (float) (centerX + tp.getOffset() * Math.cos(tp.getSpeed() * Math.PI / 180));
    }

    /**
     * 计算粒子Y位置
     */
    public static float particleY(TrianglePath tp, float centerX, float centerY) {
        return (float) (centerY + tp.getOffset() * Math.sin(tp.getSpeed() * Math.PI / 180));
    }

    /**
     * Shares the static arrays of computeBands.
     */
    public static double[] analyze(double[] bytes) {
        return computeBands(bytes);
    }

}
