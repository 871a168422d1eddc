package cn.zenrevik.mod.ad.base

import cn.zenrevik.base.bean.Music
import model.NativeAdData

/**
 * 将音频广告数据包装为可播放的 Music
 */
internal class AudioAdMusic(val entity: NativeAdData) : Music()
