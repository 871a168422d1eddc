/*
 * Shows three fixed sound effects in a three-column grid and turns them on or off through
 * AudioEffectHolder. Each tap compares the tapped id with the id stored under key_sound_effect. A
 * match cancels the effect and stores 0; otherwise the tapped effect opens and its id is stored,
 * so the preference records at most one active effect.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.caraudio.AudioEffectHolder;
import app.config2.PreferenceStore;
import app.ui.decoration2.ItemSpacingDecoration2;
import app.setting.AppSettings;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个声效
 */
public class SnakeSoundEffectFragment extends BaseKuwoFragment {
    private RecyclerView recyclerView = null;
    private SoundEffectAdapter effectAdapter = null;

    public SnakeSoundEffectFragment() {
        setGroupLayoutRes(R.layout.car_fragment_sound_snake_effect);
    }

    /**
     * Only ids 1, 2 and 3 act, and an unknown id is ignored. Cancelling any of the three calls
     * setEffect(0); opening calls that effect's own method.
     */
    private void applySoundEffect(int effectId, boolean isToCancel) {
        switch (effectId) {
            case 1: {
                if (isToCancel) {
                    AudioEffectHolder.getInstance().setEffect(0);
                } else {
                    AudioEffectHolder.getInstance().open3dSurround();
                }
            }
            break;
            case 2: {
                if (isToCancel) {
                    AudioEffectHolder.getInstance().setEffect(0);
                } else {
                    AudioEffectHolder.getInstance().openSuperBass();
                }
            }
            break;
            case 3: {
                if (isToCancel) {
                    AudioEffectHolder.getInstance().setEffect(0);
                } else {
                    AudioEffectHolder.getInstance().openPureVocal();
                }
            }
            break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.grid_view);
        // Fixed at three columns, with the spacing decoration given 10 and 0.
        recyclerView.setLayoutManager(new KwGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        int padding = 10;
        recyclerView.addItemDecoration(new ItemSpacingDecoration2(padding, 0));

        List<SoundEffectAdapter.SoundEffectItem> items = new ArrayList<>();
        // These ids must match the cases in applySoundEffect. Each item carries its title,
        // tagline, and open and closed backgrounds.
        items.add(new SoundEffectAdapter.SoundEffectItem(1, "3D环绕", "立体环绕 不限设备", R.drawable.surround_open_bg, R.drawable.surround_close_bg));
        items.add(new SoundEffectAdapter.SoundEffectItem(2, "超重低音", "低而不浑 嗨无止境", R.drawable.bass_open_bg, R.drawable.bass_close_bg));
        items.add(new SoundEffectAdapter.SoundEffectItem(3, "纯净人声", "突出人声 清晰通透", R.drawable.vocal_open_bg, R.drawable.vocal_close_bg));

        effectAdapter = new SoundEffectAdapter(getContext());
        effectAdapter.setItems(items);
        effectAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                SoundEffectAdapter.SoundEffectItem item = effectAdapter.getItem(position);
                // Falls back to AppSettings.getEffectMode() when nothing is stored. Example: with
                // 2 stored, tapping id 2 cancels it and stores 0, while tapping id 3 opens pure
                // vocal and stores 3.
                int effectId = PreferenceStore.getInt("appconfig", "key_sound_effect", AppSettings.getEffectMode());
                int newEffectId = 0;
                boolean isToClose = item.getEffectId() == effectId;
                if (isToClose) {
                    applySoundEffect(item.getEffectId(), true);
                } else {
                    newEffectId = item.getEffectId();
                    applySoundEffect(item.getEffectId(), false);
                }
                // Written on every tap, including 0 after a cancel, before the adapter is
                // refreshed.
                PreferenceStore.putInt("appconfig", "key_sound_effect", newEffectId, true);
                effectAdapter.update();
            }
        });

        recyclerView.setAdapter(effectAdapter);
    }
}
