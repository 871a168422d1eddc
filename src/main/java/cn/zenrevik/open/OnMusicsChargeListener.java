/*
 * Two-way callback: success gives a Music list and a MusicChargeType list, failure only an error
 * message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.MusicChargeType;

import java.util.List;

public interface OnMusicsChargeListener extends IxraVioListener {

	public void onChargeSuccess(List<Music> musicList,
			List<MusicChargeType> types);

	public void onChargeFaild(String errorMessage);
}
