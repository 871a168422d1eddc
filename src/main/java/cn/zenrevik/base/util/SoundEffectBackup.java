/*
 * Turns off whichever car sound effect is active, remembers it in PreferenceStore, and later turns
 * it back on. applyStoredEffects writes a backup type (1 for the car EQ, 2 for the galaxy effect)
 * plus the effect's name or id, and restoreBackupEffect reads that type to choose the matching
 * restore method. The backup is kept in preferences rather than in fields, and the shared instance
 * comes from getInstance.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

import app.config2.PreferenceStore;
import app.caraudio.PeldeFenInfo;
import app.caraudio.SoundEffectMgrImp;

/**
 * 音效备份与切换管理类
 * <p>
 * 记录当前开启的音效模式并关闭，之后可恢复之前设置的音效模式。
 */
public class SoundEffectBackup {

    /** 备份类型：车机EQ均衡器音效 */
    private static final int BACKUP_TYPE_CAR = 1;
    /** 备份类型：星云音效 */
    private static final int BACKUP_TYPE_GALAXY = 2;

    /**
     * Created eagerly; getInstance returns this same object on every call.
     */
    private static SoundEffectBackup INSTANCE = new SoundEffectBackup();
    /**
     * Performs the actual effect switching; backup and restore only add preference bookkeeping
     * around its calls.
     */
    private final SoundEffectMgrImp effectManager = new SoundEffectMgrImp();

    /** 备份车机EQ均衡器音效模式 */
    private void backupPeldeFen() {
        PreferenceStore.putInt("appconfig",
                "key_backup_effect_type", BACKUP_TYPE_CAR, true);
        String defaultEffectTypeName = PreferenceStore.getString("appconfig",
                "key_car_sound_effect_module_default",
                "");
        PreferenceStore.putString("appconfig",
                "key_backup_effect_car", defaultEffectTypeName, true);
    }

    /** 备份星云音效ID和名称 */
    private void backupGalaxyEffect() {
        PreferenceStore.putInt("appconfig",
                "key_backup_effect_type", BACKUP_TYPE_GALAXY, true);
        int effectId = PreferenceStore.getInt("appconfig",
                "key_galaxy_effect_id", -1);
        PreferenceStore.putInt("appconfig",
                "key_backup_effect_galaxy", effectId, true);
        String effectName = PreferenceStore.getString("appconfig",
                "key_galaxy_effect_name", null);
        PreferenceStore.putString("appconfig",
                "key_backup_effect_name", effectName, true);
    }

    /** 清空备份并重置备份类型为空 */
    private void clearBackup() {
        // Resetting the type to 0 is what stops restoreBackupEffect from acting again;
        // key_backup_effect_car is left as it was.
        PreferenceStore.putInt("appconfig",
                "key_backup_effect_type", 0, true);
        PreferenceStore.putInt("appconfig",
                "key_backup_effect_galaxy", 0, true);
        PreferenceStore.putString("appconfig",
                "key_backup_effect_name", null, true);
    }

    /** 恢复车机EQ音效模式；车机音效开关已开启时只清空备份 */
    private void restorePeldeFen() {
        String backupEffectName;
        PeldeFenInfo peldeFenInfo;
        boolean peldeFenOn = PreferenceStore.getBoolean("appconfig",
                "key_car_effect_switcher", false);
        if (peldeFenOn) {
            clearBackup();
            return;
        }
        backupEffectName = PreferenceStore.getString("appconfig",
                "key_backup_effect_car",
                "key_car_sound_effect_module_default");
        // The default used when nothing was stored is the key name itself, serving as a no-backup
        // marker; the method returns without clearing, so the backup type stays set.
        if (backupEffectName.equals("key_car_sound_effect_module_default")) {
            return;
        }
        peldeFenInfo = PeldeFenUtils.findCarByName(backupEffectName);
        effectManager.setDefaultEffect(peldeFenInfo, true);
        clearBackup();
    }

    /** 恢复星云音效；星云音效开关已开启时只清空备份 */
    private void restoreGalaxyEffect() {
        KwRaldeRixItem effectInfo;
        boolean galaxyEffectOn = PreferenceStore.getBoolean("appconfig",
                "key_galaxy_effect_switcher", false);
        // If the galaxy switch is already on at restore time, the backup is discarded rather than
        // applied.
        if (galaxyEffectOn) {
            clearBackup();
            return;
        }
        int backupEffectId = PreferenceStore.getInt("appconfig",
                "key_backup_effect_galaxy", -1);
        // -1 marks an absent id; as on the car path, the backup type is left unchanged.
        if (backupEffectId == -1) {
            return;
        }
        effectInfo = effectManager.findRaldeRixItem(backupEffectId);
        effectManager.setGalaxyEffect(effectInfo, true);
        clearBackup();
    }

    /**
     * 如果星云音效已开启，备份并关闭星云；否则如果车机EQ已开启，备份并关闭车机EQ。
     */
    public void applyStoredEffects() {
        boolean peldeFenIsOpen = PreferenceStore.getBoolean("appconfig",
                "key_car_effect_switcher", false);
        boolean galaxyEffectIsOpen = PreferenceStore.getBoolean("appconfig",
                "key_galaxy_effect_switcher", false);
        // The galaxy effect is checked first, so when both switches are on only it is backed up
        // and closed, and the car EQ stays on.
        if (galaxyEffectIsOpen) {
            backupGalaxyEffect();
            effectManager.closeGalaxyEffect(true);
        } else {
            if (peldeFenIsOpen) {
                backupPeldeFen();
                effectManager.closeModule(true);
            }
        }
    }

    /**
     * 恢复之前备份的音效模式。
     */
    public void restoreBackupEffect() {
        int backupType = PreferenceStore.getInt("appconfig",
                "key_backup_effect_type", 0);
        // Type 0, set by clearBackup or never written, does nothing.
        if (backupType == BACKUP_TYPE_CAR) {
            restorePeldeFen();
        } else if (backupType == BACKUP_TYPE_GALAXY) {
            restoreGalaxyEffect();
        }
    }

    public static SoundEffectBackup getInstance() {
        return INSTANCE;
    }
}
