/*
 * A TextView that paints two rows of lyrics itself and colors each line as it plays. resume starts
 * a KwTimer at 50 ms; each tick calls onTimer, which posts an invalidate so onDraw runs again, and
 * pause stops the timer. onDraw asks the lyrics manager for its search status, then either draws a
 * status message or calls drawLyrics. drawLyrics gets the current line and its played percentage
 * at the playback position. It draws the line twice under two clips, front color for the sung part
 * and back color for the rest, each with a shadow one pixel lower and to the right. Even-indexed
 * lines sit on the top row at the left, odd ones on the bottom row aligned right, and the other
 * row shows the next line.
 */
package cn.zenrevik.ui.desklyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.unkeep.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import java.util.List;

/**
 * 描述：绘制歌词的TextView
 *
 */
public class DeskLyricView extends TextView implements KwTimer.Listener {
    public static final String TAG = "DeskLyricView";

    private KwTimer timer;

    /**
     * Both arrays are read from resources in initData and indexed by the configured or
     * setter-supplied size and color indexes.
     */
    private int[] arrTsize;// 字体大小
    private int[] arrFrontColor;// 歌词颜色

    /**
     * Besides drawing the sung part, this paint measures every sentence width, so all three paints
     * must share one text size.
     */
    private Paint mMyPaint = null;// 前景画笔
    private Paint mBackPaint = null;// 背景画笔
    private Paint mShadowPaint = null;// 阴影画笔

    /**
     * onDraw skips drawLyrics while this is true; drawLyrics clears it on each return path.
     */
    private boolean mIsDrawing = false;// 用于判断是否处于绘图过程中，true为正在绘图，false为未在绘图

    /**
     * One object reused every frame; getNowPlaying fills in lineIndex and percentage.
     */
    private LyricsDefine.LyricsPlayInfo lyricInfo = new LyricsDefine.LyricsPlayInfo();

    /**
     * Replaced in initData by the configured color; this default is used only when the color array
     * has the wrong length.
     */
    private int mFrontColor = 0xff34a0f0;// 歌词前景色
    private int mBackColor = 0xffffffff;// 歌词背景色
    private int mShadowColor = 0xff272727;// 歌词阴影色
    private float mTextSizef = 0f;// 歌词字体大小
    /**
     * This and the other y values below are pixel positions converted from dp in initData.
     */
    private float mLrcY1 = 0f;// 第一层歌词的y坐标
    private float mLrcY2 = 0f;// 第二层歌词的y坐标
    private float mRectY1 = 0f;// 第一层裁剪矩形的y坐标
    private float mRectY2 = 0f;// 第二层裁剪矩形的y坐标
    private float mMsgY = 0f;// Msg的y坐标

    // 滚动歌词每次的偏移量
    private float offSetX2 = 0;
    /**
     * Horizontal shift of a long top-row line, lowered by 7 px per frame while it scrolls; it is
     * reset to 0 whenever an odd line is current, and offSetX2 likewise for the bottom row.
     */
    private float offSetX1 = 0;

    /**
     * 描述：DeskLyricView的构造函数.
     *
     * @param context 上下文对象的引用
     * @param attrs   属性配置
     */
    public DeskLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initAllPaint();
    }

    /**
     * 描述：DeskLyricView的构造函数.
     *
     * @param context 上下文对象的引用
     */
    public DeskLyricView(Context context) {
        super(context);
        initData(context);
        initAllPaint();
    }

    public DeskLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
        initAllPaint();
    }

    /**
     * 描述：绘制两行歌词.
     *
     * @param canvas Canvas对象引用
     */
    private void drawLyrics(Canvas canvas) {
        // 设置绘图状态为正在绘图状态
        mIsDrawing = true;

        // 获取当前播放的歌曲的歌词
        ILyrics lyrics = ModMgr.getLyricsMgr().getLyrics();

        // 如果歌词为空，绘制中心文字为“正在搜索歌词”的歌词字符串
        if (lyrics == null) {
            mIsDrawing = false;
            canvas.drawText("正在搜索歌词...", 1, mMsgY + 1, mShadowPaint); // 阴影效果
            canvas.drawText("正在搜索歌词...", 0, mMsgY, mMyPaint);
            return;
        }

        // 当前需要绘制的歌词及其索引
        List<String> allSentences = lyrics.getAllSentences();
        // 初始化归一化时间轴数据（具体请查看LyricsPlayInfo数据结构）
        if (!lyrics.getNowPlaying(ModMgr.getPlayControl().getCurrentPos(), lyricInfo)) {
            // 绘制歌词载入信息
            mIsDrawing = false;
            canvas.drawText("正在加载歌词...", 1, mMsgY + 1, mShadowPaint); // 阴影效果
            canvas.drawText("正在加载歌词...", 0, mMsgY, mMyPaint);
            return;
        }

        // lineIndex is used directly as an index into allSentences.
        int lineIndex = lyricInfo.lineIndex;
        String sentence = allSentences.get(lineIndex);

        // 所绘制的句子的长度
        float sentenceLength = getSentenceLength(sentence);

        // 如果句子为偶数句
        if (lineIndex % 2 == 0) {
            // 绘制第一行歌词时把第二行的偏移量还原为0
            offSetX2 = 0;

            // 计算出已播放内容所占的宽度
            float percentage = lyricInfo.percentage * sentenceLength / 100;

            // 如果当前歌词的长度超出屏幕宽度
            if (sentenceLength > getWidth() && lyricInfo.percentage > 30) {
                // 判断是否当前矩形的右边界大于歌词的绘制右边界
                if (((sentenceLength - getWidth()) + offSetX1) > 0) {
                    // The line scrolls left 7 px per frame until its right end reaches the view's
                    // right edge. For example, with a width of 800 and a sentence of 1000, the
                    // offset steps 0, -7, and so on; it stops at -203, the first value where 200 +
                    // offset is no longer positive.
                    offSetX1 -= 7;
                }

                // 填充第一层歌词
                canvas.save();// 首先保存Canvas状态
                // The sung width is percentage * sentenceLength / 100; for example, 40 on a 500 px
                // line gives 200 px. This clip covers 0 to that width, moved by the scroll offset.
                canvas.clipRect(0, 0, percentage + offSetX1, mRectY1);// 然后裁剪矩形
                canvas.drawText(sentence, 1 + offSetX1, mLrcY1 + 1, mShadowPaint); // 绘制阴影效果
                canvas.drawText(sentence, offSetX1, mLrcY1, mMyPaint); // 绘制歌词颜色
                canvas.restore();
                // 填充第二层歌词
                canvas.save();
                // The second clip covers the rest of the line, so one string appears in two
                // colors. The text is drawn twice, not split.
                canvas.clipRect(percentage + offSetX1, 0, sentenceLength, mRectY1);
                canvas.drawText(sentence, 1 + offSetX1, mLrcY1 + 1, mShadowPaint); // 绘制阴影效果
                canvas.drawText(sentence, offSetX1, mLrcY1, mBackPaint); // 绘制背景颜色
                canvas.restore();

            }
            // 平移正常绘制
            else {
                // 填充第一层歌词
                canvas.save();
                // No scrolling here: a line that fits, or one under 30 percent played, starts at x
                // 0.
                canvas.clipRect(0, 0, percentage, mRectY1);
                canvas.drawText(sentence, 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(sentence, 0, mLrcY1, mMyPaint);
                canvas.restore();
                // 填充第二层歌词
                canvas.save();
                canvas.clipRect(percentage, 0, sentenceLength, mRectY1);
                canvas.drawText(sentence, 1, mLrcY1 + 1, mShadowPaint);
                canvas.drawText(sentence, 0, mLrcY1, mBackPaint);
                canvas.restore();
            }

            // 填充当前歌词句的下一句
            if ((lineIndex + 1) < allSentences.size()) {
                // The next line goes on the bottom row, aligned right; an empty sentence shows as
                // dots so the row is not blank.
                String nextSentence = allSentences.get(lineIndex + 1);
                if (nextSentence.equals("")) {
                    nextSentence = "......";
                }

                float position = getPositionToLeft(nextSentence);
                canvas.drawText(nextSentence, position + 1, mLrcY2 + 1, mShadowPaint); // 绘制阴影效果
                canvas.drawText(nextSentence, position, mLrcY2, mBackPaint);
            }
        }
        // 否则第一行歌词显示下一个
        else {
            // For odd lines the current sentence is on the bottom row, aligned right, and the top
            // row shows the next line at x 0.
            offSetX1 = 0;
            // 当前词句句子的位置
            float position = getPositionToLeft(sentence);

            // 计算出已播放内容所占的宽度
            float percentage = lyricInfo.percentage * sentenceLength / 100;

            // 如果当前歌词的长度超出屏幕宽度
            if ((sentenceLength > getWidth()) && (lyricInfo.percentage > 30)) {
                // 判断是否当前矩形的右边界大于歌词的绘制右边界
                if ((sentenceLength - getWidth() + offSetX2) > 0) {
                    offSetX2 -= 7;
                }

                // 填充第一层
                canvas.save();
                // Bottom-row clips span mRectY1 to mRectY2, so they never overlap the top row's 0
                // to mRectY1 band.
                canvas.clipRect(position, mRectY1, position + percentage + offSetX2, mRectY2);
                canvas.drawText(sentence, (offSetX2 + position) + 1, mLrcY2 + 1, mShadowPaint); // 绘制阴影效果
                canvas.drawText(sentence, offSetX2 + position, mLrcY2, mMyPaint);
                canvas.restore();
                // 填充第二层
                canvas.save();
                canvas.clipRect(percentage + position + offSetX2, mRectY1, position + sentenceLength, mRectY2);
                canvas.drawText(sentence, (offSetX2 + position) + 1, mLrcY2 + 1, mShadowPaint); // 绘制阴影效果
                canvas.drawText(sentence, offSetX2 + position, mLrcY2, mBackPaint);
                canvas.restore();

            }
            // 平移正常绘制
            else {
                // 填充第一层
                canvas.save();
                canvas.clipRect(position, mRectY1, position + percentage, mRectY2);
                canvas.drawText(sentence, position + 1, mLrcY2 + 1, mShadowPaint); // 绘制阴影效果
                canvas.drawText(sentence, position, mLrcY2, mMyPaint);
                canvas.restore();
                // 填充第二层
                canvas.save();
                canvas.clipRect(percentage + position, mRectY1, position + sentenceLength, mRectY2);
                canvas.drawText(sentence, position + 1, mLrcY2 + 1, mShadowPaint); // 绘制阴影效果
                canvas.drawText(sentence, position, mLrcY2, mBackPaint);
                canvas.restore();
            }

            // 填充当前歌词句的下一句
            if (lineIndex + 1 < allSentences.size()) {
                String nextSentence = allSentences.get(lineIndex + 1);
                if (nextSentence.equals("")) {
                    nextSentence = "......";
                }
                // The next line is drawn only in back color, with no played part.
                canvas.drawText(nextSentence, 1, mLrcY1 + 1, mShadowPaint); // 绘制阴影效果
                canvas.drawText(nextSentence, 0, mLrcY1, mBackPaint);
            }
        }

        // 绘图结束
        mIsDrawing = false;
    }

    /**
     * 描述：得到便于初始绘图的句子的x坐标.
     *
     * @param sentence 要绘制的句子
     */
    private float getPositionToLeft(String sentence) {
        // Returns the x that makes the trimmed sentence end at the right edge. For example, a
        // width of 800 and a length of 300 gives 500. A sentence at least as wide as the view gets
        // 0.
        float position = 0;
        // 所绘制上层的句子的长度
        float sentenceLength = getSentenceLength(sentence.trim());

        if (sentenceLength < getWidth()) {
            position = getWidth() - sentenceLength;
        }

        return position;
    }

    /**
     * 描述：获得要绘制的句子的长度.
     *
     * @param sentence 要计算长度的句子
     * @return 该句子的长度
     */
    private float getSentenceLength(String sentence) {
        // Measured after trimming, so leading and trailing spaces do not affect alignment or the
        // sung width.
        return mMyPaint.measureText(sentence.trim());
    }

    /**
     * 描述：初始化所有Paint.
     */
    private void initAllPaint() {
        // initData must run first, because these paints read mTextSizef and mFrontColor; every
        // constructor calls the two in that order.
        setFrontPaint();
        setBackPaint();
        setShadowPaint();
    }

    /**
     * 描述：从配置文件读入配置的信息.
     *
     * @param context Context对象的引用
     */
    private void initData(Context context) {
        // The view itself is the listener, so each tick lands in onTimer.
        timer = new KwTimer(this);

        // 初始化所有配置信息的映射表
        arrFrontColor = context.getResources().getIntArray(R.array.desk_lyric_front_color_value);
        arrTsize = context.getResources().getIntArray(R.array.desklyr_text_size_default_value);

        // 根据屏幕的分辨率做适应
        mMsgY = ScreenUtility.dip2px(getContext(), 80.0F); // 显示提示信息文字的Y坐标
        mLrcY1 = ScreenUtility.dip2px(getContext(), 50.0F); // 第一行歌词的Y坐标
        mLrcY2 = ScreenUtility.dip2px(getContext(), 110.0F); // 第二行歌词的Y坐标
        mRectY1 = ScreenUtility.dip2px(getContext(), 60.0F); // 第一行的裁剪矩形的Y坐标位置
        mRectY2 = ScreenUtility.dip2px(getContext(), 120.0F); // 第二行的裁剪矩形Y坐标位置

        // 获得歌词的大小，并添加大小错误检测
        int sizeIndex = (int) ConfMgr.getLongValue("", "desk_lrc_text_size", -1);
        // A configured size index of 0 to 2 picks from arrTsize, and anything else picks index 1.
        // If the array is too short, the catch reloads it and uses the middle entry when there are
        // exactly three, otherwise 25.
        try {
            if (sizeIndex < 0 || sizeIndex > 2) {
                mTextSizef = arrTsize[1];
            } else {
                mTextSizef = arrTsize[sizeIndex];
            }
        } catch (IndexOutOfBoundsException e) {
            arrTsize = context.getResources().getIntArray(R.array.desklyr_text_size_default_value);
            if (arrTsize.length == 3) {
                mTextSizef = arrTsize[1];
            } else {
                mTextSizef = 25.0F;
            }
        }

        // 获得歌词颜色，并添加颜色索引值错误检测
        int colorIndex = (int) ConfMgr.getLongValue("", "desk_lrc_text_color", -1);
        // A configured color index of 0 to 4 picks from arrFrontColor, and anything else picks
        // index 2. If the array is too short, the catch uses index 2 when there are exactly five
        // entries, otherwise a fixed blue.
        try {
            if (colorIndex < 0 || colorIndex > 4) {
                mFrontColor = arrFrontColor[2];
            } else {
                mFrontColor = arrFrontColor[colorIndex];
            }
        } catch (IndexOutOfBoundsException e) {
            arrFrontColor = context.getResources().getIntArray(R.array.desk_lyric_front_color_value);
            if (arrFrontColor.length == 5) {
                mFrontColor = arrFrontColor[2];
            } else {
                mFrontColor = 0xff34a0f0;
            }
        }
    }

    /**
     * 描述：初始化传入的Paint.
     *
     * @param paint 待初始化的Paint
     */
    private void initPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSizef);
    }

    /**
     * 描述：初始化歌词后景画笔.
     */
    private void setBackPaint() {
        if (mBackPaint == null) {
            mBackPaint = new Paint();
        }
        // Antialiasing and size are set before the color; the same steps apply to all three
        // paints.
        initPaint(mBackPaint);
        mBackPaint.setColor(mBackColor);
    }

    /**
     * 描述：初始化歌词前景画笔.
     */
    private void setFrontPaint() {
        if (mMyPaint == null) {
            mMyPaint = new Paint();
        }
        initPaint(mMyPaint);
        mMyPaint.setColor(mFrontColor);
    }

    /**
     * 描述：初始化歌词阴影画笔.
     */
    private void setShadowPaint() {
        if (mShadowPaint == null) {
            mShadowPaint = new Paint();
        }
        initPaint(mShadowPaint);
        mShadowPaint.setColor(mShadowColor);
    }

    /**
     * 描述：刷新这个TextView.
     */
    private void updateLrcView() {
        // postInvalidate queues a redraw and may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Searching shows a search message; INITIALIZATION, FAIL and CANCEL show a default slogan;
        // any other status draws lyrics.
        LyricsDefine.LyricsSearchStatus status = ModMgr.getLyricsMgr().getLyricsSearchStatus();
        if (status == LyricsDefine.LyricsSearchStatus.SEARCHING) {
            canvas.drawText("正在搜索歌词...", 1, mMsgY + 1, mShadowPaint); // 阴影效果
            canvas.drawText("正在搜索歌词...", 0, mMsgY, mMyPaint);
        } else if (status != LyricsDefine.LyricsSearchStatus.INITIALIZATION
                && status != LyricsDefine.LyricsSearchStatus.FAIL
                && status != LyricsDefine.LyricsSearchStatus.CANCEL) {
            if (!mIsDrawing)
                drawLyrics(canvas);
        } else {
            canvas.drawText("听音乐 用酷我", 1, mMsgY + 1, mShadowPaint); // 阴影效果
            canvas.drawText("听音乐 用酷我", 0, mMsgY, mMyPaint);
        }

    }

    @Override
    public void onTimer(KwTimer timer) {
        updateLrcView();
    }

    /**
     * 暂停：桌面歌词停止绘图
     */
    void pause() {
        timer.stop();
    }

    /**
     * 继续：桌面歌词继续绘图
     */
    void resume() {
        // Redraws every 50 ms, about 20 frames a second, which also sets the scroll speed of 7 px
        // per frame.
        timer.start(50);
    }

    /**
     * 描述：设置歌词的颜色.
     *
     * @param index 歌词颜色在颜色列表里面的位置
     */
    public void setLrcColor(int index) {
        // The index goes straight into arrFrontColor with no range check, and only the front paint
        // changes.
        mFrontColor = arrFrontColor[index];
        mMyPaint.setColor(mFrontColor);
        postInvalidate();
    }

    /**
     * 描述：设置歌词的字体大小.
     *
     * @param index 字体大小数组的索引
     */
    public void setTextSize(int index) {
        // All three paints get the new size so the shadow and color layers stay aligned.
        // requestLayout lets the view re-measure.
        mTextSizef = arrTsize[index];
        mMyPaint.setTextSize(mTextSizef);
        mBackPaint.setTextSize(mTextSizef);
        mShadowPaint.setTextSize(mTextSizef);
        postInvalidate();
        requestLayout();
    }
}
