/*
 * Stores the current effect as JSON under one key in multi-process preferences. saveEffect
 * serializes the bean through EffectUtils, loadEffect parses it back, and closeEffect overwrites
 * the value with an empty JSON object.
 */
package app.caraudio;

import android.text.TextUtils;

import app.effect.EffectUtils;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;

import cn.zenrevik.service.effect.IEffectBean;

public class KuwoEffectStore implements EffectStore {

    @Override
    public boolean saveEffect(IEffectBean effectBean) {
        LogManager.info("KuwoEffectMgr", "setEffect: " + effectBean);
        return MultiProcessPrefs.setStringValue("audioeffect", "key_audio_effect_current", EffectUtils.toJsonString(effectBean), false);
    }

    @Override
    public IEffectBean loadEffect() {
        String json = MultiProcessPrefs.getStringValue("audioeffect", "key_audio_effect_current", null);
        // A missing or empty value yields null; the "{}" written by closeEffect is not empty, so
        // it is passed to the parser.
        return !TextUtils.isEmpty(json) ? EffectUtils.parseEffectBean(json) : null;
    }

    @Override
    public void closeEffect() {
        LogManager.info("KuwoEffectMgr", "closeEffect");
        MultiProcessPrefs.setStringValue("audioeffect", "key_audio_effect_current", "{}", false);
    }
}
