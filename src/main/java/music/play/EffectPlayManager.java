/*
 * Adds audio-effect control on top of the base play manager. Each effect setter first checks that
 * the current controller is an EffectPlayCtrl; if not, it logs and returns. Otherwise it casts the
 * controller to EffectController and applies the change. Some values are also recorded in
 * effectParams and effectEnabled. After the base ensurePlayCtrl setup, the effect loaded from the
 * lifecycle manager is applied through runOnPlayCtrl, which makes the same type check.
 */
package music.play;

import android.text.TextUtils;

import androidx.core.util.Consumer;

import app.caraudio.EqualizerSetting;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.player7.EffectController;
import app.player7.PlayController;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.EffectPlayCtrl;
import cn.zenrevik.service.effect.IEffectBean;

abstract class EffectPlayManager extends AbsPlayManager implements IEffectManager {

    private static final String TAG = "EffectPlayManager";

    private EqualizerSetting effectParams = new EqualizerSetting();
    /**
     * One flag per mask position, filled only by setEffectMask.
     */
    private boolean[] effectEnabled = new boolean[7];
    private int peldeFenType = 0;
    private int defaultVolume = 80;
    private int effectLevel;

    @Override
    public void setEnabled(boolean enabled) {
        // isEffectUnsupported(true) returns true when there is no controller or it isn't an
        // EffectPlayCtrl, so the cast in getEffectCtrl is only reached for effect controllers.
        if (isEffectUnsupported(true)) return;

        getEffectCtrl().setEqualizerEnabled(enabled);
    }

    @Override
    public void setBassGain(int value) {
        if (isEffectUnsupported(true)) return;

        // The value is recorded in effectParams before being narrowed to short for the controller.
        effectParams.bandIndex = value;
        getEffectCtrl().setBassBoostStrength((short) value);
    }

    @Override
    public void setTrebleGain(int value) {
        if (isEffectUnsupported(true)) return;

        effectParams.level = value;
        getEffectCtrl().setVirtualizerStrength((short) value);
    }

    /**
     * 设置音效开关掩码，与{@link #setEffectSwitch(int, boolean)}音效逐个设置区分
     */
    @Override
    public void setEffectMask(String mask) {
        if (isEffectUnsupported(true)) return;

        // A mask of exactly seven characters maps to the flags by position, with '1' meaning on;
        // for example, "1010000" enables positions 0 and 2. An empty mask or any other length
        // clears all seven. Only the local flags change.
        if (!TextUtils.isEmpty(mask) && mask.length() == 7) {
            for (int i = 0; i < 7; i++) {
                effectEnabled[i] = '1' == mask.charAt(i);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                effectEnabled[i] = false;
            }
        }
    }

    @Override
    public void setEqualizer(EqualizerItem equalizerItem) {
        if (isEffectUnsupported(true)) return;

        effectParams.equalizerItem = equalizerItem;
        getEffectCtrl().setEqualizer(equalizerItem);
    }

    @Override
    public void setEffectSwitch(int type, boolean enabled) {
        if (isEffectUnsupported(true)) return;

        // Enabling applies the type as a reverb preset; disabling passes it to setPresetIndex
        // instead.
        if (enabled) {
            getEffectCtrl().setReverbPreset(type);
        } else {
            getEffectCtrl().setPresetIndex(type);
        }
    }

    @Override
    public void setVoiceBalance(int left, int right) {
        // Unlike the base method, the balance is skipped when the controller is not an effect
        // controller.
        if (isEffectUnsupported(true)) return;

        effectParams.leftVolume = left;
        effectParams.rightVolume = right;
        getPlayCtrl().setVolume(left, right);
    }

    @Override
    public void setPeldeFen(int peldeFen) {
    }

    @Override
    public void disableEffect(boolean disabled) {
        if (isEffectUnsupported(true)) return;
    }

    @Override
    protected void ensurePlayCtrl() {
        super.ensurePlayCtrl();

        LogManager.info(TAG, "usePlayCtrl setPeldeFen:" + peldeFenType); // peldeFenType == 0
        // Runs after the base setup so the effect loaded from the lifecycle manager reaches
        // whichever controller is now current, new or reused.
        addEffect(ServiceHub.getLifecycleMgr().loadEffect());
    }

    private EffectController getEffectCtrl() {
        return (EffectController) getPlayCtrl();
    }

    /**
     * 添加音效接口
     */
    @Override
    public int addEffect(IEffectBean effectBean) {
        // Returns 0 even when runOnPlayCtrl skips the effect.
        runOnPlayCtrl(effectCtrl -> applyEffect(effectBean, effectCtrl));
        return 0;
    }

    private static void applyEffect(IEffectBean effectBean, EffectController effectCtrl) {
        LogManager.info(TAG, "[setEffect] pre set setEffect: " + effectBean);
        effectCtrl.setEffect(effectBean);
    }

    private void runOnPlayCtrl(Consumer<EffectController> onValid) {
        if (onValid == null) {
            LogManager.error(TAG, "[runOnPlayCtrlValid] onValid is null");
            return;
        }

        PlayController playCtrl = getPlayCtrl();
        if (playCtrl == null) {
            LogManager.error(TAG, "[runOnPlayCtrlValid] currentPlayCtrl is null");
        } else if (!(playCtrl instanceof EffectPlayCtrl)) {
            LogManager.info(TAG, "[runOnPlayCtrlValid] 暂不支持此方法");
        } else {
            onValid.accept((EffectController) playCtrl);
        }
    }

    /**
     * With noEffect false, only a missing controller counts as unsupported; every caller here
     * passes true.
     */
    private boolean isEffectUnsupported(boolean noEffect) {
        PlayController currentPlayCtrl = getPlayCtrl();
        if (currentPlayCtrl == null) {
            LogManager.error(TAG, "currentPlayCtrl is null");
            return true;
        }

        if (noEffect && !(currentPlayCtrl instanceof EffectPlayCtrl)) {
            LogManager.info(TAG, "暂不支持此方法");
            return true;
        }
        return false;
    }
}
