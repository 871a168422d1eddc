/*
 * Contract for an audio effect module built on IModuleBase. It covers equalizer presets and a user
 * equalizer, bass, virtualizer and voice balance levels, 3D sound settings and an effect type,
 * with init and release for the module's lifecycle.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

import java.util.List;

public interface IAudioEffectMgr extends IModuleBase {

  /**
   * As an interface field it is implicitly public, static and final, so it is a fixed constant.
   */
  boolean closeAudioEffect = true;

  void addUserNewEqualizer(EqualizerItem equalizerItem);

  List<EqualizerItem> getAllEQinfo();

  int getBassStrength();

  int getEffectType();

  String getEqName(int index);

  int getEqualizer();

  String getSoundParam();

  EqualizerItem getUserEQInfo();

  int getVirtualizerStrength();

  int getVoiceBalance();

  @Override
  void init();

  @Override
  void release();

  void saveEQToFile();

  void set3DEffectType();

  void set3DSoundChannel(int channel, boolean enable);

  void set3DSoundEnable(boolean enable);

  void set3DSoundParam(String str);

  void setAIEffect();

  void setAIEffect(String artist);

  void setBassStrength(int strength);

  void setBassType();

  void setBoomBass(boolean enable);

  void setBoomHigh(boolean enable);

  void setBoomMix(boolean enable);

  void setClearVoice();

  void setEffectType(int type);

  boolean setEqualizer(int index);

  void setVirtualizerStrength(int strength);

  void setVoiceBalance(int balance);

  void startEffect();
}
