/*
 * Lays out RecyclerView items as a cover-flow strip along one axis. The item at currentPosition
 * sits at the layout center, and its neighbours are packed around it with overlap or gaps set by
 * overlapFactor. Each neighbour is shrunk toward scaleFactor, rotated by rotateFactor and given
 * lower elevation the farther it is from the center. All placement comes from the single
 * scrollOffset in LayoutState: scrollBy and scrollToPosition change it, and layoutItems turns it
 * into a current position and an anchor edge, then fills toward the end and then toward the start
 * through layoutChunk. onLayoutChildren must first measure one child to learn decoratedChildSize,
 * because every step width is derived from it.
 */
package cn.zenrevik.kwmusiccar.ui.widget.player;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RestrictTo;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.zenrevik.kwmusiccar.utils.Logger2;

public class CoverFlowLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {


    /**
     * Set only by onRestoreInstanceState; while non-null, computeState takes the resolveSavedState
     * path instead of computeAnchorState.
     */
    private SavedState pendingSavedState = null;
    /**
     * Target recorded by scrollToPosition and reset to NO_POSITION by the next resolveSavedState
     * or computeAnchorState call.
     */
    private int pendingScrollPosition = RecyclerView.NO_POSITION;

    /**
     * Created lazily by ensureLayoutState; holds both the persistent scrollOffset and the fill
     * cursor reused by each layout pass.
     */
    private LayoutState layoutState;
    // Overlap between the centered (selected) view and its neighbours.
    // overlapFactor > 0 means views will be overlapping, overlapFactor < 0 means there are gaps between each two views.
    private float overlapFactor;
    // Scale of the view which is not centered. It should not be more than 1.0f.
    private float scaleFactor;
    // Rotation of the view which is not centered.
    private float rotateFactor;

    /**
     * Helper class to make it easier to switch between horizontal and vertical layouts.
     */
    private OrientationHelper orientationHelper;

    /**
     * Fixed at construction; it decides which axis scrolls and whether X or Y is used for
     * translation and rotation.
     */
    @RecyclerView.Orientation
    private int orientation;

    // decorated size of a child view
    private int decoratedChildSize;
    // center of the layout area
    private int center;
    /**
     * Adapter position of the centered item, rewritten by layoutItems. layoutChunk gives only this
     * item its full size, and computeChildScale and the drawing-order callback measure from it.
     */
    private int currentPosition;
    private static final String TAG = "CoverFlowLayoutManager";

    /**
     * Factors go through the clamping setters without requesting layout. The OrientationHelper is
     * created after orientation is stored because it depends on it.
     */
    public CoverFlowLayoutManager(@RecyclerView.Orientation int orientation, float overlapFactor, float scaleFactor, float rotateFactor) {
        this.orientation = orientation;
        setOverlapFactor(overlapFactor, false);
        setScaleFactor(scaleFactor, false);
        setRotateFactor(rotateFactor, false);

        orientationHelper = OrientationHelper.createOrientationHelper(this, this.orientation);
    }

    /**
     * Bounds in degrees for the rotation applied to side views.
     */
    private static final float ROTATE_MAX_FACTOR = 80.0f;
    private static final float ROTATE_MIN_FACTOR = 0.0f;

    /**
     * Clamps to [0, 80] with a warning, so 120 becomes 80 and -5 becomes 0; needsRequest triggers
     * a relayout so the new value shows at once.
     */
    private void setRotateFactor(float rotateFactor, boolean needsRequest) {
        if (rotateFactor > ROTATE_MAX_FACTOR) {
            Log.w(TAG, "Cannot use a rotate factor which is more than ROTATE_MAX_FACTOR and force set to  " + ROTATE_MAX_FACTOR);
            this.rotateFactor = ROTATE_MAX_FACTOR;
        } else if (rotateFactor < ROTATE_MIN_FACTOR) {
            Log.w(TAG, "Cannot use a rotate factor which is less than ROTATE_MIN_FACTOR and force set to  " + ROTATE_MIN_FACTOR);
            this.rotateFactor = ROTATE_MIN_FACTOR;
        } else {
            this.rotateFactor = rotateFactor;
        }
        if (needsRequest) {
            requestLayout();
        }
    }

    /**
     * A side view is never drawn smaller than 0.6 of its size or larger than full size.
     */
    public static final float SCALE_MAX_FACTOR = 1.0f;
    public static final float SCALE_MIN_FACTOR = 0.6f;

    /**
     * Clamps to [0.6, 1.0], so 0.5 becomes 0.6; at 1.0 side views stay unscaled and get no
     * rotation, because rotation is proportional to 1 minus scale.
     */
    private void setScaleFactor(float scaleFactor, boolean needsRequest) {
        if (scaleFactor > SCALE_MAX_FACTOR) {
            Log.w(TAG, "Cannot use a scale factor which is more than SCALE_MAX_FACTOR and force set to  " + SCALE_MAX_FACTOR);
            this.scaleFactor = SCALE_MAX_FACTOR;
        } else if (scaleFactor < SCALE_MIN_FACTOR) {
            Log.w(TAG, "Cannot use a scale factor which is less than SCALE_MIN_FACTOR and force set to  " + SCALE_MIN_FACTOR);
            this.scaleFactor = SCALE_MIN_FACTOR;
        } else {
            this.scaleFactor = scaleFactor;
        }
        if (needsRequest) {

            requestLayout();
        }
    }

    /**
     * Allowed overlap ranges from 40% of a child's size down to a gap of 20%.
     */
    public static final float OVERLAP_MAX_FACTOR = 0.4f;

    public static final float OVERLAP_MIN_FACTOR = -0.2f;

    /**
     * Clamps to [-0.2, 0.4]; for example 0.5 is stored as 0.4, which makes the step between item
     * centers 60% of the child size.
     */
    private void setOverlapFactor(float overlapFactor, boolean needsRequest) {
        if (overlapFactor > OVERLAP_MAX_FACTOR) {
            Log.e(TAG, "Cannot use a overlap factor which is more than OVERLAP_MAX_FACTOR and force set to " + OVERLAP_MAX_FACTOR);
            this.overlapFactor = OVERLAP_MAX_FACTOR;
        } else if (overlapFactor < OVERLAP_MIN_FACTOR) {
            Log.e(TAG, "Cannot use a overlap factor which is more than OVERLAP_MIN_FACTOR and force set to " + OVERLAP_MIN_FACTOR);
            this.overlapFactor = OVERLAP_MIN_FACTOR;
        } else {
            this.overlapFactor = overlapFactor;
        }
        if (needsRequest) {
            requestLayout();
        }

    }

    private void ensureLayoutState() {
        if (layoutState == null) {
            layoutState = new LayoutState();
        }
    }

    /**
     * Midpoint of the padded area along the scroll axis, for example (20 + 1000) / 2 = 510; used
     * as the anchor for the current item and as the reference point for scaling.
     */
    private void updateCenter() {
        center = (orientationHelper.getStartAfterPadding() + orientationHelper.getEndAfterPadding()) / 2;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    /**
     * Returns {offset, position} from restored state. With no pending scroll, the position is
     * offset divided by the step, so 900 / 300 gives 3. With a pending scroll, scrollOffset is
     * reset to that position's step multiple and the pending target is consumed, while the
     * returned offset stays the saved one.
     */
    private int[] resolveSavedState(int itemWidth) {
        int offset;
        int position;

        offset = pendingSavedState.savedScrollOffset;
        int savedCurrentPosition = pendingSavedState.savedCurrentIndex;
        if (pendingScrollPosition == RecyclerView.NO_POSITION) {
            // there is no scrollToPosition executed, adjust current position via current offset is a reasonable choice
            position = offset / itemWidth;
        } else {
            // there is scrollToPosition executed, so we need adjust current offset and position via the poistion in scrollToPosition
            layoutState.scrollOffset = pendingScrollPosition * itemWidth;
            position = pendingScrollPosition;
            pendingScrollPosition = RecyclerView.NO_POSITION;
        }
        return new int[]{offset, position};
    }

    /**
     * Returns {offset, position} from the live scroll offset. Half a child is added so that the
     * position changes when an item's center passes the datum. For example, with size 400 and
     * overlap 0.25 the step is 300, and scrollOffset 500 gives offset 700 and position 2.
     */
    private int[] computeAnchorState(int itemWidth) {
        int offset;
        int position;
        // A pending scroll to item 0 zeroes scrollOffset before the offset is read, so the first
        // item ends up exactly centered.
        if (pendingScrollPosition == 0) {
            layoutState.scrollOffset = 0;
        }
        offset = layoutState.scrollOffset + (decoratedChildSize) / 2; // Make center as our datum of position.
        if (pendingScrollPosition == RecyclerView.NO_POSITION) {
            // there is no scrollToPosition executed, adjust current position via current offset is a reasonable choice
            // Make center as our datum of current position.
            position = offset / itemWidth;
        } else {
            // there is scrollToPosition executed, so we need adjust current offset and position via the poistion in scrollToPosition
            layoutState.scrollOffset = pendingScrollPosition * itemWidth;
            position = pendingScrollPosition;
            pendingScrollPosition = RecyclerView.NO_POSITION;
        }
        return new int[]{offset, position};
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * A different adapter resets scroll state, so the next layout starts centered on item 0 with
     * no stale target.
     */
    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        if (oldAdapter != newAdapter) {
            ensureLayoutState();
            layoutState.scrollOffset = 0;
            currentPosition = 0;
            pendingScrollPosition = RecyclerView.NO_POSITION;
        }
    }

    /**
     * Pre-layout passes are skipped entirely. When nothing is attached, item 0 is briefly added
     * and measured to learn decoratedChildSize, then scrapped; every item is treated as having
     * that same size along the axis. Exceptions from that probe are only logged.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
        }
        if (state.isPreLayout()) {
            return;
        }
        try {
            if (getChildCount() == 0) {
                View scrap = recycler.getViewForPosition(0);
                addView(scrap);
                measureChildWithMargins(scrap, 0, 0);

                decoratedChildSize = orientationHelper.getDecoratedMeasurement(scrap);
                detachAndScrapView(scrap, recycler);
            }
        } catch (Exception e) {
            Logger2.log(TAG, "onLayoutChildren e : " + e.getMessage());
        }

        // A zero size would make the step width in layoutItems zero, and the division and modulo
        // there would throw.
        if (decoratedChildSize == 0) {
            //no item view
            Logger2.e(TAG, "onLayoutChildren mDecoratedChildSize is 0, return");
            return;

        }

        ensureLayoutState();

        updateCenter();

        layoutItems(recycler, state);
    }

    /**
     * Clamps scrollOffset to [0, maxScrollOffset] and returns the distance actually consumed,
     * which lets RecyclerView detect the edge. For example, size 400, overlap 0.25 and 5 items
     * give a maximum of 400 * 0.75 * 4 = 1200; at 1100 a delta of 200 consumes only 100. Every
     * call re-lays all children.
     */
    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int absDelta = delta;
        int itemWidth = decoratedChildSize;
        int maxScrollOffset = (int) (itemWidth * (1 - overlapFactor) * (getItemCount() - 1));

        if (layoutState.scrollOffset + delta < 0) {
            absDelta = 0 - layoutState.scrollOffset;
            layoutState.scrollOffset = 0;
        } else if (layoutState.scrollOffset + delta > maxScrollOffset) {
            absDelta = maxScrollOffset - layoutState.scrollOffset;
            layoutState.scrollOffset = maxScrollOffset;
        } else {
            layoutState.scrollOffset += delta;
        }

        layoutItems(recycler, state);
        return absDelta;
    }


    /**
     * Lays out views in the layout direction until the available space is used up.
     */
    private int fillLayoutState(RecyclerView.Recycler recycler, LayoutState layoutState, RecyclerView.State state) {
        // Repeats layoutChunk until the available space is used or the adapter runs out, advancing
        // offset by each consumed amount in the layout direction; returns the space consumed.
        int needFill = layoutState.available;
        int remainingSpace = needFill;

        while (remainingSpace > 0 && layoutState.hasMore(state)) {
            int fill = layoutChunk(recycler, state, layoutState);
            layoutState.offset += fill * layoutState.layoutDirection;
            remainingSpace -= fill;
            layoutState.available -= fill;
        }
        return needFill - this.layoutState.available;
    }


    /**
     * Takes the next view and places it at the cursor. The current item consumes its full size,
     * and every other item is pulled back by childSize * overlapFactor and consumes the rest. It
     * then applies scale, rotation, translation and elevation from the placed bounds, and returns
     * the space consumed.
     */
    private int layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state,
                            LayoutState layoutState) {

        int left, top, right, bottom;
        View view = layoutState.nextView(recycler);
        if (view == null) {
            return 0;
        }

        // Recycled views keep their transforms from the last pass, so translation and elevation
        // are cleared before reuse.
        if(orientation == RecyclerView.HORIZONTAL){
            view.setTranslationX(0);
        }else{
            view.setTranslationY(0);
        }
        ViewCompat.setElevation(view, 0);


        // Inserting start-side views at index 0 keeps child index order the same as adapter order,
        // which the find-visible methods and the drawing-order callback depend on.
        if (layoutState.layoutDirection == -1) {
            addView(view, 0);// views filled towards the start are added at index 0
        } else {
            addView(view);
        }
        measureChildWithMargins(view, 0, 0);



        int childSize = decoratedChildSize;

        float multi;
        int consumed;
        int position = getPosition(view);

        if (orientation == RecyclerView.HORIZONTAL) {
            top = getPaddingTop();
            bottom = top + orientationHelper.getDecoratedMeasurementInOther(view);
            if (layoutState.layoutDirection == -1) {
                // The current item's edge sits exactly on the anchor cursor.
                if(position == currentPosition){
                    right = layoutState.offset;
                    left = right - childSize;
                    consumed = childSize;
                }else{
                    // For example, size 400 and overlap 0.25 give an offset of 100, so a neighbour
                    // overlaps the previous item by 100 and consumes 300; an overlap of -0.2 gives
                    // -80, leaving an 80 gap.
                    int offset = (int)(childSize * overlapFactor);
                    right = layoutState.offset + offset;
                    left = right - childSize;
                    consumed = childSize - offset;
                }
            } else {
                if(position == currentPosition){
                    left = layoutState.offset;
                    right = left + childSize;
                    consumed = childSize;
                }else{
                    int offset = (int)(childSize * overlapFactor);
                    left = layoutState.offset - offset;
                    right = left + childSize;
                    consumed = childSize - offset;
                }
            }

        } else {
            left = getPaddingLeft();
            right = left + orientationHelper.getDecoratedMeasurementInOther(view);

            if (layoutState.layoutDirection == -1) {
                if(position == currentPosition){
                    bottom = layoutState.offset;
                    top = bottom - childSize;
                    consumed = childSize;
                }else{
                    int offset = (int)(childSize * overlapFactor);
                    bottom = layoutState.offset + offset;
                    top = bottom - childSize;
                    consumed = childSize - offset;
                }
            } else {
                if(position == currentPosition){
                    top = layoutState.offset;
                    bottom = top + childSize;
                    consumed = childSize;
                }else{
                    int offset = (int)(childSize * overlapFactor);
                    top = layoutState.offset - offset;
                    bottom = top + childSize;
                    consumed = childSize - offset;
                }
            }
        }
        // Bounds must be set before scaling because computeChildScale reads the placed start and
        // end.
        layoutDecorated(view, left, top, right, bottom);

        if (orientation == RecyclerView.HORIZONTAL) {
            multi = computeChildScale(position, left, right);
        } else {
            multi = computeChildScale(position, top, bottom);
        }

        view.setScaleX(multi);
        view.setScaleY(multi);

        if (orientation == RecyclerView.HORIZONTAL) {
            // Rotation grows as scale drops, and its sign follows the fill direction so the two
            // sides turn opposite ways; for example, factor 40 at scale 0.8 gives 8 degrees,
            // truncated to an int.
            view.setRotationY((int) (rotateFactor * (1 - multi) *  layoutState.layoutDirection));
        } else {
            view.setRotationX((int) (rotateFactor * (1 - multi) * (-layoutState.layoutDirection)));
        }


        //add translation for side views
        if (overlapFactor < 0 && position != currentPosition) {
            float size = (decoratedChildSize - decoratedChildSize * multi) / 2;
            float translation = size + (1f - multi) * size / 2;

            if (orientation == RecyclerView.HORIZONTAL) {
                view.setTranslationX(translation * this.layoutState.layoutDirection);
            } else {
                view.setTranslationY(translation * this.layoutState.layoutDirection);
            }
        }
        // Elevation falls off as scale to the fourth power: scale 1 gives 50 and scale 0.8 gives
        // about 20.5, so items nearer the center cast higher shadows.
        ViewCompat.setElevation(view, 50f * multi *multi*multi*multi);
        return consumed;
    }

    /**
     * Prepares a forward fill from the anchor edge to the padded end, starting at itemPosition.
     */
    private void updateLayoutStateToFillEnd(int itemPosition, int offset) {
        layoutState.available = orientationHelper.getEndAfterPadding() - offset;
        layoutState.itemDirection = LayoutState.ITEM_DIRECTION_TAIL;
        layoutState.position = itemPosition;
        layoutState.layoutDirection = LayoutState.LAYOUT_END;
        layoutState.offset = offset;
    }

    /**
     * Prepares a backward fill from the anchor edge to the padded start; the caller moves position
     * off the current item first.
     */
    private void updateLayoutStateToFillStart(int itemPosition, int offset) {
        layoutState.available = offset - orientationHelper.getStartAfterPadding();
        layoutState.position = itemPosition;
        layoutState.itemDirection = LayoutState.ITEM_DIRECTION_HEAD;
        layoutState.layoutDirection = LayoutState.LAYOUT_START;
        layoutState.offset = offset;
    }


    /**
     * The step is childSize * (1 - overlapFactor). The anchor edge is the center minus how far the
     * scroll has moved into the current step; for example, center 510, offset 700 and step 300
     * give an anchor of 510 - 100 = 410. The end fill places the current item and those after it,
     * then the start fill places earlier items from the same edge.
     */
    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemWidth = (int) (decoratedChildSize * (1 - overlapFactor));
        int[] calculatedState = computeState(itemWidth);

        int currentOffset = calculatedState[0];
        int currentPosition = calculatedState[1];

        // An out-of-range position leaves the existing children untouched and keeps the old
        // currentPosition.
        if (currentPosition < 0 || currentPosition >= getItemCount()) {
            return;
        }
        int anchorOffset = center - (currentOffset % itemWidth);

        this.currentPosition = currentPosition;
        // Since all the views will be re-calculated and re-layout, it is a good choice to detach al views first.
        detachAndScrapAttachedViews(recycler);

        // fill towards end
        updateLayoutStateToFillEnd(currentPosition, anchorOffset);
        fillLayoutState(recycler, layoutState, state);

        // fill towards the start
        updateLayoutStateToFillStart(currentPosition, anchorOffset);
        // Starts one before the current item, because the end fill already placed it.
        layoutState.position += layoutState.itemDirection;
        fillLayoutState(recycler, layoutState, state);
    }




    /**
     * Restored state takes priority over the live scroll offset when choosing the offset and
     * position.
     */
    private int[] computeState(int itemWidth) {
        int currentOffset;
        int currentPosition;

        if (pendingSavedState != null) {
            int[] calculateState = resolveSavedState(itemWidth);
            currentOffset = calculateState[0];
            currentPosition = calculateState[1];
        } else {
            int[] calculateState = computeAnchorState(itemWidth);
            currentOffset = calculateState[0];
            currentPosition = calculateState[1];
        }
        return new int[]{currentOffset, currentPosition};
    }

    /**
     * Items more than two positions from the current one get the minimum scale directly. Otherwise
     * scale falls linearly with the distance between the item's center and the layout center and
     * is floored at scaleFactor. For example, size 400, factor 0.7 and distance 300 give 1 - 300 *
     * 0.3 / 400 * 2 / 3 = 0.85.
     */
    private float computeChildScale(int position, int start, int end) {

        if (Math.abs(position - currentPosition) > 2) {
            return scaleFactor;
        }

        int center = (start + end) / 2;
        int distance = Math.abs(center - this.center);
        float scale= 1 - (distance*(1-scaleFactor))/ decoratedChildSize/3f*2f;

        if(scale < scaleFactor){
            return scaleFactor;
        }else{
            return scale;
        }


    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Both scroll entry points share scrollBy; canScrollHorizontally and canScrollVertically let
     * RecyclerView call only the one matching the orientation.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Any other Parcelable is ignored; a SavedState is kept pending and a relayout is requested so
     * the next pass derives its offset from it.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            pendingSavedState = (SavedState) state;
            // we need to refresh the datum of layout which is controlled by scrollOffset
            requestLayout();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CoverSmoothScroller(this);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Returns null before any child is attached; otherwise the vector is -1 along the axis when
     * the target is after the current item and +1 when it is at or before it.
     */
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }
        final int direction = targetPosition > currentPosition ? -1 : 1;
        if (orientation == RecyclerView.HORIZONTAL) {
            return new PointF(direction, 0);
        } else {
            return new PointF(0, direction);
        }
    }

    /**
     * Records the target and shifts scrollOffset by whole steps, so going from 2 to 5 with size
     * 400 and overlap 0.25 adds 3 * 300 = 900. The same position returns early, but the target
     * stays pending for the next layout.
     */
    @Override
    public void scrollToPosition(int position) {
        int currentPosition = this.currentPosition;
        pendingScrollPosition = position;

        if (position == currentPosition) {
            return;
        }
        int offset = (int) ((position - currentPosition) * (decoratedChildSize * (1 - overlapFactor)));
        ensureLayoutState();
        layoutState.scrollOffset += offset;

        requestLayout();
    }

    /**
     * Parcelable holder for the current index and scroll offset; writeToParcel and the Parcel
     * constructor must keep the same field order.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static class SavedState implements Parcelable {

        int savedCurrentIndex;

        int savedScrollOffset;

        public SavedState() {

        }

        public SavedState(SavedState savedState) {
            this.savedCurrentIndex = savedState.savedCurrentIndex;
            this.savedScrollOffset = savedState.savedScrollOffset;

        }

        /**
         * Marks the saved index as having no position.
         */
        void invalidateAnchor() {
            savedCurrentIndex = RecyclerView.NO_POSITION;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.savedCurrentIndex);
            dest.writeInt(this.savedScrollOffset);
        }

        SavedState(Parcel in) {
            this.savedCurrentIndex = in.readInt();
            this.savedScrollOffset = in.readInt();
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Fill cursor (offset, available, position and the two directions) that is reset before each
     * fill, plus scrollOffset, which persists across passes.
     */
    static class LayoutState {
        int offset;
        int available;
        int position;
        int itemDirection;
        int layoutDirection;
        int scrollOffset;

        /**
         * fill towards start
         */
        static final int LAYOUT_START = -1;
        /**
         * fill towards end
         */
        static final int LAYOUT_END = 1;

        static final int ITEM_DIRECTION_HEAD = -1;
        /**
         * towards tail. change in adapter position is +1.
         */
        static final int ITEM_DIRECTION_TAIL = 1;

        /**
         * True while the cursor's adapter position is within [0, itemCount).
         */
        boolean hasMore(RecyclerView.State state) {
            return position >= 0 && position < state.getItemCount();
        }

        /**
         * Fetches the view at the cursor and then steps the cursor by itemDirection, so repeated
         * calls walk toward the head or the tail.
         */
        View nextView(RecyclerView.Recycler recycler) {
            View view = recycler.getViewForPosition(position);
            position += itemDirection;
            return view;
        }
    }

    /**
     * Scans children in index (adapter) order and returns the first whose end reaches the padded
     * start, or null.
     */
    public View findFirstVisibleChild(){
        View child = null;
        for (int i = 0; i < getChildCount(); i++) {
            View temp = getChildAt(i);
            if (orientationHelper.getDecoratedEnd(temp) >= orientationHelper.getStartAfterPadding()) {
                child = temp;
                break;
            }
        }
        return child;
    }

    /**
     * Scans from the last child down and returns the first whose start is at or before the padded
     * end.
     */
    public View findLastVisibleChild(){
        View child = null;
        for (int i = getChildCount() - 1; i > 0; i--) {
            View temp = getChildAt(i);
            if (orientationHelper.getDecoratedStart(temp) <= orientationHelper.getEndAfterPadding()) {
                child = temp;
                break;
            }
        }
        return child;
    }

    public int getCurrentPosition(){
        return this.currentPosition;
    }

    public View getCurrentView(){
        return findViewByPosition(currentPosition);
    }

    public int getViewCenter(View view) {
        return (orientationHelper.getDecoratedStart(view) + orientationHelper.getDecoratedEnd(view)) / 2;
    }

    /**
     * Maps drawing step i to a child index so that the current child is drawn last, children
     * before it are drawn in order, and children after it are drawn in reverse. For example, with
     * 5 children and the current item at index 2, the steps draw indices 0, 1, 4, 3, 2. Index 2
     * comes from currentPosition minus the first visible position, which assumes child index
     * equals position offset.
     */
    public RecyclerView.ChildDrawingOrderCallback getChildDrawingOrderCallback() {
        return new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                int firstVisiblePos = findFirstVisibleItemPosition();
                int currentPos = currentPosition - firstVisiblePos;
                if (i == currentPos) {
                    return childCount -1;
                } else if (i >= currentPos) {
                    return childCount -1 - i + currentPos;
                }
                return i;
            }
        };
    }
    public OrientationHelper getOrientationHelper() {
        return orientationHelper;
    }
    /**
     * NO_POSITION when no child is in the padded area.
     */
    public int findFirstVisibleItemPosition() {
        final View child = findFirstVisibleChild();
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    public int findLastVisibleItemPosition() {
        final View child = findLastVisibleChild();
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    public int getCenter() {
        return center;
    }

}
