/*
 * Adds sound-effect setters on top of AbsPlayController, forwarding each to the inherited player
 * after a readiness check. setEffect also stores the last requested effect, so reapplyEffect can
 * send it again, for example to a player that was not yet available. The other setters need the
 * player to implement EffectController; when it does not, or when the player is null, they return
 * without doing anything.
 */
package cn.zenrevik.service;

import app.log.LogManager;
import app.player7.EffectController;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;

/**
 * 增加设置音效等接口
 */
public abstract class EffectPlayCtrl extends AbsPlayController implements EffectController {

    private static final String TAG = "EffectPlayCtrl";

    // 注意，这里记录的是用户最后一次设置的音效，并不表示当前播放的歌曲使用的是哪个音效
    private IEffectBean currentEffect = null;

    /**
     * playerType is passed unchanged to AbsPlayController.
     */
    public EffectPlayCtrl(int playerType) {
        super(playerType);
    }


    // 返回 true 表示播放器不可用或不支持该音效方法
    private boolean checkPlayerReady(boolean needCheckEffect) {
        // Returns true when the call should be skipped: a null player always, or a player without
        // EffectController when needCheckEffect is set.
        if (player == null) {
            LogManager.error(TAG, "player is null");
            return true;
        } else if (needCheckEffect && !(player instanceof EffectController)) {
            LogManager.info(TAG, "\u6682\u4e0d\u652f\u6301\u6b64\u65b9\u6cd5");
            return true;
        }
        return false;
    }

    /**
     * Sends the stored effect to the player again; with nothing stored it does nothing.
     */
    protected void reapplyEffect() {
        LogManager.info(TAG, "reSetEffect: " + currentEffect);
        if (currentEffect != null) {
            setEffect(currentEffect);
        }
    }

    @Override
    public void setEffect(IEffectBean ibean) {
        // Stored before the readiness check, so a request made while the player is null is kept
        // for reapplyEffect.
        currentEffect = ibean;
        if (checkPlayerReady(false)) {
            return;
        }
        player.setEffect(ibean);
    }

    @Override
    public void setEqualizerEnabled(boolean enabled) {
        // These setters store nothing, so reapplyEffect does not restore their values.
        if (checkPlayerReady(true)) {
            return;
        }
        ((EffectController) player).setEqualizerEnabled(enabled);
    }

    @Override
    public void setBassBoostStrength(short strength) {
        if (checkPlayerReady(true)) {
            return;
        }
        ((EffectController) player).setBassBoostStrength(strength);
    }

    @Override
    public void setVirtualizerStrength(short strength) {
        if (checkPlayerReady(true)) {
            return;
        }
        ((EffectController) player).setVirtualizerStrength(strength);
    }

    @Override
    public void setPresetIndex(int index) {
        if (checkPlayerReady(true)) {
            return;
        }
        ((EffectController) player).setPresetIndex(index);
    }

    @Override
    public void setReverbPreset(int preset) {
        if (checkPlayerReady(true)) {
            return;
        }
        ((EffectController) player).setReverbPreset(preset);
    }

    @Override
    public void setEqualizer(EqualizerItem item) {
        if (checkPlayerReady(true)) {
            return;
        }
        ((EffectController) player).setEqualizer(item);
    }
}
