/*
 * Holds one set of audio effect settings; a new instance starts with no EQ item, zero bass and
 * surround strengths, and both channel volumes at 100.
 */
package cn.zenrevik.mod.audioeffect;

public class AudioEffectParam {
	public int effectType;//效果类型
	public EqualizerItem eqItem;//eq项
	public int bassStrength;//低音
	public int virtualStrength;//环绕
	public int leftVol;//左声道
	public int rightVol;//右声道
	
	public AudioEffectParam() {
		effectType = 0;
		eqItem = null;
		bassStrength = 0;
		virtualStrength = 0;
		leftVol = 100;
		rightVol = 100;
	}
}
