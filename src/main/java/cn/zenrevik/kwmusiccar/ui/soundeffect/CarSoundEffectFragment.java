/*
 * Shows the car sound effect screen: a vertical list of car categories beside a vertical list of
 * effect groups, plus a header with the current car's name, logo and an on/off selection icon.
 * onViewCreated creates and attaches a PeldeFenPresenter, builds the views, registers
 * raldeRixListener and then asks the presenter to load effects. The overridden view methods below
 * (onListLoaded, showContent, showEmpty, showLoading, hideLoading, onPlayStateChanged) are what
 * update the screen when called. Both lists are fed the same EffectCategory list, so car position
 * i and effect group i refer to the same entry, and the click and scroll handlers depend on that.
 * onDestroyView undoes the attach and the listener registration.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.bus.Event;
import app.bus.MessageManager;
import app.base.task.RaldeRixListener;
import app.callback2.SongPlayCallback;
import app.caraudio.PeldeFenInfo;
import app.caraudio.EffectCategory;
import app.holder.SlotHolder;
import app.playback3.MusicListUtils;
import app.presenter.PeldeFenPresenter;
import app.skin.SkinManager;
import app.soundeffect.HotTagAdapter;
import app.soundeffect.SoundEffectGroupAdapter;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.uilib.CenterIndexToast;
import cn.zenrevik.base.util.PeldeFenUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

import java.util.ArrayList;
import java.util.List;

public class CarSoundEffectFragment extends BaseKuwoFragment implements SongPlayCallback {

    // 汽车列表
    private List<EffectCategory> carList;
    // 车列表适配器
    private HotTagAdapter carAdapter;
    private RecyclerView soundEffectRecycler;
    private RecyclerView carRecycler;
    private SoundEffectGroupAdapter effectAdapter;
    private View contentView;
    private View emptyView;
    private ImageView selectIcon;
    private ProgressBar loadingBar;
    private PeldeFenPresenter presenter;
    private ImageView carLogoImage;
    private View divider;

    private TextView carNameText;
    private TextView effectNameText;
    private TextView volumeText;
    private ImageView arrowIcon;
    private TextView valueText;
    /**
     * Registered under SlotHolder.SOUND_EFFECT in onViewCreated and removed in onDestroyView, so
     * it reacts only while this fragment's view exists.
     */
    private Event raldeRixListener = new RaldeRixListener() {
        @Override
        public void onRaldeRixChanged(PeldeFenInfo peldeFenInfo, boolean selected) {
            // Only a selected, non-null car effect switches to the content view and updates the
            // name, logo and selection icon.
            if (selected && peldeFenInfo != null) {
                showContent();
                onPlayStateChanged(peldeFenInfo, true);
            }
        }

        @Override
        public void onRaldeRixItemChanged(KwRaldeRixItem item, boolean selected) {
            // Selecting a single effect item turns the header icon off and passes false to the
            // presenter through updateSelection. A deselection is ignored.
            if (selected) {
                updateSelection(selectIcon, false);
            }
        }
    };

    public CarSoundEffectFragment() {
        setGroupLayoutRes(2131427438);
    }

    /**
     * Always clears v's selected state, whatever track is, and forwards track to
     * presenter.setEffectEnabled; each step is skipped when its target is null. The icon click
     * passes true and the item listener passes false.
     */
    private void updateSelection(View v, boolean track) {
        if (v != null) {
            v.setSelected(false);
        }
        if (presenter != null) {
            presenter.setEffectEnabled(track);
        }
    }

    private void initViews(View view) {
        soundEffectRecycler = (RecyclerView) view.findViewById(2131231415);
        carRecycler = (RecyclerView) view.findViewById(2131231545);
        carList = new ArrayList<>();
        // The adapter starts on this empty list. setCarList later replaces both this field and the
        // adapter's tags with the loaded list.
        carAdapter = new HotTagAdapter(this.getContext(), carList);
        carAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Tapping the car that is already selected does nothing. Otherwise, for a tap on
                // position 2 while 0 is selected, car 2 is selected, the effect list scrolls to
                // group 2 and that car's name is toasted. The size check keeps the toast from
                // reading past a shorter carList.
                if (carAdapter.getSelectedIndex() != position) {
                    carAdapter.setSelectedIndex(position);
                    soundEffectRecycler.scrollToPosition(position);
                    if (carList != null && carList.size() > position) {
                        CenterIndexToast.makeText(getActivity(), carList.get(position).getName()).show();
                    }
                }
            }
        });
        carRecycler.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        carRecycler.setAdapter(carAdapter);

        divider = view.findViewById(2131230904);

        soundEffectRecycler.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        effectAdapter = new SoundEffectGroupAdapter(this, getActivity());
        soundEffectRecycler.setAdapter(effectAdapter);
        soundEffectRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // keeps the car list in step with the first visible effect group
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast relies on the KwLinearLayoutManager set on this recycler being a
                // LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Skips -1 (no visible item), so only a visible group moves the car selection.
                if (carRecycler != null && carList.size() > firstItemPosition && firstItemPosition >= 0) {
                    if (carAdapter.getSelectedIndex() != firstItemPosition) {
                        carAdapter.setSelectedIndex(firstItemPosition);
                        CenterIndexToast.makeText(getActivity(), carList.get(firstItemPosition).getName()).show();
                    }
                    // Runs even when the selection did not change, so the car list is scrolled to
                    // the matching car on every scroll state change. For example, with five cars
                    // and group 3 first visible, car 3 is selected, toasted once and scrolled to.
                    carRecycler.scrollToPosition(firstItemPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        contentView = view.findViewById(2131232078);
        emptyView = view.findViewById(2131231705);
        selectIcon = (ImageView) view.findViewById(2131231759);
        carLogoImage = (ImageView) view.findViewById(2131230905);
        carNameText = (TextView) view.findViewById(2131230860);
        effectNameText = (TextView) view.findViewById(2131231504);
        volumeText = (TextView) view.findViewById(2131232080);
        arrowIcon = (ImageView) view.findViewById(2131232079);
        valueText = (TextView) view.findViewById(2131232081);
        // In light mode (deepMode false) the texts are darkened and the other arrow image is used.
        // Deep mode keeps the layout's own text colours.
        boolean deepMode = SkinManager.getInstance().isDeepMode();
        if (!deepMode) {
            carNameText.setTextColor(Color.BLACK);
            effectNameText.setTextColor(Color.BLACK);
            volumeText.setTextColor(Color.parseColor("#99000000"));
            valueText.setTextColor(Color.parseColor("#99000000"));
            arrowIcon.setImageResource(2131166174);
        } else {
            arrowIcon.setImageResource(2131166173);
        }
        // Only portrait mode overrides the effect label; landscape keeps the text from the layout.
        if (ScreenUtils.isPortraitMode()) {
            effectNameText.setText("音效");
        }
        // A selected icon calls updateSelection(v, true), which closes the effect and notifies the
        // listeners. An unselected one stops at a shown pay dialog. It becomes selected only when
        // checkCurrentCar returns an effect.
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    updateSelection(v, true);
                } else {
                    if (MusicListUtils.showPayDialogIfNeeded(getActivity())) {
                        return;
                    }
                    PeldeFenInfo info = checkCurrentCar();
                    if (info != null) {
                        v.setSelected(true);
                    }
                }
            }
        });
        loadingBar = (ProgressBar) view.findViewById(2131231540);
        // The bar may be absent from this layout, hence the null checks here and in showLoading
        // and hideLoading. It starts hidden.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        if (!deepMode) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns null and opens the page keyed "soundeffect_peldefen_ues" when refreshVipInfo reports
     * false. Otherwise it returns the presenter's default effect, or null if there is no
     * presenter.
     */
    private PeldeFenInfo checkCurrentCar() {
        if (!UserInfoHelper.refreshVipInfo()) {
            DialogUtils.openPageFromActivity(getActivity(), "soundeffect_peldefen_ues");
            return null;
        }
        if (presenter != null) {
            return presenter.getDefaultEffect();
        }
        return null;
    }

    /**
     * The flag SoundEffectFragment forwards from updateLoginState is the skin's deep mode. It is
     * passed as night mode, and the whole list rebinds.
     */
    @Override
    public void onUserVisibleChanged(boolean visible) {
        if (effectAdapter != null) {
            effectAdapter.setNightMode(visible);
            effectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayStateChanged(PeldeFenInfo peldeFenInfo, boolean selected) {
        // A null info leaves the header untouched.
        if (peldeFenInfo == null) {
            return;
        }
        // 当前车辆名字
        String brandName = peldeFenInfo.getCarName();
        String carName = peldeFenInfo.getName();
        peldeFenInfo.getCarName();
        // The name text shows getName, while the logo is looked up by getCarName.
        carNameText.setText(carName);
        selectIcon.setSelected(selected);
        PeldeFenUtils.loadCarLogo(carLogoImage, this, getActivity(), brandName);
    }

    @Override
    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Before initViews has created carAdapter, the list is dropped and carList keeps its old
     * value.
     */
    public void setCarList(List<EffectCategory> list) {
        if (carAdapter != null) {
            carList = list;
            carAdapter.setTags(list);
        }
    }

    @Override
    public void onListLoaded(List<EffectCategory> list) {
        // A null or empty result keeps whatever lists are already shown.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The car list and the effect groups receive the same list, so their positions line up.
        // effectAdapter must already exist, and onViewCreated ensures this by running initViews
        // before loadEffects.
        setCarList(list);
        effectAdapter.setGroups(list);
    }

    @Override
    public void showLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter was created in onViewCreated, which runs before this.
        presenter.clearView();
        MessageManager.getInstance().removeMessageListener(SlotHolder.SOUND_EFFECT, raldeRixListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is attached before initViews because checkCurrentCar and updateSelection
        // read it. loadEffects runs last, so the views and the listener are ready for anything it
        // triggers.
        presenter = new PeldeFenPresenter();
        presenter.attachView(this);
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        MessageManager.getInstance().addMessageListener(SlotHolder.SOUND_EFFECT, raldeRixListener);
        presenter.loadEffects();
    }

}
