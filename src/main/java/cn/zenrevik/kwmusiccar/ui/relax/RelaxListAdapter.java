/*
 * Binds a list of sound-scene entries to rows, each showing a title, a subtitle and a small cover
 * image. setSceneList stores the list, creates the shared image request options on its first call,
 * and triggers a full rebind. onBindViewHolder reads the entry at the bound position and fills the
 * three views cached in RelaxListHolder. For free entries the title gets a badge image prefix. The
 * cover load reuses the options built in setSceneList, so binding depends on that method having
 * run first.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import ui.span.ResourceImageSpan;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import java.util.List;

public class RelaxListAdapter extends BaseKuwoAdapter {

    /**
     * Stays null until setSceneList is called; getItemCount then reports 0, so no row is bound
     * before the list exists.
     */
    private List<SoundSceneInfo> mSceneList;
    /**
     * Built once in setSceneList and reused for every cover load; it is not rebuilt when the list
     * is replaced.
     */
    private KwRequestOptions requestOptions;


    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_relax_list, parent, false);
        return new RelaxListHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A null entry returns here without updating any view in the holder.
        SoundSceneInfo item = mSceneList.get(position);
        if (item == null) {
            return;
        }
        RelaxListHolder realHolder = (RelaxListHolder) holder;
        realHolder.detail.setText(item.getSubTitle());
        if (item.isIfFree()) {
            // "[icon]" placeholder is replaced by the free badge drawable
            String brand = "[icon] " + item.getTitle();
            // The prefix "[icon]" is 6 characters long, so the span range 0 to 6 covers exactly
            // that text and leaves the following space and the title visible.
            SpannableString spannableString = new SpannableString(brand);
            Drawable drawable = realHolder.itemView.getResources()
                                                   .getDrawable(R.drawable.relax_if_free);
            // An image span draws its drawable within the drawable's bounds, so the intrinsic size
            // must be set here or nothing would show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ResourceImageSpan span = new ResourceImageSpan(drawable, 2);
            // With INCLUSIVE_EXCLUSIVE, text inserted at index 0 joins the span but text inserted
            // at index 6 does not.
            spannableString.setSpan(span, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            realHolder.title.setText(spannableString);
        } else {
            realHolder.title.setText(item.getTitle());
        }

        // The request options come from setSceneList; they are non-null here because rows are only
        // bound after that method has set the list.
        KwRequestBuilder builder = GlideUtils.getRequestManager(realHolder.icon.getContext())
                                             .load(item.getPicSmall());
        builder.applyOptions(requestOptions);
        builder.intoView(realHolder.icon);
    }

    public void setSceneList(List<SoundSceneInfo> sceneList) {
        if (requestOptions == null) {
            // The local variable is fully configured before it is stored in the field, so the
            // field never holds half-built options.
            KwRequestOptions requestOptions = GlideUtils.getOptionsForSize(1);
            // The same drawable is shown both while the cover loads and when the load fails.
            requestOptions.placeholder(R.drawable.lyric_cover_loading);
            requestOptions.error(R.drawable.lyric_cover_loading);
            this.requestOptions = requestOptions;
        }
        this.mSceneList = sceneList;
        // Rebinds every row because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public SoundSceneInfo getItem(int position) {
        // Returns null when the list is null or empty; any other out-of-range position is passed
        // to List.get.
        if (getItemCount() == 0) {
            return null;
        }
        return mSceneList.get(position);
    }

    @Override
    public int getItemCount() {
        if (mSceneList != null) {
            return mSceneList.size();
        }
        return 0;
    }

    /**
     * Looks up the icon, title and detail views once per inflated row so each bind reuses them.
     */
    public static class RelaxListHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        public ImageView icon;

        public TextView title;

        public TextView detail;

        public RelaxListHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.relax_list_item_img);
            title = itemView.findViewById(R.id.relax_list_item_title);
            detail = itemView.findViewById(R.id.relax_list_item_detail);
        }
    }
}
