/*
 * Draws the current song's lyrics as a vertically scrolling list. The line being played is
 * anchored at mid-height and highlighted, either as a whole line or left-to-right by playback
 * percentage. init subscribes to lyrics, main-layout and play-control notifications and creates a
 * timer. While the lyric tab is shown, the timer calls UpdateView every 50 ms, and UpdateView
 * invalidates only when something visible changed. A vertical drag maps finger distance to a
 * playback time between lyric start times, and lifting the finger seeks there. onDraw and Draging
 * share prePlayPos, scrollOffset and startpos, so the dragged text starts exactly where the last
 * frame left it.
 */
package cn.zenrevik.ui.nowplaying;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.KwTimer.Listener;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.core.observers.IMainLayoutObserver;
import cn.zenrevik.core.observers.ext.MainLayoutObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.unkeep.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsListItem;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsSearchStatus;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.ui.topbar.TopBarController;

import java.util.List;

public class DrawLyricView extends View implements OnTouchListener, Listener,
		ILyricsObserver {
	static final String Tag = "DrawLyricView";
	final int Lyric_Status_None = 0;
	final int Lyric_Status_Search = 1;
	final int Lyric_Status_Ready = 2;
	/**
	 * Pixels added to scrollOffset on each frame until it reaches lineHeight, which makes a new
	 * line slide up into place.
	 */
	final int SCROLL_INCREMENT = 4;
	private Rect rcDrawLine = new Rect();
	/**
	 * Row pitch in pixels, set to the pixel size of twice the text size.
	 */
	private int lineHeight;
	/**
	 * Ranges from 0 to lineHeight. It is reset to 0 when the line changes, and lineHeight means
	 * the slide has finished.
	 */
	private int scrollOffset;
	private Paint lyricPaint;
	/**
	 * Line index seen by the latest onDraw or UpdateView; UpdateView compares against it to decide
	 * whether to redraw.
	 */
	private int curPlayPos;
	/**
	 * Line index the layout is anchored to; -1 until a line has been found.
	 */
	private int prePlayPos = -1;

	/* surport drag lyric */
	private int dragStartTime;
	private int dragStartPos; /* lyric line position at drag time */
	/**
	 * Playback time in ms chosen by the drag, shown on the guide line and passed to seek on
	 * release.
	 */
	private int dragCurTime;
	private boolean bDragLyric = false;
	private float dragStartY;
	/**
	 * Signed finger travel since the drag began; a positive value means the finger moved down,
	 * toward earlier lines.
	 */
	private float draglength;
	private Paint dragPaint;

	KwTimer timer;
	final int TIME_INTER = 50;
	int ntimeFloat = -1;

	/* status */
	private boolean bRunning = false;

	public DrawLyricView(Context context) {
		super(context);
		init();
	}

	public DrawLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Mirrors the top bar selection; the view only runs while this equals the lyric tab.
	 */
	int nCurTab = -1;
	/**
	 * True draws the whole current line in the highlight colour; false highlights it progressively
	 * by percentage.
	 */
	boolean bLineLyric = false; /* lyric type */
	/**
	 * Set on low-memory devices so that lyric downloads cannot switch bLineLyric back off.
	 */
	boolean bMustLineLyric = false; /* must display line lyric */
	/* lyric search status */
	LyricsSearchStatus lyricstatus = LyricsSearchStatus.INITIALIZATION;
	private float startDragTopY = -1;
	LyricsDefine.LyricsPlayInfo lyricInfo = new LyricsDefine.LyricsPlayInfo();
	/**
	 * Vertical anchor. onDraw sets it to half the height plus lineHeight, and getDirtyRc
	 * overwrites it with half the height.
	 */
	int startpos;
	Rect dirtyRc = new Rect(); /* position rectangle for lyric display */
	Rect rcText = new Rect();
	boolean bfullMode = false;

	/**
	 * Observers are attached and the timer is created before resume or pause runs, because both of
	 * those touch the timer.
	 */
	private void init() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LYRICS,
				this);
		MessageManager.getInstance().attachMessage(
				MessageID.OBSERVER_MAINLAYOUT, mLayoutObserver);
		MessageManager.getInstance().attachMessage(
				MessageID.OBSERVER_PLAYCONTROL, playControlObserver);

		timer = new KwTimer(this);

		// 歌词画笔
		lyricPaint = new Paint();
		lyricPaint.setAntiAlias(true);
		lyricPaint.setColor(Color.BLACK);
		lyricPaint.setStrokeWidth(1);
		lyricPaint.setTextAlign(Align.CENTER);

		// Falls back to 18 when the resource is missing or not positive.
		int textSize = 18;
		try {
			textSize = getContext().getResources().getInteger(
					R.integer.lyric_textSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (textSize <= 0)
			textSize = 18;

		// If the sp conversion yields 0, lineHeight becomes the unscaled value, so later divisions
		// by lineHeight stay valid.
		lineHeight = ScreenUtility.sp2px(textSize * 2);
		if (lineHeight <= 0)
			lineHeight = textSize * 2;
		// Starting at lineHeight means no slide animation is pending.
		scrollOffset = lineHeight;

		ModMgr.getLyricsMgr().setTextSize(textSize);
		lyricPaint.setTextSize(ScreenUtility.sp2px(textSize));

		/* drag paint */
		dragPaint = new Paint();
		dragPaint.setAntiAlias(true);
		dragPaint.setColor(Color.WHITE);
		dragPaint.setStrokeWidth(1);
		dragPaint.setTextAlign(Align.LEFT);
		dragPaint.setTextSize(ScreenUtility.sp2px(10));

		this.setOnTouchListener(this);
		// Initial running state follows whichever tab is already selected.
		lyricstatus = ModMgr.getLyricsMgr().getLyricsSearchStatus();
		nCurTab = TopBarController.currentTab;
		if (nCurTab == TopBarController.Tab_Lyric) {
			resume();
		} else {
			pause();
		}
	}

	/**
	 * Detaches all three observers and stops the timer, so no further ticks reach UpdateView.
	 */
	public void release() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LYRICS,
				this);
		MessageManager.getInstance().detachMessage(
				MessageID.OBSERVER_MAINLAYOUT, mLayoutObserver);
		MessageManager.getInstance().detachMessage(
				MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
		if(timer != null) {
			timer.stop();
		}
		timer = null;
	}

	// 设置拖动
	private boolean Draging(float yPos) {
		boolean bDraging = false;

		if (!bDragLyric) {
			// just startup need reset drying postion
			if (Math.abs(yPos - dragStartY) < 6) {
				return bDraging;
			}

			dragStartY = yPos;
			// Uses the same row formula as onDraw, so the first dragged frame draws the text where
			// it already was.
			startDragTopY = -prePlayPos * lineHeight - scrollOffset + startpos;
			dragStartPos = prePlayPos;
			dragStartTime = ModMgr.getPlayControl().getCurrentPos();
			bDragLyric = true;
		}

		draglength = yPos - dragStartY;

		// Both values are truncated toward zero, so their signs follow draglength. With lineHeight
		// 72 and draglength 100, sub is 1 and subfloat is 28, which gives fRate ≈ 0.39.
		int sub = (int) draglength / lineHeight;
		int subfloat = (int) draglength % lineHeight;

		ILyrics lyrics = ModMgr.getLyricsMgr().getExtLyrics();
		if (lyrics != null) {
			lyrics.getNowPlaying(ModMgr.getPlayControl().getCurrentPos(),
					lyricInfo);
			List<Integer> listStartTime = lyrics.getSenStartTime();
			// Dragging down lowers the index (earlier lines). Running past either end clamps the
			// time to 0 or to the track duration.
			int curPos = dragStartPos - sub;
			if (curPos < 0) {
				dragCurTime = 0;
				invalidate();
				bDraging = true;
			} else if (curPos > listStartTime.size() - 1) {
				dragCurTime = ModMgr.getPlayControl().getDuration();
				invalidate();
				bDraging = true;
			} else {
				double fRate = Math.abs(subfloat * 1.0 / lineHeight);
				// For a downward drag the time moves backward. Within the first row it
				// interpolates from dragStartTime toward the start of the starting line; otherwise
				// it goes from the next line's start (or the duration) back toward curPos's start.
				// For example, curPos starting at 10000, the next line at 14000 and fRate 0.25
				// give 13000.
				if (draglength > 0) {
					if (dragStartPos < 0) { // first line
						dragCurTime = 0;
					} else {
						if (sub == 0) { // 拖动微调
							dragCurTime = dragStartTime
									- (int) ((dragStartTime - listStartTime
											.get(dragStartPos)) * fRate);
						} else { // 大于当前行的上面的歌词
							curPos = dragStartPos - sub;
							int diffTime = 0;
							int curLineTime = 0;
							if (curPos >= listStartTime.size() - 1) {
								diffTime = ModMgr.getPlayControl()
										.getDuration();
							} else {
								diffTime = listStartTime.get(curPos + 1);
							}
							curLineTime = listStartTime.get(curPos);

							dragCurTime = (int) (diffTime - (diffTime - curLineTime)
									* fRate);
						}
					}
				} else {
					// For an upward drag the time moves forward. From the last line it moves
					// toward the duration, and once more than a full row has been dragged it
					// becomes the duration itself.
					if (dragStartPos >= listStartTime.size() - 1) {
						IPlayControl control = ModMgr.getPlayControl();
						if (control != null) {
							if (sub == 0) { // 最后一行的下面，微调
								dragCurTime = dragStartTime
										+ (int) ((control.getDuration() - dragStartTime) * fRate);
							} else {
								dragCurTime = control.getDuration();
							}
						}
					} else {
						int base = 0;
						int curLineTime = 0;
						// Within the first row, the time interpolates from dragStartTime toward
						// the next line's start. Beyond that, it runs from curPos's start toward
						// the following start, or toward the duration when curPos is the last
						// line.
						if (sub == 0) {
							base = dragStartTime;
							curLineTime = listStartTime.get(dragStartPos + 1);
							dragCurTime = base + (int) ((curLineTime - base) * fRate);
						} else {
						curLineTime = listStartTime.get(curPos);
						if (curPos == listStartTime.size() - 1) {
							dragCurTime = (int) (curLineTime
									+ (ModMgr.getPlayControl()
											.getDuration() - curLineTime) * fRate);
						} else {
							dragCurTime = (int) (curLineTime
									+ (listStartTime.get(curPos + 1) - curLineTime) * fRate);
						}
						}
					}
				}

				bDraging = true;
				invalidate();
			}
		}

		return bDraging;
	}

	// 绘制拖动的指示线
	private void DrawDragLine(Canvas canvas) {
		if (bDragLyric) {
			int viewlength = super.getWidth();
			dragPaint.setTextAlign(Align.LEFT);

			int y = startpos - lineHeight / 2;
			int intertime = 0;
			dragPaint.setAlpha(150);
			canvas.drawLine(intertime, y, viewlength - intertime, y, dragPaint);
			int sec = 0, min = 0;
			sec = (dragCurTime / 1000) % 60;
			min = dragCurTime / (1000 * 60);
			dragPaint.setAlpha(255);
			canvas.drawText(String.format("%02d:%02d", min, sec), intertime,
					y - 5, dragPaint);
			dragPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(String.format("%02d:%02d", min, sec), viewlength
					- intertime, y - 5, dragPaint);
		}
	}

	// 获取需要绘制歌词的区域
	private Rect getDirtyRc() {
		int maxlyirclength = 0;
		int viewlength = super.getWidth();
		int viewheight = super.getHeight();
		startpos = super.getHeight() / 2;
		Rect rc = null;

		ILyrics lyrics = ModMgr.getLyricsMgr().getExtLyrics();
		if (lyrics != null
				&& lyrics.getNowPlaying(
						ModMgr.getPlayControl().getCurrentPos(), lyricInfo)) {
			List<String> listSentences = lyrics.getAllSentences();
			int playlineIndex = lyricInfo.lineIndex;
			// Number of rows that fit above the anchor, and below it plus a margin of 3.
			int top = startpos / lineHeight + 1;
			int bottom = (viewheight - startpos) / lineHeight + 3;
			int allsize = listSentences.size();

			int topPos = 0; // get line start postion
			int bottomPos = 0; // get line end postion

			// When the line has changed, the range starts at the earlier of the windows around the
			// old and new lines.
			if (prePlayPos != playlineIndex) {
				int top2 = Math.max(0, prePlayPos - top + 1);
				int bottom2 = Math.min(allsize, prePlayPos + bottom);
				int top3 = Math.max(0, playlineIndex - top + 1);
				int bottom3 = Math.min(allsize, playlineIndex + bottom);
				topPos = Math.min(top2, top3);
				bottomPos = Math.min(bottom2, bottom3);
			} else {
				topPos = Math.max(0, playlineIndex - top + 1);
				bottomPos = Math.min(allsize, playlineIndex + bottom);
			}

			int i = -1;
			for (String item : listSentences) {
				i++;
				if (i < topPos) {
					continue;
				} else if (i > bottomPos) {
					break;
				}

				// Keeps a running maximum of the measured widths, adding one pixel at each visited
				// line.
				int length = (int) (Math.max(lyricPaint.measureText(item),
						maxlyirclength)) + 1;
				maxlyirclength = length;
			}

			rc = dirtyRc;
			rc.set((viewlength - maxlyirclength) / 2, 0,
					(viewlength + maxlyirclength) / 2, viewheight);
		}

		return rc;
	}

	public boolean isDragging() {
		return bDragLyric;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int NOTEXT = 0;
		int viewlength = super.getWidth();
		int viewheight = super.getHeight();
		// With NOTEXT at 0, this is half the height plus one row; the settled current line's
		// baseline ends up at mid-height.
		startpos = (viewheight - NOTEXT) / 2 + NOTEXT + lineHeight;

		lyricPaint.setColor(Color.WHITE);
		lyricPaint.setAlpha(255);
		LyricsSearchStatus status = ModMgr.getLyricsMgr()
				.getLyricsSearchStatus();

		// With nothing playing, the placeholder text is shown whatever the search status is.
		if(ModMgr.getPlayControl().getNowPlayingMusic() == null){
			status = LyricsSearchStatus.INITIALIZATION;
		}
		if (status == LyricsSearchStatus.SEARCHING) {
			canvas.drawText("正在搜索歌词...", viewlength / 2, startpos, lyricPaint);
		} else if (status == LyricsSearchStatus.INITIALIZATION
				|| status == LyricsSearchStatus.FAIL
				|| status == LyricsSearchStatus.CANCEL) {
			canvas.drawText("听音乐 用酷我", viewlength / 2, startpos, lyricPaint);
		} else {
			ILyrics lyrics = ModMgr.getLyricsMgr().getExtLyrics();
			if (lyrics != null) {
				List<String> listSentences = lyrics.getAllSentences();

				int curPos = -1;
				// While dragging, rows follow the finger from the drag anchor, and the highlighted
				// line is the one containing dragCurTime.
				if (bDragLyric) {
					rcDrawLine.set(0, (int) (startDragTopY + draglength),
							viewlength, (int) (startDragTopY + draglength + lineHeight));
					lyrics.getNowPlaying(dragCurTime, lyricInfo);
					curPos = lyricInfo.lineIndex;
				} else {
					int offset = NOTEXT;
					lyrics.getNowPlaying(
							ModMgr.getPlayControl().getCurrentPos(), lyricInfo);
					int playlinepos = lyricInfo.lineIndex;
					// A line change restarts the slide from 0 unless a drag anchor is still set.
					// This keeps the view from animating right after a seek.
					if (playlinepos != prePlayPos) {
						prePlayPos = playlinepos;
						if (startDragTopY == -1) {
							scrollOffset = 0;
						}
					}

					// Before the first line there is nothing to slide.
					if (playlinepos == -1)
						scrollOffset = lineHeight;
					curPos = playlinepos;

					// The anchor is cleared after the first frame following a drag, so later line
					// changes animate again.
					if (startDragTopY != -1) {
						startDragTopY = -1;
					}

					if (scrollOffset < lineHeight) {
						scrollOffset = scrollOffset + SCROLL_INCREMENT;
					} else {
						scrollOffset = lineHeight;
					}
					// Line i's row top is startpos − (prePlayPos − i)·lineHeight − scrollOffset.
					// With scrollOffset at lineHeight, the current line's baseline sits at
					// startpos − lineHeight, which is mid-height. On a line change it starts one
					// row lower and climbs 4 px per frame, taking 18 frames when lineHeight is 72.
					offset += -1 * prePlayPos * lineHeight - scrollOffset;
					offset += startpos;// 中间
					rcDrawLine.set(0, offset, viewlength, offset + lineHeight);
				}

				int pos = -1;
				for (String item : listSentences) {
					pos++;
					// Rows above the view are skipped but still advance, so indexes stay in step
					// with listSentences.
					if ((rcDrawLine.bottom) < 0) {
						rcDrawLine.offset(0, lineHeight);
						continue;
					} else if (rcDrawLine.top - lineHeight > viewheight) {
						break;
					}

					if (pos == curPos) { // current playing lyric
						lyricPaint.setARGB(255, 70, 180, 230);
					} else {
						lyricPaint.setColor(Color.WHITE);
					}

					// In full mode, rows within the top and bottom bands are drawn
					// semi-transparent.
					if (bfullMode && (rcDrawLine.bottom < lineHeight+lineHeight
							|| rcDrawLine.top > viewheight-lineHeight)) {
						lyricPaint.setAlpha(120);
					} else {
						lyricPaint.setAlpha(255);
					}

					// Records the highlighted index for UpdateView's change check.
					curPlayPos = curPos;
					if (pos == curPos) { // 当前播放行

						if (bLineLyric) {
							canvas.drawText(
									item,
									(rcDrawLine.left + rcDrawLine.right) / 2,
									rcDrawLine.top, lyricPaint);
						} else {
							//按播放进度逐字高亮
							curPercentage = lyricInfo.percentage;
							canvas.save();
							//计算剪切区域
							lyricPaint.getTextBounds(
									item,
									0,
									item.length(), rcText);
							int maxwidth = rcText.width();
							// Width of the highlighted part is the percentage of the text's width.
							// For text 300 px wide in an 800 px row, the text starts at x 250; 40%
							// gives 120, so the split x is 370.
							int left = lyricInfo.percentage * maxwidth
									/ 100;
							//先绘制高亮部分的歌词
							int offSet = (rcDrawLine.right + rcDrawLine.left - maxwidth) / 2
									+ left;
							// Clip band runs from one row above the baseline to one row below it.
							// Pass one draws the left part in the highlight colour, and pass two
							// draws the rest in white.
							rcText.set(rcDrawLine.left, rcDrawLine.top-lineHeight, offSet,
									rcDrawLine.top+lineHeight);
							canvas.clipRect(rcText);

							canvas.drawText(
									item,
									(rcDrawLine.left + rcDrawLine.right) / 2,
									rcDrawLine.top, lyricPaint);
							canvas.restore();
							
							//白色歌词
							lyricPaint.setColor(Color.WHITE);
							canvas.save();
							rcText.set( offSet, 
									rcDrawLine.top-lineHeight, 
									rcDrawLine.right,
									rcDrawLine.top + lineHeight );
							canvas.clipRect(rcText);
							canvas.drawText(
									item,
									(rcDrawLine.left + rcDrawLine.right) / 2,
									rcDrawLine.top, lyricPaint);
							canvas.restore();
							
						}
					} else {
						canvas.drawText(item,
								(rcDrawLine.left + rcDrawLine.right) / 2,
								rcDrawLine.top, lyricPaint);
					}

					rcDrawLine.offset(0, lineHeight);
				}
				// Drawn last, so the guide line and times sit on top of the lyrics.
				DrawDragLine(canvas);
			} // if

		} // else
	}

	// observer
	@Override
	public void ILyricObserver_BackgroundPic(DownloadStatus status, Bitmap pic,
			boolean bBlur) {
	}

	@Override
	public void ILyricObserver_HeadPic(DownloadStatus status, Bitmap pic) {
	}

	@Override
	public void ILyricObserver_Lyrics(DownloadStatus status, ILyrics lyricsOld,
			ILyrics lyricsNew, boolean hasMoreResult) {
		// Forced line mode ignores the type of downloaded lyrics.
		if (bMustLineLyric)
			return;

		if (status == LyricsDefine.DownloadStatus.SUCCESS
				&& lyricsNew != null) {
			// LRC lyrics use whole-line highlighting; every other type uses progressive
			// highlighting.
			if (lyricsNew.getType() == LyricsDefine.LyricsType.LRC) {
				bLineLyric = true;
			} else {
				bLineLyric = false;
			}
			invalidate();
		}
	}

	@Override
	public void ILyricObserver_SearchList(DownloadStatus status,
			List<LyricsListItem> list) {
	}

	/**
	 * Skips all work when paused, off the lyric tab or mid-drag. It redraws on a status change, or
	 * for found lyrics when the line changed, a slide is unfinished, or the percentage moved in
	 * progressive mode.
	 */
	public void UpdateView() {

		if (!bRunning || nCurTab != TopBarController.Tab_Lyric || bDragLyric)
			return;

		if (lyricstatus != ModMgr.getLyricsMgr().getLyricsSearchStatus()) {

			lyricstatus = ModMgr.getLyricsMgr().getLyricsSearchStatus();
			invalidate();
		} else if (lyricstatus == LyricsSearchStatus.SUCCESS) {
			ILyrics lyrics = ModMgr.getLyricsMgr().getExtLyrics();
			if (lyrics != null
					&& lyrics.getNowPlaying(ModMgr.getPlayControl()
							.getCurrentPos(), lyricInfo)) {
				int newLinePos = lyricInfo.lineIndex;
				if (newLinePos != curPlayPos
						|| scrollOffset != lineHeight
						|| (!bLineLyric && lyricInfo.percentage != curPercentage)) {
					curPercentage = lyricInfo.percentage;
					curPlayPos = newLinePos;
					invalidate();
				}
			}
		}

	}

	@Override
	public void onTimer(KwTimer timer) {
		UpdateView();
	}

	/**
	 * Hides the view and stops the timer, which halts UpdateView ticks.
	 */
	void pause() {
		setVisibility(View.INVISIBLE);
		bRunning = false;
		timer.stop();
	}

	/**
	 * Starts ticking every TIME_INTER ms and re-anchors to the current line with the slide
	 * finished, so showing the tab does not animate.
	 */
	void resume() {
		setVisibility(View.VISIBLE);
		bRunning = true;
		timer.start(TIME_INTER);
		
		// 总内存小于450M时只显示逐行歌词
		if (DeviceUtils.TOTAL_MEM < (450 * 1024 * 1024)) {
			bMustLineLyric = true;
			bLineLyric = true;
		}

		ILyrics lyrics = ModMgr.getLyricsMgr().getExtLyrics();
		if (lyrics != null
				&& lyrics.getNowPlaying(
						ModMgr.getPlayControl().getCurrentPos(), lyricInfo)) {
			prePlayPos = lyricInfo.lineIndex;
			scrollOffset = lineHeight;
			if (!bMustLineLyric) {
				if (lyrics.getType() == LyricsDefine.LyricsType.LRC) {
					bLineLyric = true;
				} else {
					bLineLyric = false;
				}
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isDrag = false;
		// Touch-down keeps the original y while a drag is active and consumes the event, so later
		// move events arrive.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!bDragLyric) {
				dragStartY = event.getY();
			}
			isDrag = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Uses the status cached by UpdateView, so dragging only works once lyrics have been
			// found.
			if (lyricstatus == LyricsSearchStatus.SUCCESS) {
				isDrag = Draging(event.getY());
			} else {
				isDrag = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Releasing a drag seeks to the chosen time. Releasing without a drag notifies
			// main-layout observers with isDragging(), which is false at that point.
			if (bDragLyric) {
				bDragLyric = false;
				ModMgr.getPlayControl().seek(dragCurTime);
				invalidate();
				isDrag = true;
			}else{
				MessageManager.getInstance().syncNotify(
						MessageID.OBSERVER_MAINLAYOUT,
						new Caller<IMainLayoutObserver>() {
							@Override
							public void call() {
								ob.IMainLayoutOb_ChangeFloatState(isDragging());
							}
						});
			}
		}
		return isDrag;
	}

	// observer
	private MainLayoutObserver mLayoutObserver = new MainLayoutObserver() {
		@Override
		public void IMainLayoutOb_TabClick(int nCurSel, int nLastSel) {
			if (nCurSel != nLastSel)
				nCurTab = nCurSel;
			if (nCurTab == TopBarController.Tab_Lyric && !bRunning) {
				resume();
			} else if (nCurTab != TopBarController.Tab_Lyric && bRunning) {
				pause();
			}
		}
	};

	/**
	 * Full mode lets the layout size the height; otherwise the view is three rows tall.
	 * getLayoutParams must already be set when this is called.
	 */
	public void setFullLyric(boolean full) {
		bfullMode = full;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (bfullMode) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			params.height = lineHeight * 3;
		}
		setLayoutParams(params);
		invalidate();
	}

	/**
	 * Percentage last drawn, compared in UpdateView to detect progress changes.
	 */
	int curPercentage = 0;

	/**
	 * Playback starting triggers an immediate check instead of waiting for the next tick.
	 */
	private PlayControlObserver playControlObserver = new PlayControlObserver() {
		@Override
		public void IPlayControlObserver_RealPlay(Music music) {
			DrawLyricView.this.UpdateView();
		}
	};

}
