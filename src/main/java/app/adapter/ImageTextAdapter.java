/*
 * Lists artists as rows with a circle-cropped picture and a name, coloured for a dark or light
 * look and forwarding row clicks to a caller-supplied consumer. The data, the dark-mode flag and
 * the click consumer are set through setters that never notify the RecyclerView, so the caller
 * must trigger a refresh. onBindViewHolder applies the colours, sets the click handler and the
 * name, then loads the picture through a loader bound to the fragment.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.image.GlideCacheUtil;
import app.imageloader.skin.ImageRequestBuilder;
import app.model2.ArtistBean2;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;

import java.util.List;

public class ImageTextAdapter extends RecyclerView.Adapter<ImageTextAdapter.ImageTextViewHolder> {
    private final ImageRequestBuilder imageLoader;
    private final KwRequestOptions options;
    private boolean darkMode;
    /**
     * This list stays null until setItems is called; getItem and getItemCount both treat null as
     * an empty list.
     */
    private List<ArtistBean2> items;
    private Consumer<ArtistBean2> clickListener;

    /**
     * The loader is tied to the fragment passed in. The options use one drawable for both the
     * fallback and the error image, and crop each picture to a circle.
     */
    public ImageTextAdapter(Fragment fragment) {
        this.imageLoader = GlideCacheUtil.getFragmentManager(fragment);
        this.options = GlideCacheUtil.getDefaultOptions().setFallbackResource(2131165295)
                .setErrorResource(2131165295)
                .circleCrop();
    }

    public ArtistBean2 getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageTextViewHolder holder, int position) {
        // A null artist only comes back when no list has been set, and then the row is left
        // unbound.
        ArtistBean2 artist = getItem(position);
        if (artist == null) {
            return;
        }

        // Both branches set all colours and the background, so a recycled row never keeps the
        // other mode's look. In dark mode the subtitle is white at 0x99 alpha (about 60 percent);
        // in light mode the title is black at 0xCC alpha (about 80 percent).
        if (this.darkMode) {
            holder.itemView.setBackgroundResource(2131165326);
            holder.title.setTextColor(Color.WHITE);
            holder.subtitle.setTextColor(0x99FFFFFF);
        } else {
            holder.itemView.setBackgroundResource(2131165327);
            holder.title.setTextColor(0xCC000000);
            holder.subtitle.setTextColor(Color.BLACK);
        }

        // The lambda captures the artist for this position, so each click reports the item the row
        // showed when it was last bound.
        holder.itemView.setOnClickListener(v -> onItemClicked(artist, v));
        holder.title.setText(artist.getName());
        loadImage(artist.getPic(), holder.cover);
    }

    /**
     * The listener is read when the click happens, not at bind time. A listener set after binding
     * still receives clicks, and a null listener ignores them.
     */
    private void onItemClicked(ArtistBean2 artist, View view) {
        if (this.clickListener != null) {
            this.clickListener.accept(artist);
        }
    }
    /**
     * Loading is skipped when no loader was obtained.
     */
    private void loadImage(String url, ImageView imageView) {
        final ImageRequestBuilder loader = this.imageLoader;
        if (loader == null) {
            return;
        }
        loader.loadUrl(url).apply(this.options).into(imageView);
    }

    @NonNull
    @Override
    public ImageTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v1 = LayoutInflater.from(parent.getContext()).inflate(2131427401, parent, false);
        return new ImageTextViewHolder(v1);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Keeps the caller's list reference and does not notify the adapter.
     */
    public void setItems(List<ArtistBean2> items) {
        this.items = items;
    }

    /**
     * Takes effect only on rows bound after this call, because nothing is rebound here.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setClickListener(Consumer<ArtistBean2> clickListener) {
        this.clickListener = clickListener;
    }

    public static class ImageTextViewHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView title;
        private final TextView subtitle;

        ImageTextViewHolder(View v1) {
            super(v1);
            this.cover = v1.findViewById(2131231208);
            this.title = v1.findViewById(2131231889);
            this.subtitle = v1.findViewById(2131231888);
        }
    }
}
