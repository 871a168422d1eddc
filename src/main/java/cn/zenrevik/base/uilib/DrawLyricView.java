/*
 * Draws the current song's lyrics as a vertically scrolling list centred on centerY, highlights
 * the line being sung, and turns a vertical drag into a seek position. A TickTimer tick and a
 * music-change message both call onLyricChanged, which polls the lyric manager and player and
 * invalidates only when line, percent, scroll offset or search status changed. onDraw recomputes
 * lyricPosition, starts the line-change animation through updateScrollTarget, and computeScroll
 * advances it. Touch moves go through onDragMove, which maps drag distance to seekTime from the
 * line start times; lifting the finger seeks. onSizeChanged sets centerY before drawing, and
 * release unregisters the listeners and stops the timer.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.ResUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsProgress;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsSearchStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.service.PlayProxy;
import app.player5.ServiceLocator;
import app.player5.ServiceHub;
import app.holder.SlotHolder;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.playcontrol.PlayControl;
import app.base.task.LyricDownloadListener;
import app.event.EmptyKaraokeListener;
import app.playback3.PlayController;
import app.skin.SkinManager;

import java.util.List;

public class DrawLyricView extends View implements View.OnTouchListener, TickTimer.OnTimerListener, LyricDownloadListener {

	public interface OnLyricClickListener {
		void onClick(View v);
	}

	private int lineHeight;     // 每行的高度
	private float textSizeSmall;//小号字体大小
	private float textSizeLarge;
	private int centerY;        // 整个控件垂直居中的位置(为了判断居中)
	/**
	 * Vertical anchor mode read in onSizeChanged: with height 600 and lineHeight 100, 0 gives
	 * centerY 350, 1 (default) gives 300, 2 gives 200 and -1 gives 400.
	 */
	private int gravity = 1;
	/**
	 * Ranges from 0 to lineHeight; lineHeight means settled, with the current row's bottom on
	 * centerY, and 0 means the row was just pushed one line lower and is animating up.
	 */
	private int scrollOffset;   // 相对于中心位置的帧偏移(用作上下滚动动画显示)
	private int lastLine = -1;  // 上一次滚动的行数(用于在一行中滚动时不执行滚动动画)
	@NonNull
	private OverScroller scroller;//滑动器
	private long lastScrollTime;//最后的滚动时间
	private TickTimer lyricScroller;
	private int dragStartLine;
	private int dragStartPos;
	private float dragDistance;
	private int seekTime;
	private float touchStartY;
	private float lastTextPos = -1;
	private Paint normalPaint;
	private Paint highlightPaint;
	private int normalColor;
	private int highlightColor;

	/**
	 * Shared output of Lyrics.updateProgress, written by onDragMove, updateLyricLine, onDraw and
	 * onLyricChanged; percent is used as 0 to 100 for the karaoke split.
	 */
	final LyricsProgress lyricPosition = new LyricsProgress();

	private final TextHelper textHelper = new TextHelper();
	private final Rect lineRect = new Rect();
	private final Rect textBounds = new Rect();

	private boolean dragging = false;

	// 根据控件高度重新计算行高和字号
	private boolean fitLineHeight = false;
	// 当前行切换时做缩放过渡
	private boolean scaleCurrentLine = false;
	/**
	 * Period handed to TickTimer.start each time refreshLyric runs.
	 */
	final int tickInterval = 50;

	private int textColor;
	private int currentLine = -1;

	private boolean ready = false;

	private int alignment = 0;

	private OnTouchListener userTouchListener = null;

	private OnLyricClickListener clickListener;

	LyricsSearchStatus searchStatus = LyricsSearchStatus.INITIALIZATION;


	/**
	 * Colours are read before initPaints because initPaints applies them to the paints; attribute
	 * errors are swallowed so the defaults stay.
	 */
	public DrawLyricView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		normalColor = SkinManager.getInstance().getColor(R.color.kw_main_lyric_unsel_txt_color);
		highlightColor = SkinManager.getInstance().getColor(R.color.kw_fun_lyric_sel_txt_color);
		textColor = SkinManager.getInstance().getColor(R.color.kw_fun_lyric_sel_txt_color);

		final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				R.styleable.DrawLyricView);
		try {
			// Must precede initPaints, which reads alignment once: 1 centres normalPaint's text,
			// any other value left-aligns it.
			setAlignment(typedArray.getInt(1, 0));
			gravity = typedArray.getInt(3, 1);
			fitLineHeight = typedArray.getBoolean(0, false);
			scaleCurrentLine = typedArray.getBoolean(2, true);
		} catch (Exception e) {
		} finally {
			typedArray.recycle();
		}
		initPaints();
	}


	/**
	 * Returns false until the finger has moved 6 px from the down point; the first move past that
	 * resets touchStartY so dragDistance starts at zero and snapshots the start line and position.
	 * Whole dragged lines are truncated toward zero and the remainder gives fraction d; dragging
	 * down moves back in time. Example: lineHeight 100, drag +250 gives nMovedLineCount 2 and d
	 * 0.5, so seekTime lands halfway through the line two above the start line.
	 */
	private boolean onDragMove(float posY) {
		if (!dragging) {
			if (Math.abs(posY - touchStartY) < 6) {
				return false;
			}
			touchStartY = posY;
			dragStartLine = lyricPosition.lineIndex;
			lastTextPos = -(dragStartLine) * lineHeight - scrollOffset + centerY;
			dragStartPos = ServiceHub.getNetworkInfo().getCurrentPos();
			dragging = true;
		}
		dragDistance = posY - touchStartY;
		int nMovedLineCount = (int) (dragDistance) / lineHeight;

		// The remainder keeps dragDistance's sign, which is why d takes its absolute value.
		int yValue = (int) dragDistance % lineHeight;

		Lyrics lyric = ServiceLocator.getLyricMgr().getCurrentLyrics();

		if (lyric == null) {
			return false;
		}
		lyric.updateProgress(ServiceHub.getNetworkInfo().getCurrentPos() + PlayController.getInstance().getDefaultType(),
				lyricPosition);

		List<Integer> lineTimes = lyric.getLineTimes();

		// Targets before the first line clamp to 0, targets past the last line clamp to the
		// duration.
		if ((dragStartLine - nMovedLineCount) < 0) {
			// 进度调到歌曲开头
			seekTime = 0;
			invalidate();
			return true;
		}
		if ((dragStartLine - nMovedLineCount) > lineTimes.size() - 1) {
			// 进度调到歌曲尾部
			seekTime = ServiceHub.getNetworkInfo().getDuration();
			invalidate();
			return true;
		}

		double d = Math.abs(yValue * 1.0 / lineHeight);

		if (dragDistance > 0) {
			// 先处理下拉的情况（进度往前调）
			if (dragStartLine < 0) {
				seekTime = 0;
			} else {
				// Within the start line the position slides back toward the line's start: start
				// 30000, line start 20000, d 0.4 gives 30000 - 4000 = 26000.
				if (nMovedLineCount == 0) {
					// 进度在本行中调
					seekTime = dragStartPos
							- (int) ((dragStartPos - lineTimes.get(dragStartLine)) * d);
				} else {
					int timeAfter;
					if ((dragStartLine - nMovedLineCount) >= lineTimes.size() - 1) {
						// 要调到最后一句了
						timeAfter = ServiceHub.getNetworkInfo().getDuration();
					} else {
						timeAfter = lineTimes.get(dragStartLine - nMovedLineCount + 1);
					}
					int timeBefore = lineTimes.get(dragStartLine - nMovedLineCount);
					// d is measured backward from the end of the target line, which is the next
					// line's start or the duration for the last one.
					seekTime = (int) (timeAfter - (timeAfter - timeBefore) * d);
				}
			}

		} else {
			// 上划(进度往后调)
			if (dragStartLine >= lineTimes.size() - 1) {
				PlayControl pp = ServiceHub.getNetworkInfo();
				if (pp != null) {
					if (nMovedLineCount == 0) {
						// 在最后一句中
						seekTime = dragStartPos
								+ (int) ((pp.getDuration() - dragStartPos) * d);
					} else {
						// 调到最后
						seekTime = pp.getDuration();
					}
				}
			} else {
				if (nMovedLineCount == 0) {
					// 进度在本行中调
					int nextLineTime = lineTimes
							.get(dragStartLine + 1);
					seekTime = dragStartPos
							+ (int) ((nextLineTime - dragStartPos) * d);
				} else {
				// 按目标行的起止时间计算
				int timeAfter;
				if ((dragStartLine - nMovedLineCount) == lineTimes.size() - 1) {
					// 要调到最后一句了
					timeAfter = ServiceHub.getNetworkInfo()
							.getDuration();
				} else {
					timeAfter = lineTimes.get(dragStartLine - nMovedLineCount + 1);
				}
				int timeBefore = lineTimes.get(dragStartLine - nMovedLineCount);
				// nMovedLineCount is negative here, so the target line lies after the start line
				// and d is measured forward from its start.
				seekTime = (int) (timeBefore + (timeAfter - timeBefore) * d);
				}
			}
		}
		invalidate();
		return true;
	}


	/**
	 * While dragging, draws a faint guide line on centerY and the seek time as mm:ss at both
	 * edges; seekTime 125000 gives "02:05".
	 */
	private void drawTime(Canvas canvas) {
		if (dragging) {
			int viewWidth = super.getWidth();
			highlightPaint.setTextAlign(Paint.Align.LEFT);
			int nTextBottom = centerY;
			highlightPaint.setAlpha(150);
			canvas.drawLine(0, nTextBottom, viewWidth - 0,
					nTextBottom, highlightPaint);
			int nSec = (seekTime / 1000) % 60;
			int nMin = seekTime / 60000;
			highlightPaint.setAlpha(255);
			canvas.drawText(StringUtils.format("%02d:%02d", nMin, nSec), 0, nTextBottom - 5,
					highlightPaint);
			highlightPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(StringUtils.format("%02d:%02d", nMin, nSec), viewWidth - 0,
					nTextBottom - 5, highlightPaint);
		}
	}

	/******************************************************
	 * 初始化画笔，把字体的大小计算出来
	 ******************************************************/
	private void initPaints() {
		// This view receives lyric download callbacks and lyricListener receives music changes;
		// release removes both.
		MessageManager.getInstance()
				.addMessageListener(SlotHolder.lyricSlot, this);
		MessageManager.getInstance()
				.addMessageListener(MessageId.karaokeSlot, lyricListener);
		lyricScroller = new TickTimer(this);
		// The cubic curve through (0.3, 0.98) and (1, 1) starts fast and eases out for the
		// 450-unit scroll.
		scroller = new OverScroller(getContext(), PathInterpolatorCompat.
				create(0.3f, 0.98f, 1, 1));
		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setColor(normalColor);
		normalPaint.setStrokeWidth(1);
		if (alignment == 1) {
			normalPaint.setTextAlign(Paint.Align.CENTER);
		} else {
			normalPaint.setTextAlign(Paint.Align.LEFT);
		}
		// Falls back to the second dimension when the first resolves to zero or less;
		// onSizeChanged may rescale it together with both text sizes.
		lineHeight = getResources().getDimensionPixelOffset(
				R.dimen.kw_common_px_70) * 2;
		if (lineHeight <= 0) {
			lineHeight = getResources().getDimensionPixelOffset(
					R.dimen.kw_common_px_18) * 2;
		}
		textSizeLarge = getResources().getDimension(
				R.dimen.kw_common_fs_A);
		textSizeSmall = getResources().getDimension(
				R.dimen.kw_common_px_18);

		normalPaint.setTextSize(textSizeLarge);

		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setColor(textColor);
		highlightPaint.setStrokeWidth(1);
		highlightPaint.setTextAlign(Paint.Align.LEFT);

		// highlightPaint only draws the drag time and guide, so it has its own size with a 10 sp
		// fallback.
		float customFontSize = ResUtil.getDimension(getContext(),
				R.dimen.lyric_game_font_size);
		if (customFontSize > 0.0f) {
			highlightPaint.setTextSize(customFontSize);
		} else {
			highlightPaint.setTextSize(DensityUtils.spToPx(10));
		}
		// super is called because this class overrides setOnTouchListener to store an outside
		// listener, which onTouch then forwards to.
		super.setOnTouchListener(this);
		searchStatus = ServiceLocator.getLyricMgr().getSearchStatus();
		this.refreshLyric();
	}

	/**
	 * Only when updateProgress returns true, jumps straight to the settled offset and records
	 * lastLine so updateScrollTarget does not animate this line.
	 */
	private void updateLyricLine(boolean draw) {
		Lyrics ly = ServiceLocator.getLyricMgr()
				.getCurrentLyrics();
		if (ly == null) {
			return;
		}
		if (!ly.updateProgress(ServiceHub.getNetworkInfo().getCurrentPos() +
				PlayController.getInstance().getDefaultType(), lyricPosition)) {
			return;
		}

		stopScroll();
		scrollOffset = lineHeight;
		lastLine = lyricPosition.lineIndex;
		if (draw) {
			invalidate();
		}
	}

	/**
	 * Animates scrollOffset from 0 to dy over 450 only if the last start was over 450 ms ago;
	 * faster line changes snap to dy capped at lineHeight, so two changes 200 ms apart animate
	 * only the first.
	 */
	private void startScrollAnim(int dx, int dy) {
		if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime > 450) {
			scroller.startScroll(
					0, 0,
					dx, dy,
					450);
			postInvalidateOnAnimation();
		} else {
			stopScroll();
			scrollOffset = dy > lineHeight ? lineHeight : dy;
		}
		lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
	}

	private void updateScrollTarget() {
		if (dragging) {
			stopScroll();
			return;
		}
		int line = lyricPosition.lineIndex;
		if (line == -1) {
			scrollOffset = lineHeight;
			lastLine = 0;
			stopScroll();
		} else if (line != lastLine && line != -1) {
			lastLine = line;
			scrollOffset = 0;
			startScrollAnim(0, lineHeight);
		}
	}

	private void stopScroll() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	/**
	 * Copies the scroller's Y into scrollOffset, capped at lineHeight, and asks for another frame
	 * until the scroller finishes.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrY();

			if (scrollOffset > lineHeight) {
				scrollOffset = lineHeight;
			}

			postInvalidateOnAnimation();
		}
	}

	public void release() {
		MessageManager.getInstance()
				.removeMessageListener(SlotHolder.lyricSlot, this);
		MessageManager.getInstance()
				.removeMessageListener(MessageId.karaokeSlot, lyricListener);
		if (lyricScroller != null) {
			lyricScroller.stop();
		}
		// Nulling the timer keeps a later refreshLyric from restarting it.
		lyricScroller = null;
	}


	/***************************************************
	 * 刷新歌词
	 ***************************************************/
	public void refreshLyric() {
		// ready enables onLyricChanged; the timer is (re)started on every call.
		ready = true;
		if (lyricScroller != null) {
			lyricScroller.start(tickInterval);
		}
		// Below this memory figure the view keeps whole-line mode for good, and later lyric types
		// cannot switch it back.
		if (DeviceUtils2.totalMemory < 450L * 1024L) {
			forceTxtMode = true;
			showLrcMode = true;
		}
		final Lyrics ly = ServiceLocator.getLyricMgr().getCurrentLyrics();
		if (ly != null && !forceTxtMode) {
			// showLrcMode true draws the current line in one colour; false splits it at the sung
			// percent.
			showLrcMode = (ly.getType() == LyricsType.LRC);
		}
		updateLyricLine(false);

		invalidate();
	}

	boolean showLrcMode = false;
	boolean forceTxtMode = false;

	@Override
	protected void onDraw(Canvas canvas) {

		final int w = super.getWidth();
		final int h = super.getHeight();
		drawBackground(canvas);
		normalPaint.setColor(normalColor);
		normalPaint.setAlpha(255);
		highlightPaint.setColor(textColor);
		// Read fresh here, shadowing the cached field that onTouch and onLyricChanged compare
		// against.
		LyricsSearchStatus searchStatus = ServiceLocator
				.getLyricMgr().getSearchStatus();
		if (ServiceHub.getNetworkInfo().getCurrentMusic() == null) {
			searchStatus = LyricsSearchStatus.INITIALIZATION;
		}
		Paint.Align textAlign = normalPaint.getTextAlign();
		int textX = 0;
		if (Paint.Align.CENTER == textAlign) {
			textX = w / 2;
		}
		// Text size, used to lift status messages one text height above centerY.
		float lineheight = normalPaint.getTextSize();
		if (searchStatus == LyricsSearchStatus.SEARCHING) {

			canvas.drawText("正在搜索歌词...",
					textX, centerY - lineheight, normalPaint);
			return;
		} else if (searchStatus == LyricsSearchStatus.INITIALIZATION
				|| searchStatus == LyricsSearchStatus.FAIL
				|| searchStatus == LyricsSearchStatus.CANCEL) {
			canvas.drawText(getResources().getString(R.string.lyric_nofound),
					textX, centerY - lineheight, normalPaint);
			return;
		}
		Lyrics ly = ServiceLocator.getLyricMgr()
				.getCurrentLyrics();
		if (ly == null) {
			return;
		}
		// 根据歌词从屏幕上方某处开始往屏幕底部，全部循环一遍打印
		List<String> txts = ly.getLineTexts();
		if (txts == null || txts.isEmpty()) {
			canvas.drawText(getResources().getString(R.string.lyric_nofound),
					textX, centerY - lineheight, normalPaint);
			return;
		}

		// TXT lyrics show only their first line, unscrolled.
		if (ly.getType() == LyricsType.TXT) {
			if (txts.isEmpty() || txts.get(0) == null || txts.get(0).length()==0) {
				canvas.drawText(getResources().getString(R.string.lyric_nofound),
						textX, centerY - lineheight, normalPaint);
			} else {
				canvas.drawText(txts.get(0),
						textX, centerY - lineheight, normalPaint);
			}
			return;
		}

		int nCurrentLine;

		// While dragging, progress is taken at seekTime so the highlighted row is the one the seek
		// would reach.
		if (dragging) {
			// 拖动中，根据拖动过程中计算的Y值伪计算进度
			lineRect.set(0, (int) (lastTextPos + dragDistance), w,
					(int) (lastTextPos + dragDistance + lineHeight));
			ly.updateProgress(seekTime, lyricPosition);
			nCurrentLine = lyricPosition.lineIndex;
		} else {
			ly.updateProgress(ServiceHub.getNetworkInfo().getCurrentPos() + PlayController.getInstance().getDefaultType(),
					lyricPosition);
			nCurrentLine = lyricPosition.lineIndex;
			if (lastTextPos != -1) {
				lastTextPos = -1;
			}
			updateScrollTarget();
			int top = centerY - (nCurrentLine) * lineHeight - scrollOffset;
			lineRect.set(0, top, w, top + lineHeight);
		}

		currentLine = nCurrentLine;
		int lineNum = -1;

		for (String sString : txts) {
			lineNum++;

			// Rows above the view are skipped but still advance; the loop ends once a row starts
			// more than a line below the bottom.
			if (lineRect.bottom < 0) {
				lineRect.offset(0, lineHeight);
				continue;
			}

			if (lineRect.top - lineHeight > h) {
				break;
			}

			drawLine(canvas, lineRect);

			int left = lineRect.left;
			if (textAlign == Paint.Align.CENTER) {
				left = (lineRect.left + lineRect.right) / 2;
			}

			if (lineNum == nCurrentLine) {
				normalPaint.setColor(highlightColor);
				boolean flag = (scaleCurrentLine && !dragging);
				if (flag) {
					normalPaint.setTextSize(textSizeLarge);
					// Distance of the row from centerY in lines, capped at 1: just after a change
					// it is 0 (scale 1), settled it is 1 (scale textSizeSmall/textSizeLarge);
					// halfway with sizes 40 and 30 gives 35/40.
					float progress = Math.abs(centerY - lineRect.top)
							* 1.0f / lineHeight;
					if (progress > 1f) {
						progress = 1f;
					}
					float scale = (textSizeSmall - textSizeLarge) * progress + textSizeLarge;
					scale = scale / textSizeLarge;
					canvas.save();
					float offsetY = lineRect.centerY();
					float offsetX = 0;
					if (textAlign == Paint.Align.CENTER) {
						offsetX = w / 2.0f;
					} else if (textAlign == Paint.Align.RIGHT) {
						offsetX = (float) w;
					}
					// Scales about the row's vertical centre and its alignment edge so the text
					// stays anchored.
					canvas.scale(scale, scale, offsetX, offsetY);
				} else {
					normalPaint.setTextSize(textSizeSmall);
				}
				textHelper.setBounds(lineRect);
				textHelper.setPaint(normalPaint);
				textHelper.compute();
				if (showLrcMode) {
					canvas.drawText(sString, left, textHelper.baselineY, normalPaint);
				} else {
					// Remembered so onLyricChanged can spot percent changes and redraw.
					lyricLine = lyricPosition.percent;
					// 按播放进度裁剪，已唱部分用高亮色、其余部分用普通色分两次绘制
					canvas.save();
					normalPaint.getTextBounds(sString, 0, sString.length(),
							textBounds);
					int textWidth = textBounds.width();
					// Split x: text width 400 at 25 percent puts it 100 px past the row's left;
					// the centred branch starts from the text's left edge instead.
					int right = lineRect.left
							+ ((textWidth * lyricPosition.percent) / 100);
					if (textAlign == Paint.Align.CENTER) {
						// 在中间对齐时，需要算出正确的坐标
						right = ((lyricPosition.percent * textWidth) / 100)
								+ (lineRect.left + lineRect.right - textWidth) / 2;
					}

					// The clip reaches a line above and below so glyph tops, tails and scaled text
					// are not cut.
					textBounds.set(lineRect.left, lineRect.top - lineHeight,
							right, lineRect.top + lineHeight);
					canvas.clipRect(textBounds);
					canvas.drawText(sString, left, textHelper.baselineY, normalPaint);
					canvas.restore();

					normalPaint.setColor(normalColor);

					canvas.save();
					textBounds.set(right, lineRect.top - lineHeight,
							lineRect.right, lineRect.top + lineHeight);
					canvas.clipRect(textBounds);
					canvas.drawText(sString, left, textHelper.baselineY, normalPaint);
					canvas.restore();
				}
				if (flag) {
					canvas.restore();
				}
			} else {
				normalPaint.setColor(normalColor);
				normalPaint.setTextSize(textSizeLarge);
				textHelper.setBounds(lineRect);
				textHelper.setPaint(normalPaint);
				textHelper.compute();
				// The previous row scales the other way, from textSizeSmall at the moment of
				// change up to full size once it sits two lines above centerY.
				boolean flag = (scaleCurrentLine && !dragging && (nCurrentLine - 1) == lineNum);
				if (flag) {
					float progress = Math.abs(centerY - lineHeight - lineRect.top)
							* 1.0f / lineHeight;
					if (progress > 1f) {
						progress = 1f;
					}
					float scale = textSizeSmall - (textSizeSmall - textSizeLarge) * progress;
					scale = scale / textSizeLarge;
					canvas.save();
					float offsetY = lineRect.centerY();
					float offsetX = 0;
					if (textAlign == Paint.Align.CENTER) {
						offsetX = w / 2.0f;
					} else if (textAlign == Paint.Align.RIGHT) {
						offsetX = (float) w;
					}
					canvas.scale(scale, scale, offsetX, offsetY);
				}
				canvas.drawText(sString, left, textHelper.baselineY, normalPaint);
				if (flag) {
					canvas.restore();
				}
			}

			lineRect.offset(0, lineHeight);
		}

		drawTime(canvas);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int visibleHeight = super.getHeight() + 0;
		if (gravity == 0) {
			centerY = 0 + visibleHeight / 2 + lineHeight / 2;
		} else if (gravity > 0) {
			centerY = 0 + visibleHeight / 2 - lineHeight * (gravity - 1);
		} else {
			centerY = 0 + visibleHeight / 2 - lineHeight * (gravity);
		}
		// Rescales rows to fit the height, and both text sizes by the same ratio. With gravity 0,
		// height 600 and lineHeight 140, 4 rows fit with 40 left, so 600/5 = 120 is used; an even
		// row count always becomes odd so a row can be centred.
		if (fitLineHeight && visibleHeight > 0) {
			int newLineHeight;
			if (gravity == 0) {
				int additionLineHeight = visibleHeight % lineHeight;
				int totalLine = visibleHeight / lineHeight;
				if (totalLine % 2 == 0) {
					if (additionLineHeight < lineHeight / 3 && totalLine > 4) {
						newLineHeight = visibleHeight / (totalLine - 1);
					} else {
						newLineHeight = visibleHeight / (totalLine + 1);
					}
				} else {
					newLineHeight = visibleHeight / totalLine;
				}
			} else {
				int additionLineHeight = visibleHeight / 2 % lineHeight;
				int totalLine = visibleHeight / lineHeight;
				// A half-height remainder of at least half a line, or no whole row, adds one more
				// row.
				if (additionLineHeight >= lineHeight / 2 || totalLine == 0) {
					newLineHeight = visibleHeight / (totalLine + 1);
				} else {
					newLineHeight = visibleHeight / totalLine;
				}
			}
			if (newLineHeight > visibleHeight) {
				newLineHeight = visibleHeight;
			}
			float amend = (float) newLineHeight / (float) lineHeight;
			lineHeight = newLineHeight;
			textSizeLarge *= amend;
			textSizeSmall *= amend;
		}
	}


	/**
	 * onTouchHandled stops the outside listener getting the event twice; the finally block
	 * forwards every other event, early returns included. DOWN returns true to receive the rest of
	 * the gesture, MOVE drags only when the cached status is SUCCESS, and UP either clicks or ends
	 * the drag and seeks while playing.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		onTouchHandled = false;
		try {
			Lyrics ly = ServiceLocator.getLyricMgr()
					.getCurrentLyrics();
			if (ly == null) {
				if (userTouchListener != null) {
					onTouchHandled = true;
					handled = userTouchListener.onTouch(view, event);
				}
				return handled;
			}
			List<String> txts = ly.getLineTexts();
			if (txts == null || txts.isEmpty()) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!dragging) {
					stopScroll();
					touchStartY = event.getY();
				}
				return true;

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (searchStatus != LyricsSearchStatus.SUCCESS) {
					return false;
				}
				return handled = onDragMove(event.getY());

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!dragging) {
					if (clickListener != null) {
						clickListener.onClick(this);
					}
				} else {
					dragging = false;
					if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING) {
						ServiceHub.getNetworkInfo().seek(seekTime);
					}
					invalidate();
					return true;
				}
			}
		} finally {
			if (userTouchListener != null && !onTouchHandled) {
				userTouchListener.onTouch(this, event);
			}
		}

		return handled;
	}

	@Override
	public void onLyricDownloadStatus(DownloadStatus status, String error) {

	}

	@Override
	public void onLyricDownloadResult(DownloadStatus status,
									  Lyrics lyrics,
									  Lyrics lyricsOld,
									  boolean isFileExist) {
		if (forceTxtMode) {
			return;
		}
		// The display mode follows lyricsOld's type, and only after a successful download.
		if (status == DownloadStatus.SUCCESS && lyricsOld != null) {
			showLrcMode = (lyricsOld.getType() == LyricsType.LRC);
			invalidate();
		}
	}

	/**
	 * Picks one of two colour resource ids per colour, looked up through SkinManager;
	 * highlightColor and textColor share an id.
	 */
	public void setNightMode(boolean isNightMode) {
		normalColor = SkinManager.getInstance().getColor(isNightMode ? 2131034655 : 2131034185);
		highlightColor = SkinManager.getInstance().getColor(isNightMode ? 2131034659 : 2131034189);
		textColor = SkinManager.getInstance().getColor(isNightMode ? 2131034659 : 2131034189);
		invalidate();
	}

	/**
	 * Only stored; normalPaint's alignment is set from it in initPaints alone.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}


	/**
	 * Keeps the outside listener for onTouch to forward to, so this view's own handling stays in
	 * place.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		userTouchListener = l;
	}

	@Override
	public void onTick(TickTimer timer) {
		onLyricChanged();
	}

	/**
	 * Gate order matters: nothing before refreshLyric, TXT always redraws, drags are redrawn by
	 * onDragMove, a search-status change redraws and updates the cache, and otherwise a redraw
	 * happens only when line or percent changed or the scroll has not settled.
	 */
	public void onLyricChanged() {
		if (!ready) {
			return;
		}
		Lyrics ly = ServiceLocator.getLyricMgr()
				.getCurrentLyrics();
		if (ly != null && ly.getType() == LyricsType.TXT) {
			invalidate();
			return;
		}
		if (dragging) {
			return;
		}
		if (searchStatus != ServiceLocator
				.getLyricMgr().getSearchStatus()) {
			searchStatus = ServiceLocator
					.getLyricMgr().getSearchStatus();
			invalidate();
			return;
		}

		if (searchStatus == LyricsSearchStatus.SUCCESS) {
			if (ly == null) {
				return;
			}
			if (!ly
					.updateProgress(
							ServiceHub.getNetworkInfo().getCurrentPos() + PlayController.getInstance().getDefaultType(),
							lyricPosition)) {
				invalidate();
				return;
			}
			if (lyricPosition.lineIndex != currentLine
					|| scrollOffset != lineHeight
					|| lyricPosition.percent != lyricLine) {
				lyricLine = lyricPosition.percent;
				currentLine = lyricPosition.lineIndex;
				invalidate();
			}
		}
	}

	/**
	 * Last percent drawn or seen, compared in onLyricChanged.
	 */
	int lyricLine = 0;

	private void drawBackground(Canvas canvas) {

	}

	private void drawLine(Canvas canvas, Rect lineRect) {

	}


	/**
	 * Works out a baseline that centres text vertically in bounds: top 200, height 100, ascent -30
	 * and descent 8 give 200 + 50 + 11 = 261; it is -1 without a paint or with empty bounds.
	 */
	static class TextHelper {
		Rect bounds = null;
		Paint p = null;
		float baselineY = -1;

		public void setBounds(Rect bounds) {
			this.bounds = bounds;
		}

		public void setPaint(Paint p) {
			this.p = p;
		}

		public void compute() {
			if (p == null) {
				baselineY = -1;
				return;
			}
			if (bounds.isEmpty()) {
				baselineY = -1;
				return;
			}
			float baseline = bounds.height() / 2.0f
					- (p.descent() + p.ascent()) / 2.0f;
			baselineY = bounds.top + baseline;
		}
	}

	boolean lyricsChanged = false;

	/**
	 * A music change redraws right away instead of waiting for the next tick.
	 */
	private final EmptyKaraokeListener lyricListener = new EmptyKaraokeListener() {

		@Override
		public void onMusicChanged(Music currMusic) {
			onLyricChanged();
		}

	};

	private boolean onTouchHandled = false;
}
