/*
 * Binds a list of sound-effect choices and marks the one whose effect id matches the stored effect
 * setting. setItems stores the list and calls update. update looks up the stored effect, keeps the
 * previous selection next to the new one, and redraws every row. On the first resolved selection,
 * binding shows the check mark at once. For later changes it plays a one-second spin on the
 * loading icon and shows the check when the spin ends. Row text colors come from the skin manager
 * when each holder is created.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.BaseRecyclerAdapter;
import app.config2.PreferenceStore;
import app.setting.AppSettings;
import app.skin.SkinManager;
import cn.zenrevik.kwmusiccar.R;

public class SoundEffectAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Selection index from before the latest update. -2 is the starting value of both fields, so
     * right after the first update this is still -2 and binding shows the check without the spin.
     */
    private int lastSelected = -2;
    /**
     * Row index of the stored effect: -2 before any update, -1 when no item matches, otherwise a
     * row position.
     */
    private int selected = -2;
    private List<SoundEffectItem> items = new ArrayList<>();

    public SoundEffectAdapter(Context context) {
        this.context = context;
    }

    public static class SoundEffectItem {

        private int effectId;
        private String title;
        private String description;
        private int iconRes;
        private int altIconRes;

        public SoundEffectItem() {
        }

        public SoundEffectItem(int effectId, String title, String description, int iconRes, int altIconRes) {
            this.effectId = effectId;
            this.title = title;
            this.description = description;
            this.iconRes = iconRes;
            this.altIconRes = altIconRes;
        }

        public String getDescription() {
            return description;
        }

        public int getEffectId() {
            return effectId;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getAltIconRes() {
            return altIconRes;
        }
    }

    public static class SoundEffectViewHolder extends ItemViewHolder {

        private ImageView checkIcon;
        private ImageView loadingIcon;
        private ImageView iconView;
        private TextView titleView;
        private TextView descriptionView;

        public SoundEffectViewHolder(@NonNull View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.check_icon);
            iconView = itemView.findViewById(R.id.iv_sound_effect_icon);
            loadingIcon = itemView.findViewById(R.id.loading_icon);
            titleView = itemView.findViewById(R.id.tv_sound_effect_title);
            descriptionView = itemView.findViewById(R.id.sound_effect_description);
            // Colors are read from the skin manager once per holder, so a recycled holder keeps
            // the colors of the skin that was active when it was created.
            titleView.setTextColor(SkinManager.getInstance().getColor(R.color.text_grey3));
            descriptionView.setTextColor(SkinManager.getInstance().getColor(R.color.text_grey3));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SoundEffectItem item = getItem(position);
        SoundEffectViewHolder viewHolder = (SoundEffectViewHolder) holder;

        viewHolder.titleView.setText(item.getTitle());
        viewHolder.descriptionView.setText(item.getDescription());
        viewHolder.checkIcon.setImageResource(item.getIconRes());
        viewHolder.iconView.setImageResource(item.getAltIconRes());

        // The spin is built once per holder and cached in the loading icon's tag. Later binds of
        // that holder reuse it, along with the listener made on its first bind.
        Animation animation = (Animation) viewHolder.loadingIcon.getTag();
        if (animation == null) {
            animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Shows the check only if this row is still the selected one when the spin
                    // finishes, since a newer update may have moved the selection meanwhile.
                    if (position == selected) {
                        viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            viewHolder.loadingIcon.setTag(animation);
        }

        // Example: the first update finds the effect at index 1, so selected is 1 and lastSelected
        // is -2, and row 1 shows its check at once. A later update finding index 2 sets
        // lastSelected to 1; row 2 spins before its check appears and row 1 hides its check.
        if (position == selected) {
            if (-2 == lastSelected) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.loadingIcon.startAnimation(animation);
            }
        } else {
            // Recycled holders may still carry a visible check from an earlier row, so unselected
            // rows hide it here.
            viewHolder.checkIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.sound_effect_layout, null);
        int parentHeight = parent.getHeight();
        // Each row takes the parent's current height, so the parent needs to be laid out before
        // rows are created; before layout getHeight returns 0.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, parentHeight));
        return new SoundEffectViewHolder(view);
    }

    public void setItems(List<SoundEffectItem> items) {
        this.items = items;
        update();
    }

    public void update() {
        if (getItemCount() > 0) {
            // Stored effect id, falling back to AppSettings.getEffectMode() when nothing is stored
            // under this key.
            int currentEffect = PreferenceStore.getInt("appconfig", "key_sound_effect", AppSettings.getEffectMode());
            // Saved before the search so binding can tell a first selection from a change.
            lastSelected = selected;
            for (int i = 0; i < getItemCount(); i++) {
                SoundEffectItem item = getItem(i);
                if (item.getEffectId() == currentEffect) {
                    selected = i;
                    notifyDataSetChanged();
                    return;
                }
            }
            // No item matches the stored id, so no row shows a check.
            selected = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public SoundEffectItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 3 and getItem indexes the list directly, so setItems needs a list
        // of at least three items.
        return 3;
    }
}
