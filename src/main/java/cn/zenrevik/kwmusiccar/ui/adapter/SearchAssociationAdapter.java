/*
 * Shows search suggestions as text rows and colors the first occurrence of the typed keyword in
 * each one. setSuggestions stores the suggestion list and the keyword together, then redraws.
 * onBindViewHolder reads both of them, so that call has to come before any row is bound. The row
 * text color follows the skin's deep or shallow mode, while the highlighted part takes its color
 * from a separate resource.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.application.App;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import app.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociationAdapter extends BaseKuwoAdapter {

    private static final String tag = "SearchAssociationAdapter";
    private final App app;
    /**
     * Starts empty, so getItemCount returns 0 until setSuggestions supplies a list.
     */
    private List<String> suggestions;
    /**
     * Text to highlight. It stays null until setSuggestions runs, and String.indexOf throws on a
     * null argument, so binds need it set first.
     */
    private String keyword;

    public SearchAssociationAdapter() {
        suggestions = new ArrayList<>();
        app = KwApp.getApp();
        KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.placeholder(R.drawable.lyric_cover_loading);
        options.error(R.drawable.lyric_cover_loading);
        options.transform(new GlideCircleTransform(app));
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BaseQukuViewHolder baseQukuViewHolder = (BaseQukuViewHolder) holder;
        String item = getItem(position);
        // The base color is set for the whole row. The span added below overrides it only over the
        // matched characters.
        if (SkinManager.getInstance().isDeepMode()) {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text_c1), baseQukuViewHolder.textView);
        } else {
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text_c1), baseQukuViewHolder.textView);
        }
        // A styled copy of the suggestion, so a color span can cover just part of the text.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(item);
        ColorStateList colors = ColorStateList.valueOf(app.getResources().getColor(R.color.search_key));
        // Only the first match is found, so later occurrences stay uncolored. Example: suggestion
        // "love love" with keyword "love" gives 0, so characters 0 to 4 are colored.
        int indexOfKeyword = item.indexOf(keyword);
        item.indexOf(keyword);
        keyword.length();
        if (indexOfKeyword >= 0) {
            // Null family, size 0 and null link colors mean this span changes only the text color
            // to search_key. The size and typeface stay as they are.
            TextAppearanceSpan textSpan = new TextAppearanceSpan(null, Typeface.NORMAL, 0, colors, null);
            // The span runs from the match start to the start plus the keyword length. Example: a
            // match at 3 with a 2-character keyword covers characters 3 and 4.
            spannableString.setSpan(textSpan, item.indexOf(keyword), item.indexOf(keyword) + keyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            baseQukuViewHolder.textView.setText(spannableString);
        } else {
            // With no match, plain text is set, so a recycled row drops any highlight from an
            // earlier suggestion.
            baseQukuViewHolder.textView.setText(item);
        }
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(KwApp.getApp()).inflate(R.layout.item_search_association, parent, false);
        return new BaseQukuViewHolder(itemView);
    }

    public void setSuggestions(List<String> suggestions, String keyword) {
        // Both values are stored before the redraw, so every bind sees the keyword that belongs to
        // the new list. A null list throws in the log line.
        this.suggestions = suggestions;
        this.keyword = keyword;
        KwLog.info(tag, "setData " + suggestions.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    /**
     * Holds the one text view of the suggestion row, found by id once.
     */
    public static class BaseQukuViewHolder extends BaseKuwoViewHolder {
        private TextView textView;

        public BaseQukuViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
