/*
 * Vehicle info adapter that keeps the default behaviour except for two methods. getChannel always
 * returns one fixed string constant, and getDeviceId asks DefaultChannelUtils using the stored
 * context. Both log their result under PlatformAdapter.TAG.
 */
package com.tencent.tai.pal.platform.adapter;

import android.content.Context;
import android.util.Log;

import com.tencent.tai.pal.platform.adapter.impl.DefaultVehicleBasicInfoAdapter;
import com.tencent.tai.pal.platform.adapter.utils.DefaultChannelUtils;

public class BetaVehicleBasicInfoAdapter extends DefaultVehicleBasicInfoAdapter {

	private Context mContext;

	public BetaVehicleBasicInfoAdapter(Context context) {
		super(context);

		// The context is kept in this class's own field as well as passed to super, because
		// getDeviceId needs it here.
		mContext = context;
	}

	@Override
	public String getChannel() {
		Log.i(PlatformAdapter.TAG, "getChannel return " + "S8xnCD9pe3nw8abToc66Y0GES8156pYsTs6IaJBh/YrXQEmNitiaKJoGJ7BN241PQBGTUFILh6hlTJA5RYBLSQ==");
		return ("S8xnCD9pe3nw8abToc66Y0GES8156pYsTs6IaJBh/YrXQEmNitiaKJoGJ7BN241PQBGTUFILh6hlTJA5RYBLSQ==");
	}

	@Override
	public String getDeviceId() {
		String deviceId = DefaultChannelUtils.getDeviceId(mContext);
		Log.i(PlatformAdapter.TAG, "getDeviceId return " + deviceId);
		return deviceId;
	}
}
