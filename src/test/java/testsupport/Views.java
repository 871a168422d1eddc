package testsupport;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Assert;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.adapter2.BaseRecyclerAdapter;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Finds a shown view by its text, as a user does. */
public final class Views {

    private Views() {
    }

    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the row of the first list under root whose item matches: the row is made and bound by
     * the list's own adapter, as the list does when it shows it, and clicked. Tells whether one was
     * found.
     */
    public static boolean tapItem(View root, Predicate<Object> item) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof BaseRecyclerAdapter) {
            RecyclerView list = (RecyclerView) root;
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (item.test(adapter.getItem(i))) {
                    BaseRecyclerAdapter.ItemViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(row, i);
                    row.itemView.performClick();
                    return true;
                }
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapItem(group.getChildAt(i), item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The row of the list that shows the text, made and bound by the list's adapter as the list
     * does when it shows it (once per call: a row may take a view that can have one parent only).
     */
    public static View rowShowing(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (withText(row.itemView, text) != null) {
                return row.itemView;
            }
        }
        return null;
    }

    /**
     * As tapItem, for lists held in the rows of an outer list (a page of sections): each row of
     * the outer lists under root is made and bound by their adapters, and the lists in it searched.
     */
    public static boolean tapNestedItem(View root, Predicate<Object> item) {
        if (root instanceof RecyclerView && !(((RecyclerView) root).getAdapter() instanceof BaseRecyclerAdapter)
                && ((RecyclerView) root).getAdapter() != null) {
            RecyclerView list = (RecyclerView) root;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                if (tapItem(row.itemView, item)) {
                    return true;
                }
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapNestedItem(group.getChildAt(i), item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The rows the list has laid out with a size, of which the screen shows a part (inside the list
     * and the views around it).
     */
    public static List<View> laidOutRows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (laidOut(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The laid-out row of the list that shows the text; null if none. */
    public static View laidOutRow(RecyclerView list, String text) {
        for (View row : laidOutRows(list)) {
            if (withText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** Whether the view has a size and the screen shows a part of it (inside the views around it). */
    public static boolean laidOut(View view) {
        return view.getWidth() > 0 && view.getHeight() > 0 && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Whether the view draws something a user sees: it has a size, and a background, an image or a
     * text of its own, or a shown child that draws.
     */
    public static boolean draws(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getBackground() != null && !(view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getAlpha() == 0)
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (draws(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The control under root, after checking that it lies on the screen and draws something a user sees. */
    public static View shown(View root, int id) {
        View control = root.findViewById(id);
        Assert.assertTrue(control.getResources().getResourceEntryName(id), laidOut(control) && draws(control));
        return control;
    }

    /** The view, once it lies on the screen and draws something a user sees; fails if it doesn't come to. */
    public static View drawn(View view) {
        Assert.assertTrue(view + " drawn", FragmentHost.await(() -> laidOut(view) && draws(view)));
        return view;
    }

    /** Taps the control under root as a user does, after checking that it is shown; the screen then answers. */
    public static void tap(View root, int id) {
        shown(root, id).performClick();
        MainScreen.idle(1);
    }

    /** Taps the view as a finger does: the nearest view from it up that takes the tap; the screen then answers. */
    public static void press(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        MainScreen.idle(1);
    }

    /** The first list under root (root itself included, depth first) that holds; null if none. */
    public static RecyclerView list(View root, Predicate<RecyclerView> which) {
        if (root instanceof RecyclerView && which.test((RecyclerView) root)) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = list(group.getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets a pager's scroll to a tapped page end: Robolectric draws no frames, and a pager moves on
     * by a frame's computeScroll.
     */
    public static void settle(ViewPager pager) {
        MainScreen.idle(1);
        pager.computeScroll();
        MainScreen.idle(1);
    }

    /** A finger drags the list up by half its height. */
    public static void dragUp(RecyclerView list) {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + list.getHeight() * 0.75f;
        long down = SystemClock.uptimeMillis();
        View window = list.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y - list.getHeight() * i / 20f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y - list.getHeight() / 2f, 0));
        MainScreen.idle(1);
    }
}
