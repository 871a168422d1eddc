/*
 * Lets the user drag four corner speaker icons around a seat image, and select one of two middle
 * speakers by tapping it. Each corner speaker is placed on a ConstraintLayout circle. onLayout
 * sets the radius from the view size and the space-size ratio, and reads each angle through
 * getViewAngle. On the touch path, ACTION_DOWN captures the pressed speaker and ACTION_MOVE turns
 * the finger position into a clockwise angle around the seat centre, which moves that speaker and
 * its left/right mirror inside fixed arcs. The stored angles, the selected type and atLimit are
 * shared by the touch path and layout; setSpeakerAngle feeds angles in from outside, while
 * toSurroundAngle converts moves before they reach the listener.
 */
package cn.zenrevik.kwmusiccar.ui.widget.soundeffect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccar.play.SoundEffectBridge;
import cn.zenrevik.kwmusiccar.soundeffect.SpeakerAngleType;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.lang.ref.WeakReference;

public class FivePointOneEditView extends ConstraintLayout {
    /**
     * May stay null; every callback site checks for null before calling it.
     */
    private SpeakerChangeListener speakerChangeListener;
    /**
     * Delayed-message handler that hides the ripples. It holds the view only through a
     * WeakReference, so a pending message does not keep the view reachable; once the view is
     * collected, the message is dropped.
     */
    private static class ResetHandler extends Handler {
        private WeakReference<FivePointOneEditView> owner;

        private ResetHandler(FivePointOneEditView view) {
            owner = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the view has been garbage-collected, in which case there is nothing left
            // to update.
            FivePointOneEditView owner = this.owner.get();
            if (owner == null) {
                return;
            }
            // Only reacts to the message code that showFrontRipples and showBackRipples post with
            // a 3000 ms delay; any other message is ignored.
            if (msg.what == 0x0c) {
                owner.hideRipples();
            }
        }
    }

    /**
     * Raw size level read by getSpaceSizeRatio: 2 and 3 shrink the layout, while 1, the initial 0
     * and any other value keep ratio 1.
     */
    private int spaceSize;
    /**
     * Speaker captured on ACTION_DOWN; handleTouchMove ignores moves whose point is no longer over
     * this same view.
     */
    private View touchedView;
    /**
     * Set by the adjustOn methods when the dragged angle had to be clamped to its arc; while true,
     * rotations are left unchanged. ACTION_UP and ACTION_CANCEL reset it.
     */
    private boolean atLimit;
    // 各扬声器环绕角度的取值范围
    private float frontLeftMin = 290;
    /**
     * These min/max pairs are used only by toSurroundAngle and toTouchedDegree to convert between
     * on-screen degrees and reported angles, and the set*Range methods change them; the on-screen
     * arcs in the adjustOn methods are literal numbers and do not read these fields.
     */
    private float frontLeftMax = 340;
    private float frontRightMin = 20;
    private float frontRightMax = 70;
    private float backLeftMin = 200;
    private float backLeftMax = 250;
    private float backRightMin = 110;
    private float backRightMax = 160;

    // 左前角度
    private float frontLeftAngle = 315;
    // 右前角度
    private float frontRightAngle = 45;
    // 左后角度
    private float backLeftAngle = 225;
    // 右后角度
    private float backRightAngle = 135;

    /**
     * Speaker type currently being edited; it selects the branch in handleTouchMove,
     * refreshRipples and hideRipples. It starts as FRONT_LEFT and is null only if startAdjust
     * finds no speaker.
     */
    private SpeakerAngleType speakerAngleType;
    private ResetHandler handler;

    private ImageView frontLeftCorner;
    private ImageView frontRightCorner;
    private ImageView backLeftCorner;
    private ImageView backRightCorner;
    private ImageView frontLeftSpeaker;
    private ImageView frontRightSpeaker;
    private ImageView backLeftSpeaker;
    private ImageView backRightSpeaker;
    private RippleView frontLeftRipple;
    private RippleView frontRightRipple;
    private RippleView backLeftRipple;
    private RippleView backRightRipple;
    private ImageView frontMiddleSpeaker;
    private ImageView backMiddleSpeaker;


    /**
     * Two-argument constructor used when the view is inflated from XML. Every id looked up below
     * must exist in the inflated layout, or the later calls on these fields throw
     * NullPointerException.
     */
    public FivePointOneEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout with this view as the root, so the inflated children become direct
        // children that onLayout can walk with getChildAt.
        LayoutInflater.from(context).inflate(R.layout.view_five_point_one_edit, this);
        frontLeftCorner = findViewById(R.id.five_point_one_front_left_corner);
        frontRightCorner = findViewById(R.id.five_point_one_front_right_corner);
        backLeftCorner = findViewById(R.id.five_point_one_back_left_corner);
        backRightCorner = findViewById(R.id.five_point_one_back_right_corner);
        frontLeftSpeaker = findViewById(R.id.five_point_one_front_left_speaker);
        frontRightSpeaker = findViewById(R.id.five_point_one_front_right_speaker);
        backLeftSpeaker = findViewById(R.id.five_point_one_back_left_speaker);
        backRightSpeaker = findViewById(R.id.five_point_one_back_right_speaker);
        frontLeftRipple = findViewById(R.id.five_point_one_front_left_ripple);
        frontRightRipple = findViewById(R.id.five_point_one_front_right_ripple);
        backLeftRipple = findViewById(R.id.five_point_one_back_left_ripple);
        backRightRipple = findViewById(R.id.five_point_one_back_right_ripple);
        frontMiddleSpeaker = findViewById(R.id.five_point_one_front_middle_speaker);
        backMiddleSpeaker = findViewById(R.id.five_point_one_back_middle_speaker);
        seatImage = findViewById(R.id.five_point_one_seat_image);
        rainbowImage = findViewById(R.id.five_point_one_rainbow_image);
        maskRing = findViewById(R.id.five_point_one_mask_ring);
        // Starts in front mode: both front speakers are drawn as selected, matching the initial
        // FRONT_LEFT type.
        frontLeftSpeaker.setSelected(true);
        frontRightSpeaker.setSelected(true);
        speakerAngleType = SpeakerAngleType.FRONT_LEFT;
        handler = new ResetHandler(this);
    }
    /**
     * handleTouchMove uses the centre of this image's layout bounds as the pivot for touch angles.
     */
    private ImageView seatImage;
    private ImageView rainbowImage;
    private RippleMaskRing maskRing;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Steals ACTION_DOWN only when it lands on a speaker, so the whole gesture is routed to
        // this view's onTouchEvent rather than to the child under the finger.
        Logger2.log("FivePointOneEditView","onInterceptTouchEvent " + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchOnSpeaker(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the current layout pass, when getMeasuredWidth and getMeasuredHeight are
        // final; each setLayoutParams call below requests another layout, which posts this
        // runnable again.
        post(new Runnable() {
            @Override
            public void run() {
                // Example: width 800, height 600, ratio 1 gives axis 240 and axis2 180, so radius
                // = sqrt(57600 + 32400) = 300 px. Ripples then sit at 234, corners at 294 and
                // middle speakers at 210.
                int axis = (int) (getMeasuredWidth() * 0.3f * getSpaceSizeRatio());
                int axis2 = (int) (getMeasuredHeight() * 0.3f * getSpaceSizeRatio());
                // 计算离圆心的半径
                int radius = (int) Math.sqrt(axis * axis + axis2 * axis2);
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    // Only the four corner speakers take both a circleAngle from getViewAngle and
                    // a rotation; the other branches set the radius only.
                    if (child == frontLeftSpeaker
                            || child == frontRightSpeaker
                            || child == backLeftSpeaker
                            || child == backRightSpeaker) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                        params.circleRadius = radius;
                        float angle = getViewAngle(child);
                        params.circleAngle = angle;
                        child.setLayoutParams(params);
                        // 扬声器的旋转角度比圆周角多45度
                        child.setRotation(angle + 45);
                    } else if (child == frontLeftRipple
                            || child == frontRightRipple
                            || child == backLeftRipple
                            || child == backRightRipple) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                        // The ratio is applied a second time here on top of the one already in
                        // radius, so at ratio 0.96 a radius of 287 becomes (int)(287 * 0.78 *
                        // 0.96) = 214.
                        params.circleRadius = (int) (radius * 0.78f * getSpaceSizeRatio());
                        float angle = getViewAngle(child);
                        params.circleAngle = angle;
                        child.setLayoutParams(params);
                    } else if (child == frontLeftCorner
                            || child == frontRightCorner
                            || child == backLeftCorner
                            || child == backRightCorner) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                        // Corners keep the angle from the layout XML; only their distance from the
                        // centre follows the size.
                        params.circleRadius = (int) (radius * 0.98f * getSpaceSizeRatio());
                        child.setLayoutParams(params);
                    } else if (child == frontMiddleSpeaker || child == backMiddleSpeaker) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                        params.circleRadius = (int) (radius * 0.7f * getSpaceSizeRatio());
                        child.setLayoutParams(params);
                    } else if (child == rainbowImage) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                        // Height percentage scales with the square of the ratio: 0.71 at ratio 1,
                        // 0.71 * 0.8464 ≈ 0.60 at ratio 0.92.
                        params.matchConstraintPercentHeight = 0.71f * getSpaceSizeRatio() * getSpaceSizeRatio();
                        child.setLayoutParams(params);
                    } else if (child == maskRing) {
                        // Thickness is the part of the height not covered by 0.71 * ratio, for
                        // example 600 - 426 = 174 px at height 600 and ratio 1.
                        float ratio = (float) getMeasuredHeight() - getMeasuredHeight() * 0.71f * getSpaceSizeRatio();
                        maskRing.setThicknessAndScale((int) ratio, getSpaceSizeRatio());
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.log("FivePointOneEditView","onTouchEvent: " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // startAdjust picks the type and updates selection before any ACTION_MOVE arrives,
                // so handleTouchMove already has touchedView and speakerAngleType.
                if (isTouchOnSpeaker(event)) {
                    startAdjust(event);
                    return true;
                }
                // Returning false on ACTION_DOWN means the rest of this gesture is not delivered
                // here.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Falls through to super.onTouchEvent after handling, like the other non-DOWN
                // actions.
                handleTouchMove(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the clamp flag but leaves the ripples as they were.
                atLimit = false;
                break;
            case MotionEvent.ACTION_UP:
                // On release the ripples for the current side are shown again and the 3 s hide
                // timer restarts.
                atLimit = false;
                refreshRipples();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps spaceSize to a shrink factor used throughout onLayout: 2 → 0.96, 3 → 0.92, anything
     * else → 1.
     */
    public float getSpaceSizeRatio() {
        switch (spaceSize) {
            case 2:
                return 0.96f;
            case 3:
                return 0.92f;
            case 1:
            default:
                return 1f;
        }
    }

    /**
     * Also forwards the level to the SoundEffectBridge singleton; requestLayout makes onLayout
     * recompute every radius with the new ratio.
     */
    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
        SoundEffectBridge.getInstance().setSpaceSize(spaceSize);
        requestLayout();
    }

    public void setSpeakerChangeListener(SpeakerChangeListener speakerChangeListener) {
        this.speakerChangeListener = speakerChangeListener;
    }

    /**
     * Compares the event point, which is in this view's coordinates, with the child's layout
     * bounds, which are in the same parent coordinates. Edges are excluded, and setRotation does
     * not change these bounds.
     */
    private boolean isTouchInside(MotionEvent event, View view) {
        float x = event.getX();
        float y = event.getY();
        return x > view.getLeft()
                && x < view.getRight()
                && y > view.getTop()
                && y < view.getBottom();
    }

    /**
     * Places the back-right speaker at the dragged degree clamped to 110..160, and the back-left
     * speaker at the mirrored degree clamped to 200..250. Example: a drag to 170 sets atLimit,
     * pins back-right at 160, clamps the mirror 190 to 200, and leaves both rotations unchanged.
     */
    private void adjustOnBackRight(float touchedDegree, float symmetryDegree,
                                   float touchedViewRotation, float symmetryViewRotation) {
        // 右后扬声器的角度范围是110度~160度
        if (touchedDegree > 160) {
            atLimit = true;
            touchedDegree = 160;
        } else if (touchedDegree < 110) {
            atLimit = true;
            touchedDegree = 110;
        } else {
            atLimit = false;
        }
        // The mirror is clamped on its own, so at an edge it can stop at a value that is not
        // exactly 360 minus the touched degree.
        if (symmetryDegree > 250) {
            symmetryDegree = 250;
        } else if (symmetryDegree < 200) {
            symmetryDegree = 200;
        }
        ConstraintLayout.LayoutParams backRightLayoutParams = (ConstraintLayout.LayoutParams) backRightSpeaker.getLayoutParams();
        backRightLayoutParams.circleAngle = touchedDegree;
        backRightSpeaker.setLayoutParams(backRightLayoutParams);
        // While clamped, the icon keeps its last rotation even though circleAngle has been pinned.
        if (!atLimit) {
            backRightSpeaker.setRotation(touchedViewRotation);
        }

        ConstraintLayout.LayoutParams symmetryViewLayoutParams = (ConstraintLayout.LayoutParams) backLeftSpeaker.getLayoutParams();
        symmetryViewLayoutParams.circleAngle = symmetryDegree;
        backLeftSpeaker.setLayoutParams(symmetryViewLayoutParams);

        // Stored so the next onLayout, which reapplies angles via getViewAngle, keeps the dragged
        // positions.
        backRightAngle = touchedDegree;
        backLeftAngle = symmetryDegree;
        if (atLimit) {
            return;
        }
        backLeftSpeaker.setRotation(symmetryViewRotation);
    }

    /**
     * Same scheme for the front pair: front-left is clamped to 290..340 and front-right mirrored
     * into 20..70. Example: a drag to 300 puts front-left at 300 and front-right at 60, rotated
     * 345 and 105.
     */
    private void adjustOnFrontLeft(float touchedDegree, float symmetryDegree,
                                   float touchedViewRotation, float symmetryViewRotation) {
        // 左前扬声器的角度范围是290度~340度
        if (touchedDegree > 340) {
            atLimit = true;
            touchedDegree = 340;
        } else if (touchedDegree < 290) {
            atLimit = true;
            touchedDegree = 290;
        } else {
            atLimit = false;
        }
        if (symmetryDegree > 70) {
            symmetryDegree = 70;
        } else if (symmetryDegree < 20) {
            symmetryDegree = 20;
        }
        ConstraintLayout.LayoutParams frontLeftLayoutParams = (ConstraintLayout.LayoutParams) frontLeftSpeaker.getLayoutParams();
        frontLeftLayoutParams.circleAngle = touchedDegree;
        frontLeftSpeaker.setLayoutParams(frontLeftLayoutParams);
        if (!atLimit) {
            frontLeftSpeaker.setRotation(touchedViewRotation);
        }
        ConstraintLayout.LayoutParams symmetryViewLayoutParams = (ConstraintLayout.LayoutParams) frontRightSpeaker.getLayoutParams();
        symmetryViewLayoutParams.circleAngle = symmetryDegree;
        frontRightSpeaker.setLayoutParams(symmetryViewLayoutParams);

        frontLeftAngle = touchedDegree;
        frontRightAngle = symmetryDegree;
        if (!atLimit) {
            frontRightSpeaker.setRotation(symmetryViewRotation);
        }
    }

    private boolean isTouchOnBackLeft(MotionEvent event) {
        return isTouchInside(event, backLeftSpeaker);
    }

    private boolean isTouchOnBackMiddle(MotionEvent event) {
        return isTouchInside(event, backMiddleSpeaker);
    }

    private boolean isTouchOnBackRight(MotionEvent event) {
        return isTouchInside(event, backRightSpeaker);
    }

    private boolean isTouchOnFrontLeft(MotionEvent event) {
        return isTouchInside(event, frontLeftSpeaker);
    }

    private boolean isTouchOnFrontMiddle(MotionEvent event) {
        return isTouchInside(event, frontMiddleSpeaker);
    }

    private boolean isTouchOnFrontRight(MotionEvent event) {
        return isTouchInside(event, frontRightSpeaker);
    }

    /**
     * True if the point falls inside any of the six speakers' bounds, corner or middle.
     */
    private boolean isTouchOnSpeaker(MotionEvent event) {
        return isTouchOnFrontLeft(event)
                || isTouchOnFrontRight(event)
                || isTouchOnBackLeft(event)
                || isTouchOnBackRight(event)
                || isTouchOnFrontMiddle(event)
                || isTouchOnBackMiddle(event);
    }

    /**
     * Mirror of adjustOnFrontLeft: front-right takes the touched degree within 20..70, and
     * front-left takes the symmetric degree within 290..340.
     */
    private void adjustOnFrontRight(float touchedDegree, float symmetryDegree,
                                    float touchedViewRotation, float symmetryViewRotation) {
        // 右前扬声器的角度范围是20度到70度
        if (touchedDegree > 70) {
            atLimit = true;
            touchedDegree = 70;
        } else if (touchedDegree < 20) {
            atLimit = true;
            touchedDegree = 20;
        } else {
            atLimit = false;
        }
        if (symmetryDegree > 340) {
            symmetryDegree = 340;
        } else if (symmetryDegree < 290) {
            symmetryDegree = 290;
        }
        /*
         * 先将触摸角度赋值给右前扬声器
         *
         * 然后再把与它相对应的角度赋值给左前扬声器
         */
        ConstraintLayout.LayoutParams frontRightLayoutParams = (ConstraintLayout.LayoutParams) frontRightSpeaker.getLayoutParams();
        frontRightLayoutParams.circleAngle = touchedDegree;
        frontRightSpeaker.setLayoutParams(frontRightLayoutParams);
        if (!atLimit) {
            frontRightSpeaker.setRotation(touchedViewRotation);
        }

        ConstraintLayout.LayoutParams symmetryViewLayoutParams = (ConstraintLayout.LayoutParams) frontLeftSpeaker.getLayoutParams();
        symmetryViewLayoutParams.circleAngle = symmetryDegree;
        frontLeftSpeaker.setLayoutParams(symmetryViewLayoutParams);
        Logger2.log("FivePointOneEditView","adjustOnFrontRight touchedDegree: "
                + touchedDegree + ", symmetryDegree: " + symmetryDegree);
        frontRightAngle = touchedDegree;
        frontLeftAngle = symmetryDegree;
        if (atLimit) {
            return;
        }
        frontLeftSpeaker.setRotation(symmetryViewRotation);
    }

    private void hideBackRipples() {
        backLeftRipple.setVisibility(View.GONE);
        backRightRipple.setVisibility(View.GONE);
    }

    /**
     * Switches the highlight to the back pair: the front corners are hidden and deselected and
     * their ripples removed, then the back corners are shown and selected.
     */
    private void showBackView() {
        frontLeftCorner.setVisibility(View.INVISIBLE);
        frontRightCorner.setVisibility(View.INVISIBLE);
        frontLeftSpeaker.setSelected(false);
        frontRightSpeaker.setSelected(false);
        hideFrontRipples();
        backLeftCorner.setVisibility(View.VISIBLE);
        backRightCorner.setVisibility(View.VISIBLE);
        backLeftSpeaker.setSelected(true);
        backRightSpeaker.setSelected(true);
    }

    /**
     * Shows only the back ripples and schedules them to be hidden after 3000 ms.
     */
    public void showBackRipples() {
        backLeftRipple.setVisibility(View.VISIBLE);
        backRightRipple.setVisibility(View.VISIBLE);
        hideFrontRipples();
        // Removing the pending message first means repeated calls restart the 3 s timer instead of
        // stacking hides.
        handler.removeMessages(0x0c);
        handler.sendEmptyMessageDelayed(0x0c, 3000);
    }

    public void showFrontRipples() {
        frontLeftRipple.setVisibility(View.VISIBLE);
        frontRightRipple.setVisibility(View.VISIBLE);
        hideBackRipples();
        handler.removeMessages(0x0c);
        handler.sendEmptyMessageDelayed(0x0c, 3000);
    }

    /**
     * Picks the ripple side from speakerAngleType. Middle types and null hide both sides.
     */
    public void refreshRipples() {
        if (speakerAngleType == SpeakerAngleType.FRONT_LEFT
                || speakerAngleType == SpeakerAngleType.FRONT_RIGHT) {
            showFrontRipples();
        } else if (speakerAngleType == SpeakerAngleType.BACK_LEFT || speakerAngleType == SpeakerAngleType.BACK_RIGHT) {
            showBackRipples();
        } else {
            hideRipples();
        }
    }

    /**
     * Turns one ACTION_MOVE into a new angle for the captured speaker and its mirror, then reports
     * it. Moves that leave the captured speaker's bounds or sit exactly on the vertical centre
     * line do nothing.
     */
    private void handleTouchMove(MotionEvent event) {
        // As the speaker is re-laid out under the finger it usually stays under it; once the
        // finger slips off, every later move is ignored until a new ACTION_DOWN.
        if (findTouchedSpeaker(event) != touchedView) {
            Logger2.log("FivePointOneEditView","not the same touched view");
            return;
        }
        float x = event.getX();
        float y = event.getY();
        // 计算触摸点距离center的x, y
        float centerX = (seatImage.getRight() + seatImage.getLeft()) / 2;
        float centerY = (seatImage.getBottom() + seatImage.getTop()) / 2;
        float dx = x - centerX;
        float dy = centerY - y;
        // With dx 0, dy/dx and abs(dx)/dx would give infinity or NaN instead of an angle.
        if (dx == 0) {
            Logger2.log("FivePointOneEditView","adjustOnFrontRight dx is 0: ");
            return;
        }
        // 以y轴为起点, 计算角度
        double l = Math.atan(dy / dx);
        l = Math.toDegrees((float)l);
        // Converts the atan result into degrees clockwise from straight up, the convention
        // circleAngle uses. dx 10, dy 10 gives 45 - 90 = -45, so touchedDegree 45. dx -10, dy 10
        // gives -45 + 90 = 45, so 315. dx 10, dy -10 gives -135, so 135.
        l = l - Math.abs(dx)/dx * 90;
        // Java's % keeps the sign of the dividend, but 360 - l is positive here because l lies
        // between -180 and 180.
        float touchedDegree = (float) (360 - l) % 360;
        Logger2.log("FivePointOneEditView","adjustOnFrontRight touchedDegree: " + touchedDegree);

        // Keeps the degree away from the top of the circle, so the mirror 360 - touchedDegree
        // stays between 20 and 340.
        if (touchedDegree >= 340) {
            touchedDegree = 340;
        } else if (touchedDegree < 20) {
            touchedDegree = 20;
        }

        // 获取对称角度
        float symmetryDegree = 360 - touchedDegree;
        // 扬声器旋转角度比圆周角多45度
        float touchedViewRotation = touchedDegree + 45;
        float symmetryViewRotation = symmetryDegree + 45;

        // FRONT_MIDDLE and BACK_MIDDLE take the default branch, so dragging a middle speaker moves
        // nothing. A null type would make this switch throw NullPointerException.
        switch (speakerAngleType) {
            case FRONT_LEFT:
                adjustOnFrontLeft(touchedDegree, symmetryDegree,
                        touchedViewRotation, symmetryViewRotation);
                break;
            case BACK_LEFT:
                adjustOnBackLeft(touchedDegree, symmetryDegree,
                        touchedViewRotation, symmetryViewRotation);
                break;
            case FRONT_RIGHT:
                adjustOnFrontRight(touchedDegree, symmetryDegree,
                        touchedViewRotation, symmetryViewRotation);
                break;
            case BACK_RIGHT:
                adjustOnBackRight(touchedDegree, symmetryDegree,
                        touchedViewRotation, symmetryViewRotation);
                break;
            default:
                break;
        }
        // Reports the pre-clamp touchedDegree converted to the caller's range; toSurroundAngle
        // clamps it there. Middle types report 0.
        if (speakerChangeListener != null) {
            float angle = toSurroundAngle(speakerAngleType, touchedDegree);
            speakerChangeListener.onSpeakerAngleChanged(speakerAngleType, angle);
        }
    }

    /**
     * First match wins in this fixed order if bounds overlap; returns null when no speaker is
     * under the point.
     */
    private View findTouchedSpeaker(MotionEvent event) {
        if (isTouchOnFrontLeft(event)) {
            return frontLeftSpeaker;
        } else if (isTouchOnFrontRight(event)) {
            return frontRightSpeaker;
        } else if (isTouchOnBackLeft(event)) {
            return backLeftSpeaker;
        } else if (isTouchOnBackRight(event)) {
            return backRightSpeaker;
        } else if (isTouchOnFrontMiddle(event)) {
            return frontMiddleSpeaker;
        } else if (isTouchOnBackMiddle(event)) {
            return backMiddleSpeaker;
        }
        return null;
    }

    /**
     * Runs on ACTION_DOWN: it records the pressed view, maps it to a type, and switches the
     * front/back highlight for corner speakers. Middle speakers keep the current highlight and
     * only change the middle selection.
     */
    private void startAdjust(MotionEvent event) {
        Logger2.log("FivePointOneEditView","initAdjustViewAndAngle");
        touchedView = findTouchedSpeaker(event);
        if (touchedView == frontLeftSpeaker) {
            speakerAngleType = SpeakerAngleType.FRONT_LEFT;
            showFrontView();
        } else if (touchedView == frontRightSpeaker) {
            speakerAngleType = SpeakerAngleType.FRONT_RIGHT;
            showFrontView();
        } else if (touchedView == backLeftSpeaker) {
            speakerAngleType = SpeakerAngleType.BACK_LEFT;
            showBackView();
        } else if (touchedView == backRightSpeaker) {
            speakerAngleType = SpeakerAngleType.BACK_RIGHT;
            showBackView();
        } else if (touchedView == frontMiddleSpeaker) {
            speakerAngleType = SpeakerAngleType.FRONT_MIDDLE;
        } else if (touchedView == backMiddleSpeaker) {
            speakerAngleType = SpeakerAngleType.BACK_MIDDLE;
        } else {
            // Not reached from onTouchEvent, which calls this only after isTouchOnSpeaker
            // succeeded.
            speakerAngleType = null;
        }
        if (speakerChangeListener != null) {
            speakerChangeListener.onSpeakerSelected(speakerAngleType);
        }
        // Called after the listener so the middle highlight always reflects the final type, even
        // when a corner speaker was chosen.
        updateMiddleSelection();
    }

    /**
     * Keeps at most one middle speaker selected; any non-middle type clears both.
     */
    public void updateMiddleSelection() {
        if (speakerAngleType == SpeakerAngleType.FRONT_MIDDLE) {
            frontMiddleSpeaker.setSelected(true);
            backMiddleSpeaker.setSelected(false);
        } else if (speakerAngleType == SpeakerAngleType.BACK_MIDDLE) {
            backMiddleSpeaker.setSelected(true);
            frontMiddleSpeaker.setSelected(false);
        } else {
            frontMiddleSpeaker.setSelected(false);
            backMiddleSpeaker.setSelected(false);
        }
    }

    /**
     * Back-left takes the touched degree clamped to 200..250, and back-right the mirror clamped to
     * 110..160. Example: a drag to 240 gives back-right 120 and rotations 285 and 165.
     */
    private void adjustOnBackLeft(float touchedDegree, float symmetryDegree,
                                  float touchedViewRotation, float symmetryViewRotation) {
        // 左后扬声器的角度范围是200度到250度
        if (touchedDegree > 250) {
            atLimit = true;
            touchedDegree = 250;
        } else if (touchedDegree < 200) {
            atLimit = true;
            touchedDegree = 200;
        } else {
            atLimit = false;
        }
        if (symmetryDegree > 160) {
            symmetryDegree = 160;
        } else if (symmetryDegree < 110) {
            symmetryDegree = 110;
        }
        ConstraintLayout.LayoutParams backLeftLayoutParams = (ConstraintLayout.LayoutParams) backLeftSpeaker.getLayoutParams();
        backLeftLayoutParams.circleAngle = touchedDegree;
        backLeftSpeaker.setLayoutParams(backLeftLayoutParams);
        if (!atLimit) {
            backLeftSpeaker.setRotation(touchedViewRotation);
        }

        ConstraintLayout.LayoutParams symmetryViewLayoutParams = (ConstraintLayout.LayoutParams) backRightSpeaker.getLayoutParams();
        symmetryViewLayoutParams.circleAngle = symmetryDegree;
        backRightSpeaker.setLayoutParams(symmetryViewLayoutParams);

        backLeftAngle = touchedDegree;
        backRightAngle = symmetryDegree;
        if (atLimit) {
            return;
        }
        backRightSpeaker.setRotation(symmetryViewRotation);
    }

    /**
     * Changes only how FRONT_RIGHT angles are converted; no layout is requested and the on-screen
     * arc stays 20..70.
     */
    public void setFrontRightRange(float frontRightMin, float frontRightMax) {
        this.frontRightMin = frontRightMin;
        this.frontRightMax = frontRightMax;
    }

    public void hideFrontRipples() {
        frontLeftRipple.setVisibility(View.GONE);
        frontRightRipple.setVisibility(View.GONE);

    }

    public void setBackRightRange(float backRightMin, float backRightMax) {
        this.backRightMin = backRightMin;
        this.backRightMax = backRightMax;
    }

    /**
     * Inverse of toSurroundAngle for the right-hand types: FRONT_RIGHT maps min..max linearly onto
     * 20..70 and BACK_RIGHT onto 110..160, without clamping. Left types only return 360 - angle,
     * and middle types return 0.
     */
    public float toTouchedDegree(SpeakerAngleType type, float angle) {
        float degree = 0;
        switch (type) {
            case FRONT_LEFT:
            case BACK_LEFT:
                // 左侧扬声器取对称角度
                degree = 360 - angle;
                break;
            case FRONT_RIGHT:
                // Example: range 0..100 and angle 50 give 50/100 * 50 + 20 = 45. Equal min and max
                // divide by zero and yield infinity or NaN.
                degree = (angle - frontRightMin) / (frontRightMax - frontRightMin) * 50 + 20;
                break;
            case BACK_RIGHT:
                degree = (angle - backRightMin) / (backRightMax - backRightMin) * 50 + 110;
                break;
        }
        Logger2.log("FivePointOneEditView","surroundAngleToTouchedDegree degree: " + degree + ", angle: " + angle);
        return degree;
    }

    /**
     * Counterpart of showBackView: the back corners are hidden and deselected and the front pair
     * is highlighted.
     */
    public void showFrontView() {
        backLeftCorner.setVisibility(View.INVISIBLE);
        backRightCorner.setVisibility(View.INVISIBLE);
        backLeftSpeaker.setSelected(false);
        backRightSpeaker.setSelected(false);
        hideBackRipples();
        frontLeftCorner.setVisibility(View.VISIBLE);
        frontRightCorner.setVisibility(View.VISIBLE);
        frontLeftSpeaker.setSelected(true);
        frontRightSpeaker.setSelected(true);
    }

    /**
     * Hides the side matching the current type, or both sides for middle or null types; also run
     * by ResetHandler when the 3 s timer fires.
     */
    public void hideRipples() {
        if (speakerAngleType == SpeakerAngleType.FRONT_LEFT
                || speakerAngleType == SpeakerAngleType.FRONT_RIGHT) {
            hideFrontRipples();
        } else if (speakerAngleType == SpeakerAngleType.BACK_LEFT || speakerAngleType == SpeakerAngleType.BACK_RIGHT) {
            hideBackRipples();
        } else {
            hideFrontRipples();
            hideBackRipples();
        }
    }

    public void setFrontLeftRange(float frontLeftMin, float frontLeftMax) {
        this.frontLeftMin = frontLeftMin;
        this.frontLeftMax = frontLeftMax;
    }

    /**
     * Maps an on-screen degree onto the configured range for the type and clamps it to min..max.
     * The 50 in each formula is the width of every on-screen arc. Middle types return 0, and a
     * null type throws NullPointerException at the switch.
     */
    public float toSurroundAngle(SpeakerAngleType type, float degree) {
        float angle = 0;
        switch (type) {
            case FRONT_LEFT:
                // The left side runs backwards: with the default 290..340 the result is 630 -
                // degree, so 300 → 330 and 315 → 315, while 100 gives 530 and is clamped to 340.
                angle = (340 - degree) / 50 * (frontLeftMax - frontLeftMin) + frontLeftMin;
                if (angle > frontLeftMax) {
                    angle = frontLeftMax;
                } else if (angle < frontLeftMin) {
                    angle = frontLeftMin;
                }
                break;
            case FRONT_RIGHT:
                // Forward mapping: with the default 20..70 a degree comes back unchanged, while a
                // range of 0..100 turns 45 into 25/50 * 100 = 50.
                angle = (degree - 20) / 50 * (frontRightMax - frontRightMin) + frontRightMin;
                if (angle > frontRightMax) {
                    angle = frontRightMax;
                } else if (angle < frontRightMin) {
                    angle = frontRightMin;
                }
                break;
            case BACK_LEFT:
                // Backwards like FRONT_LEFT: with the default 200..250 the result is 450 - degree,
                // so 210 → 240.
                angle = (250 - degree) / 50 * (backLeftMax - backLeftMin) + backLeftMin;
                if (angle > backLeftMax) {
                    angle = backLeftMax;
                } else if (angle < backLeftMin) {
                    angle = backLeftMin;
                }
                break;
            case BACK_RIGHT:
                // Forward like FRONT_RIGHT: with the default 110..160 the degree is returned as
                // is.
                angle = (degree - 110) / 50 * (backRightMax - backRightMin) + backRightMin;
                if (angle > backRightMax) {
                    angle = backRightMax;
                } else if (angle < backRightMin) {
                    angle = backRightMin;
                }
                break;
        }
        Logger2.log("FivePointOneEditView","touchDegreeToSurroundAngle degree: " + degree + ", angle: " + angle);
        return angle;
    }

    public void setBackLeftRange(float backLeftMin, float backLeftMax) {
        this.backLeftMin = backLeftMin;
        this.backLeftMax = backLeftMax;

    }

    /**
     * Sets the stored on-screen degrees of a pair from an external angle, keeping the pair
     * mirrored where the mapping allows, then relays out. Middle types change no angle, and a null
     * type throws NullPointerException.
     */
    public void setSpeakerAngle(SpeakerAngleType type, float angle) {
        switch (type) {
            case FRONT_LEFT:
                // For FRONT_LEFT, toTouchedDegree gives 360 - angle, so the mirror lands on the
                // right; the left keeps the given angle as is.
                frontRightAngle = toTouchedDegree(type, angle);
                frontLeftAngle = angle;
                break;
            case FRONT_RIGHT:
                // Example: a default range and angle 45 give 45, so front-left becomes 315.
                frontRightAngle = toTouchedDegree(type, angle);
                frontLeftAngle = 360 - frontRightAngle;
                break;
            case BACK_LEFT:
                backRightAngle = toTouchedDegree(type, angle);
                backLeftAngle = angle;
                break;
            case BACK_RIGHT:
                backRightAngle = toTouchedDegree(type, angle);
                backLeftAngle = 360 - backRightAngle;
                break;
        }
        // Always resets the edited type to FRONT_LEFT, whatever type was passed.
        speakerAngleType = SpeakerAngleType.FRONT_LEFT;
        // The new angles reach the views only through onLayout's posted runnable, which reads them
        // back via getViewAngle.
        requestLayout();
    }

    /**
     * Returns the stored degree shared by a corner speaker and its ripple, so both sit on the same
     * ray; any other view gets 0.
     */
    public float getViewAngle(View view) {
        float angle = 0;
        if (view == frontLeftSpeaker || view == frontLeftRipple) {
            angle = frontLeftAngle;
        } else if (view == frontRightSpeaker || view == frontRightRipple) {
            angle = frontRightAngle;
        } else if (view == backLeftSpeaker || view == backLeftRipple) {
            angle = backLeftAngle;
        } else if (view == backRightSpeaker || view == backRightRipple) {
            angle = backRightAngle;
        }
        return angle;
    }

    /**
     * Callbacks for the host: selection happens on each ACTION_DOWN over a speaker, angle changes
     * on each accepted ACTION_MOVE.
     */
    public interface SpeakerChangeListener {
        /**
         * Receives FRONT_MIDDLE and BACK_MIDDLE as well as the four corner types.
         */
        void onSpeakerSelected(SpeakerAngleType type);

        /**
         * The angle is already converted by toSurroundAngle into the range set through the
         * set*Range methods.
         */
        void onSpeakerAngleChanged(SpeakerAngleType type, float angle);
    }
}
