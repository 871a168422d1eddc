/*
 * Shows a fixed-size dialog with a title and a vertical list built from label strings. The user
 * can mark at most one entry and confirms it by tapping the title. The constructor inflates the
 * layout, fills the list, then registers a listener that re-skins the background when deep mode
 * changes. Row clicks update each SelectItem's flag and the shared selectedIndex. The title click
 * reads that index to notify the OnSelectListener and dismiss.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

public class SelectDialog extends ThemeAwareDialog {
    private List<SelectItem> items;
    /**
     * -1 means nothing is selected; the title click does nothing while it holds -1.
     */
    private int selectedIndex = -1;
    private RecyclerView listView;
    private ItemListAdapter adapter;
    private OnSelectListener selectListener;
    private View contentView;
    private TextView titleView;
    private List<String> labels;

    public SelectDialog(Context context, String title, List<String> labels, OnSelectListener listener) {
        super(context);
        this.selectListener = listener;
        this.labels = labels;
        // initView builds contentView and the adapter, which themeListener later re-skins and
        // refreshes.
        initView(title);
        setListener(themeListener);
    }

    // 构建每个Item的内容
    private void buildItems() {
        // With a null or empty label list, items stays null and initList never hands it to the
        // adapter, so the list shows no rows.
        if (labels == null || labels.size() <= 0) {
            return;
        }
        items = new ArrayList<>();
        for (String label : labels) {
            items.add(new SelectItem(label));
        }
    }

    private void initList() {
        listView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ItemListAdapter(getContext());

        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adp, int pos) {
                // Tapping an unselected row clears every flag and marks only that row, so at most
                // one item is selected. Tapping the selected row again deselects it: select row 2,
                // tap row 2 again, and selectedIndex goes back to -1.
                if (!items.get(pos).getSelected()) {
                    for (SelectItem item : items) {
                        item.setSelected(false);
                    }
                    items.get(pos).setSelected(true);
                    selectedIndex = pos;
                } else {
                    items.get(pos).setSelected(false);
                    selectedIndex = -1;
                }
                // A full refresh, because both the old and the new selected row may need
                // redrawing.
                adapter.notifyDataSetChanged();
            }
        });

        listView.setAdapter(adapter);

        buildItems();
        if (items != null) {
            adapter.setItems(items);
        }
    }

    // 初始化View
    private void initView(String title) {
        Context context = getContext();
        contentView = View.inflate(context, R.layout.item_dialog, null);
        // The first background follows the current deep mode; later changes go through
        // themeListener.
        if (SkinManager.getInstance().isDeepMode()) {
            contentView.setBackground(getContext().getDrawable(R.drawable.dialog_bg));
        } else {
            contentView.setBackground(getContext().getDrawable(R.drawable.dialog_bg_light));
        }
        // A transparent window background, so only the inflated content's drawable is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp600);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp763);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        this.setContentView(contentView, layoutParams);
        titleView = contentView.findViewById(R.id.text_dialog_title);
        // Concatenating with an empty string turns a null title into the text "null".
        titleView.setText("" + title);
        // Marking the title selected lets it marquee-scroll when its layout uses marquee
        // ellipsizing.
        titleView.setSelected(true);
        listView = contentView.findViewById(R.id.list_dialog);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title tap acts as confirm: it is ignored until a row is selected, and the
                // dialog stays open when no listener was given.
                if (selectListener != null && selectedIndex != -1) {
                    selectListener.onSelect(selectedIndex);
                    dismiss();
                }
            }
        });

        initList();
    }


    // 深色模式变化回调
    private ThemeAwareDialog.DeepModeListener themeListener = new ThemeAwareDialog.DeepModeListener() {
        @Override
        public void onDeepModeChanged(boolean isDeepMode) {
            if (isDeepMode) {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dialog_bg),
                        contentView);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dialog_bg_light),
                        contentView);
            }
            // The adapter is refreshed so rows can redraw in the new theme.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    // 选择器中条目
    public class SelectItem {
        private String text;
        private boolean selected;

        public SelectItem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    // 选择监听器
    public interface OnSelectListener {
        /**
         * Receives the zero-based position of the chosen label in the list passed to the
         * constructor.
         */
        void onSelect(int id);
    }
}
