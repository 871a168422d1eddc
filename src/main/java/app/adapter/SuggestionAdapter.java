/*
 * Shows search suggestions as one-line labels and highlights the first place the typed keyword
 * appears in each one. setData stores the suggestions together with the keyword and refreshes the
 * list. onBindViewHolder colours the label for the skin mode, then either wraps the matched range
 * in a coloured span or shows the plain text.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.media.R;

import app.adapter2.BaseRecyclerAdapter;
import app.log.LogManager;
import app.skin.SkinManager;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseRecyclerAdapter {
    private static final String TAG = "d1";
    /**
     * setData can replace this with any list, and getItemCount treats null as empty.
     */
    private List<String> suggestions = new ArrayList<>();
    private String keyword;

    public SuggestionAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;
        String item = getItem(position);
        // The base label colour follows the skin's deep mode each time a row binds.
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), viewHolder.label);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), viewHolder.label);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(item);
        ColorStateList csl = ColorStateList.valueOf(fragment.getResources().getColor(2131034544));
        // The match is case-sensitive and uses only the first occurrence. For example, the item
        // "love song love" with keyword "love" highlights only 0 to 4. With EXCLUSIVE_INCLUSIVE,
        // text inserted at the end of the span would take its style, but text inserted at the
        // start would not.
        int index = item.indexOf(keyword);
        if (index >= 0) {
            builder.setSpan(new TextAppearanceSpan(null, 0, 0, csl, null), item.indexOf(keyword), item.indexOf(keyword) + keyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.label.setText(builder);
        } else {
            viewHolder.label.setText(item);
        }
    }

    @Override
    public int getItemCount() {
        if (suggestions == null) {
            return 0;
        }
        return suggestions.size();
    }

    /**
     * Keeps the caller's list reference. The list and keyword are swapped together, so bound rows
     * always match a keyword with its own list.
     */
    public void setData(List<String> suggestions, String keyword) {
        this.suggestions = suggestions;
        this.keyword = keyword;
        LogManager.info(TAG, "setData " + suggestions.size());
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the application context, not the parent's context.
        View v1 = LayoutInflater.from(KwApp.getInstance()).inflate(2131427615, parent, false);
        return new SuggestionViewHolder(v1);
    }

    public static class SuggestionViewHolder extends BaseRecyclerAdapter.ItemViewHolder {
        private TextView label;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            // The label id comes from the androidx media library's R class, so the row layout must
            // use that id.
            label = (TextView) itemView.findViewById(R.id.text);
        }
    }


}
