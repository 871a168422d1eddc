/*
 * Lists effect categories vertically. Each row holds a title and a horizontal nested list of that
 * category's brand groups. Every bind builds a fresh SoundEffectBrandAdapter for the row, passes
 * night mode on to it and attaches a click listener. A brand click first checks whether
 * MusicListUtils.showPayDialogIfNeeded handles it; if not, a dialog lists that brand's names. When
 * the user confirms a choice, a page opens if UserInfoHelper.refreshVipInfo() returns false.
 * Otherwise the chosen effect is applied as the default through one SoundEffectMgrImp that all
 * rows of this adapter share.
 */
package app.soundeffect;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.caraudio.PeldeFenInfo;
import app.caraudio.EffectCategory;
import app.caraudio.EffectGroup;
import app.caraudio.SoundEffectMgr;
import app.caraudio.SoundEffectMgrImp;
import app.playback3.MusicListUtils;
import app.skin.SkinManager;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.util.PeldeFenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.SelectListDialog;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectGroupAdapter extends BaseRecyclerAdapter {

    private Activity activity;
    private boolean nightMode;
    private int selectedColor = KwApp.getInstance().getResources().getColor(2131034364);

    private List<EffectCategory> groups;
    /**
     * Created on the first applied selection from any row, then reused for later ones.
     */
    private SoundEffectMgr soundPlayer;

    public SoundEffectGroupAdapter(Fragment fragment, Activity activity) {
        super(fragment);
        this.activity = activity;
        // Starts empty, so getItemCount is 0 before setGroups is called.
        groups = new ArrayList<>();
        nightMode = SkinManager.getInstance().isDeepMode();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(View.inflate(activity, 2131427570, null));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        EffectCategory group = groups.get(position);
        // A new nested adapter is built on every bind, so a recycled row keeps no state from the
        // adapter it showed before.
        SoundEffectBrandAdapter adapter = new SoundEffectBrandAdapter(activity);
        final List<EffectGroup> brands = group.getGroups();
        adapter.setNightMode(nightMode);
        adapter.setItems(brands);
        if (!nightMode) {
            viewHolder.titleView.setTextColor(Color.BLACK);
        } else {
            try {
                viewHolder.titleView.setTextColor(selectedColor);
            } catch (Exception e) {
            }
        }
        viewHolder.titleView.setText(group.getName());
        viewHolder.recyclerView.setLayoutManager(new KwLinearLayoutManager(activity, 0, false));
        viewHolder.recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, final int position) {

                // A true result ends the click here, before the dialog of names opens.
                if (MusicListUtils.showPayDialogIfNeeded(activity)) {
                    return;
                }

                // brands is the list captured when this row was bound, so position indexes the
                // same list the nested adapter shows.
                final EffectGroup effectGroup = brands.get(position);

                List<String> names = PeldeFenUtils.getBrandNames(effectGroup);
                DialogUtils.showConfirmListDialog(activity, names, new SelectListDialog.OnSelectConfirmListener() {
                    @Override
                    public void onSelected(int position) {
                        // This position is the index chosen in the dialog. It hides the brand
                        // position and is used as an index into effectGroup.getEffects().
                        if (!UserInfoHelper.refreshVipInfo()) {
                            DialogUtils.openPageFromActivity(activity, "soundeffect_peldefen_ues");
                        } else {
                            // Returns silently for a null group, a null effect list, or an index
                            // past the end of the list, e.g. index 3 when there are three effects.
                            if (effectGroup == null || null == effectGroup.getEffects() ||
                                    position >= effectGroup.getEffects().size()) {
                                return;
                            }

                            PeldeFenInfo peldeFen = effectGroup.getEffects().get(position);
                            if (soundPlayer == null) {
                                soundPlayer = new SoundEffectMgrImp();
                            }
                            soundPlayer.setDefaultEffect(peldeFen, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the list by reference. Passing null would make getItemCount throw.
     */
    public void setGroups(List<EffectCategory> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }


    public static class GroupViewHolder extends ItemViewHolder {

        private TextView titleView;
        private RecyclerView recyclerView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Only stores the flag. Rows already bound pass it to their nested adapter only when they are
     * bound again.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
