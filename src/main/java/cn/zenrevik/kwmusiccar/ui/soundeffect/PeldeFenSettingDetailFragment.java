/*
 * Binds eighteen sliders (ten EQ bands and eight effect controls) to the fields of the
 * CarEffxParams held in currentParam, for the car effect id read from the arguments.
 * refreshSeekBars loads that object from the repository returned by ServiceHub.getUserMgr and maps
 * each field onto a slider. It adds an offset where a field can be negative or starts at 100.
 * onStopTrackingTouch applies the inverse mapping to one field and writes the whole object back. A
 * reset button stores a new CarEffxParams and reloads, and the back text navigates up.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.Navigation;

import app.log.LogManager;
import app.skin.SkinManager;
import app.bitmap.ViewStyler;
import app.peldefen.PeldeFenRepository;
import app.player5.ServiceHub;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * Edits the parameters of one car effect, chosen by the "curPeldeFenId" argument. Each slider
 * change is written straight back through PeldeFenRepository.
 */
public class PeldeFenSettingDetailFragment extends BaseKuwoFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Left empty, so dragging writes nothing; the value is committed once, on release, in
     * onStopTrackingTouch. setProgress in refreshSeekBars also reaches only this method, so
     * loading does not write back.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // No params were loaded for this id (see refreshSeekBars), so there is nothing to edit or
        // save.
        if (currentParam == null) {
            return;
        }
        // The slider's view id picks the field. EQ progress 0..2400 becomes a gain of progress -
        // 1200, so 1500 gives 300 and 0 gives -1200. An id that is not listed falls through, and
        // the unchanged object is still written.
        switch (seekBar.getId()) {
            case 2131230995:
                currentParam.nEQBandsGain[0] = seekBar.getProgress() - 1200;
                break;
            case 2131230996:
                currentParam.nEQBandsGain[1] = seekBar.getProgress() - 1200;
                break;
            case 2131230997:
                currentParam.nEQBandsGain[2] = seekBar.getProgress() - 1200;
                break;
            case 2131230998:
                currentParam.nEQBandsGain[3] = seekBar.getProgress() - 1200;
                break;
            case 2131230999:
                currentParam.nEQBandsGain[4] = seekBar.getProgress() - 1200;
                break;
            case 2131231000:
                currentParam.nEQBandsGain[5] = seekBar.getProgress() - 1200;
                break;
            case 2131231001:
                currentParam.nEQBandsGain[6] = seekBar.getProgress() - 1200;
                break;
            case 2131231002:
                currentParam.nEQBandsGain[7] = seekBar.getProgress() - 1200;
                break;
            case 2131231003:
                currentParam.nEQBandsGain[8] = seekBar.getProgress() - 1200;
                break;
            case 2131231004:
                currentParam.nEQBandsGain[9] = seekBar.getProgress() - 1200;
                break;
            // These fields take the progress unchanged, within each slider's max set in initViews:
            // 0..100 in general, 0..600 for bass and 0..200 for clarity.
            case 2131231477:
                currentParam.nSpeakerCount = seekBar.getProgress();
                break;
            case 2131231475:
                currentParam.nLFreqSpkCompMode = seekBar.getProgress();
                break;
            case 2131231473:
                currentParam.nHFreqSpkCompMode = seekBar.getProgress();
                break;
            case 2131231471:
                currentParam.nBassGain = seekBar.getProgress();
                break;
            case 2131231472:
                currentParam.nClarity = seekBar.getProgress();
                break;
            // Surround and image enhance store progress + 100, so their 0..100 sliders give
            // 100..200; for example, progress 40 stores 140.
            case 2131231470:
                currentParam.n360Surround = seekBar.getProgress() + 100;
                break;
            case 2131231474:
                currentParam.nImageEnhance = seekBar.getProgress() + 100;
                break;
            case 2131231476:
                currentParam.nRearvolume = seekBar.getProgress();
                break;
        }
        // The cast assumes getUserMgr returns a PeldeFenRepository. The whole currentParam is
        // passed, carrying every edit made since the last refresh.
        PeldeFenRepository mgr = (PeldeFenRepository) ServiceHub.getUserMgr();
        mgr.updateParam(curPeldeFenId, currentParam);
    }

    private TextView titleText;

    private SeekBar eqBand0;
    private SeekBar eqBand1;
    private SeekBar eqBand2;
    private SeekBar eqBand3;
    private SeekBar eqBand4;
    private SeekBar eqBand5;
    private SeekBar eqBand6;
    private SeekBar eqBand7;
    private SeekBar eqBand8;
    private SeekBar eqBand9;

    private SeekBar speakerCountSeekBar;
    private SeekBar lfFreqSpkCompSeekBar;
    private SeekBar hfFreqSpkCompSeekBar;
    private SeekBar bassGainSeekBar;
    private SeekBar claritySeekBar;
    private SeekBar surround360SeekBar;
    private SeekBar imageEnhanceSeekBar;
    private SeekBar rearVolumeSeekBar;

    /**
     * Stays 0 when no arguments are given, and Bundle.getInt also yields 0 for a missing key.
     */
    private int curPeldeFenId;

    public PeldeFenSettingDetailFragment() {
        setContentLayoutRes(2131427529);
        setGroupLayoutRes(2131427439);
    }

    private void onConfirm() {

    }

    /**
     * Must run after curPeldeFenId is read, because refreshSeekBars loads the params for that id.
     */
    private void initViews(View view) {
        view.setBackground(SkinManager.getInstance().getDrawable(2131166153));
        ViewStyler.apply(view.findViewById(2131231254));
        ViewStyler.apply(view.findViewById(2131231274));
        ViewStyler.apply(view.findViewById(2131231272));
        ViewStyler.apply(view.findViewById(2131231219));
        TextView backText = (TextView) view.findViewById(2131231941);
        backText.setTextColor(SkinManager.getInstance().getColor(2131034625));
        backText.setOnClickListener(clickListener);

        titleText = (TextView) view.findViewById(2131231837);
        titleText.setTextColor(SkinManager.getInstance().getColor(2131034588));
        titleText.setText(getString(2131755457));

        eqBand0 = (SeekBar) view.findViewById(2131230995);
        eqBand1 = (SeekBar) view.findViewById(2131230996);
        eqBand2 = (SeekBar) view.findViewById(2131230997);
        eqBand3 = (SeekBar) view.findViewById(2131230998);
        eqBand4 = (SeekBar) view.findViewById(2131230999);
        eqBand5 = (SeekBar) view.findViewById(2131231000);
        eqBand6 = (SeekBar) view.findViewById(2131231001);
        eqBand7 = (SeekBar) view.findViewById(2131231002);
        eqBand8 = (SeekBar) view.findViewById(2131231003);
        eqBand9 = (SeekBar) view.findViewById(2131231004);
        // EQ gains run from -1200 to 1200, shifted onto 0..2400
        eqBand0.setMax(2400);
        eqBand1.setMax(2400);
        eqBand2.setMax(2400);
        eqBand3.setMax(2400);
        eqBand4.setMax(2400);
        eqBand5.setMax(2400);
        eqBand6.setMax(2400);
        eqBand7.setMax(2400);
        eqBand8.setMax(2400);
        eqBand9.setMax(2400);

        speakerCountSeekBar = (SeekBar) view.findViewById(2131231477);
        lfFreqSpkCompSeekBar = (SeekBar) view.findViewById(2131231475);
        hfFreqSpkCompSeekBar = (SeekBar) view.findViewById(2131231473);
        bassGainSeekBar = (SeekBar) view.findViewById(2131231471);
        claritySeekBar = (SeekBar) view.findViewById(2131231472);
        surround360SeekBar = (SeekBar) view.findViewById(2131231470);
        imageEnhanceSeekBar = (SeekBar) view.findViewById(2131231474);
        rearVolumeSeekBar = (SeekBar) view.findViewById(2131231476);

        // These maxima must match the offsets in onStopTrackingTouch and refreshSeekBars; changing
        // one without the others shifts the stored values.
        speakerCountSeekBar.setMax(100);
        lfFreqSpkCompSeekBar.setMax(100);
        hfFreqSpkCompSeekBar.setMax(100);
        bassGainSeekBar.setMax(600);
        claritySeekBar.setMax(200);
        surround360SeekBar.setMax(100);
        imageEnhanceSeekBar.setMax(100);
        rearVolumeSeekBar.setMax(100);

        // One listener serves all sliders. onStopTrackingTouch tells them apart by view id, so
        // each id bound here needs a matching case there.
        eqBand0.setOnSeekBarChangeListener(this);
        eqBand1.setOnSeekBarChangeListener(this);
        eqBand2.setOnSeekBarChangeListener(this);
        eqBand3.setOnSeekBarChangeListener(this);
        eqBand4.setOnSeekBarChangeListener(this);
        eqBand5.setOnSeekBarChangeListener(this);
        eqBand6.setOnSeekBarChangeListener(this);
        eqBand7.setOnSeekBarChangeListener(this);
        eqBand8.setOnSeekBarChangeListener(this);
        eqBand9.setOnSeekBarChangeListener(this);

        speakerCountSeekBar.setOnSeekBarChangeListener(this);
        lfFreqSpkCompSeekBar.setOnSeekBarChangeListener(this);
        hfFreqSpkCompSeekBar.setOnSeekBarChangeListener(this);
        bassGainSeekBar.setOnSeekBarChangeListener(this);
        claritySeekBar.setOnSeekBarChangeListener(this);
        surround360SeekBar.setOnSeekBarChangeListener(this);
        imageEnhanceSeekBar.setOnSeekBarChangeListener(this);
        rearVolumeSeekBar.setOnSeekBarChangeListener(this);

        // Runs after the listeners are attached. Programmatic setProgress only reaches
        // onProgressChanged, so this load does not trigger a write.
        refreshSeekBars();

        view.findViewById(2131230888).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeldeFenRepository mgr = (PeldeFenRepository) ServiceHub.getUserMgr();
                // Stores a freshly constructed CarEffxParams for this id, then reloads so that
                // currentParam and the sliders show what the repository now returns.
                mgr.updateParam(curPeldeFenId, new CarEffxParams());
                refreshSeekBars();
            }
        });
        view.findViewById(2131230884).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeldeFenRepository mgr = (PeldeFenRepository) ServiceHub.getUserMgr();
                // The sliders are then reloaded from whatever params the repository holds for the
                // id.
                mgr.isEffectEnabled(getActivity(), curPeldeFenId);
                refreshSeekBars();
            }
        });
        view.findViewById(2131230891).setOnClickListener(clickListener);
    }

    /**
     * Edited in place by onStopTrackingTouch and replaced on every refreshSeekBars call. It is
     * null when the repository has no params for curPeldeFenId.
     */
    private CarEffxParams currentParam;

    private void refreshSeekBars() {
        PeldeFenRepository mgr = (PeldeFenRepository) ServiceHub.getUserMgr();
        currentParam = mgr.getParam(curPeldeFenId);
        if (currentParam != null) {
            // Stored gains are shifted by +1200 onto the 0..2400 sliders, so a gain of -300 shows
            // as 900; this is the inverse of onStopTrackingTouch. SeekBar clamps any value that
            // falls outside the range.
            eqBand0.setProgress(currentParam.nEQBandsGain[0] + 1200);
            eqBand1.setProgress(currentParam.nEQBandsGain[1] + 1200);
            eqBand2.setProgress(currentParam.nEQBandsGain[2] + 1200);
            eqBand3.setProgress(currentParam.nEQBandsGain[3] + 1200);
            eqBand4.setProgress(currentParam.nEQBandsGain[4] + 1200);
            eqBand5.setProgress(currentParam.nEQBandsGain[5] + 1200);
            eqBand6.setProgress(currentParam.nEQBandsGain[6] + 1200);
            eqBand7.setProgress(currentParam.nEQBandsGain[7] + 1200);
            eqBand8.setProgress(currentParam.nEQBandsGain[8] + 1200);
            eqBand9.setProgress(currentParam.nEQBandsGain[9] + 1200);

            speakerCountSeekBar.setProgress(currentParam.nSpeakerCount);
            lfFreqSpkCompSeekBar.setProgress(currentParam.nLFreqSpkCompMode);
            hfFreqSpkCompSeekBar.setProgress(currentParam.nHFreqSpkCompMode);
            bassGainSeekBar.setProgress(currentParam.nBassGain);
            claritySeekBar.setProgress(currentParam.nClarity);
            // surround and image enhance are stored with an offset of 100
            surround360SeekBar.setProgress(currentParam.n360Surround - 100);
            imageEnhanceSeekBar.setProgress(currentParam.nImageEnhance - 100);
            rearVolumeSeekBar.setProgress(currentParam.nRearvolume);
        } else {
            // The sliders keep their previous positions, and onStopTrackingTouch ignores releases
            // until a refresh finds params.
            LogManager.debug("kuwolog", "kuwolog currentParam null curPeldeFenId:" + curPeldeFenId);
        }

    }

    /**
     * Shared by the back text and the confirm view, and it dispatches on view id. Back pops the
     * navigation stack through the view's NavController.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case 2131230891:
                    onConfirm();
                    break;
                case 2131231941:
                    Navigation.findNavController(v).navigateUp();
                    break;
            }

        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned only here, so the id stays fixed for the lifetime of this view.
        if (getArguments() != null) {
            curPeldeFenId = getArguments().getInt("curPeldeFenId");
        }
        initViews(view);
    }
}
