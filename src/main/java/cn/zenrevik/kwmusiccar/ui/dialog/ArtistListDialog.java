/*
 * Shows a list of artists in a dialog and hands the tapped artist to a caller-supplied callback.
 * Callers must call setItems and setCallback before the dialog is first shown, because onCreate
 * reads the item list once to build the adapter. onCreate first calls initView to size the window
 * and pick its background from the current deep-mode setting. It then wires a vertical
 * RecyclerView to an ImageTextAdapter whose clicks go through onItemSelected.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageTextAdapter;
import app.ui.facade.UiBridge;
import app.model2.ArtistBean2;
import app.skin.SkinManager;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;

import java.util.List;

public class ArtistListDialog extends BaseDialog {

    /**
     * Passed only to the ImageTextAdapter constructor.
     */
    private final Fragment fragment;
    private View contentView;
    private List<ArtistBean2> items;
    /**
     * Read once in initView and reused in onCreate for the adapter and list background, so an open
     * dialog does not follow later skin switches.
     */
    private boolean nightMode;

    public ArtistListDialog(@NonNull Context context, Fragment fragment) {
        super(context, 2131820781);
        this.fragment = fragment;
    }

    /**
     * A width of zero or less falls back to a dimension resource, and onCreate always passes 0, so
     * the default width is used. The height comes from UiBridge for the item count, with a null
     * list counted as zero items.
     */
    private void initView(int width, int fixedHeight) {
        Context context = getContext();
        int len = items == null ? 0 : items.size();
        if(width <= 0){
            width = context.getResources().getDimensionPixelSize(2131101001);
        }
        int height = UiBridge.impl.calcHeight(fixedHeight, len);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.topMargin = params.bottomMargin = context.getResources().getDimensionPixelOffset(2131101000);
        contentView = View.inflate(context, 2131427407, null);
        nightMode = SkinManager.getInstance().isDeepMode();
        if (nightMode) {
            contentView.setBackground(context.getDrawable(2131166091));
        } else {
            contentView.setBackground(context.getDrawable(2131166101));
        }
        // The margins set above take effect through these layout params.
        setContentView(contentView, params);
        Window window = getWindow();
        if(window != null){
            // The window may extend past the screen decor, and its transparent background leaves
            // contentView's drawable as the only visible backdrop.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The dialog closes before the callback runs, and with no callback set a tap only closes it.
     */
    private void onItemSelected(ArtistBean2 item) {
        dismiss();
        if (itemCallback != null) {
            itemCallback.accept(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(0, 0);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        KwLinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ImageTextAdapter adapter = new ImageTextAdapter(fragment);
        adapter.setItems(items);
        adapter.setDarkMode(nightMode);
        adapter.setClickListener(this::onItemSelected);
        // An empty adapter hides the list and is never attached.
        if (adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setAdapter(adapter);
        }
        Resources resources = getContext().getResources();
        if (nightMode) {
            recyclerView.setBackground(resources.getDrawable(2131166126));
        } else {
            recyclerView.setBackground(resources.getDrawable(2131166127));
        }
    }

    /**
     * May be null; onItemSelected checks it before use.
     */
    private Consumer<ArtistBean2> itemCallback;

    public void setItems(List<ArtistBean2> items) {
        this.items = items;
    }

    public void setCallback(Consumer<ArtistBean2> callback) {
        this.itemCallback = callback;
    }
}
