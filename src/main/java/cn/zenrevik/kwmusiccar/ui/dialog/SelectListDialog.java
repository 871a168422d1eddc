/*
 * Shows a fixed-size dialog listing strings, where at most one row can be selected before
 * confirming. Each string is wrapped in a SelectModle, and a row tap switches selection and
 * rebuilds the list through the adapter. The confirm button passes the selected position to the
 * listener and closes the dialog, but only when a row is selected and a listener exists.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialog extends Dialog {
    private TextView addButton;
    /**
     * -1 means no row is selected; any other value is a position in modelList.
     */
    private int selectedIndex = -1;
    private OnSelectConfirmListener confirmListener;
    private RecyclerView recyclerView;
    private SelectListDialogAdapter adapter;
    /**
     * Stays null when items is null or empty, and the adapter then gets no rows.
     */
    private List<SelectModle> modelList;
    private List<String> items;

    public SelectListDialog(Context context, String confirmText, List<String> items, OnSelectConfirmListener listener) {
        super(context);
        this.confirmListener = listener;
        this.items = items;
        initView(confirmText);
    }

    /**
     * Wraps each item in order, so model positions match the caller's list indices.
     */
    private void buildModels() {
        if (null != items && items.size() > 0) {
            modelList = new ArrayList<SelectModle>();
            for (String item : items) {
                modelList.add(new SelectModle(item));
            }
        }
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new SelectListDialogAdapter(getContext());

        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Tapping an unselected row clears all rows, then selects it; tapping the selected
                // row clears it. With row 2 selected, tapping 0 gives index 0, and tapping 0 again
                // gives -1.
                if (!modelList.get(position).isSelected()) {
                    for (SelectModle mModle : modelList) {
                        mModle.setSelected(false);
                    }

                    modelList.get(position).setSelected(true);
                    selectedIndex = position;
                } else {
                    modelList.get(position).setSelected(false);
                    selectedIndex = -1;
                }

                // A full refresh is used because a tap can change two rows, the old selection and
                // the new one.
                SelectListDialog.this.adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(adapter);

        // Models are built after the adapter is attached, and the adapter gets items only when the
        // model list exists.
        buildModels();

        if (null != modelList) {
            adapter.setItems(modelList);
        }
    }

    private void initView(String confirmText) {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_select_list, null);

        if (SkinManager.getInstance().isDeepMode()) {
            view.setBackground(getContext().getDrawable(R.drawable.shap_black_dialog));
        } else {
            view.setBackground(getContext().getDrawable(R.drawable.shap_white_dialog));
        }

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width;
        int height;

        width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        height = context.getResources().getDimensionPixelSize(R.dimen.y500);

        setContentView(view, new ViewGroup.LayoutParams(width, height));

        addButton = view.findViewById(R.id.btn_add);
        // Appending "" turns a null confirmText into the text "null" and not an empty label.
        addButton.setText(confirmText + "");
        addButton.setSelected(true);

        recyclerView = view.findViewById(R.id.addList);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmListener) {
                    // With no selection the tap is ignored and the dialog stays open; dismiss runs
                    // only after the listener has received the index.
                    if (selectedIndex != -1) {
                        confirmListener.onSelected(selectedIndex);
                        dismiss();
                    }
                }
            }
        });

        initList();
    }

    /**
     * Receives the position of the confirmed row, which indexes the original items list.
     */
    public interface OnSelectConfirmListener {
        void onSelected(int selectIndex);
    }

    /**
     * Holds one row's text and selected flag; only the row click handler in this dialog changes
     * the flag.
     */
    public class SelectModle {

        private String text;
        private boolean selected;

        public SelectModle(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
