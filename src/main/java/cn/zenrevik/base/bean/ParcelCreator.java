/*
 * Rebuilds Musicu30d objects from a Parcel for Android's Parcelable mechanism. When one bit of the
 * shared switch table is set and SwordProxy reports support, the proxy's object is returned;
 * otherwise the Musicu30d Parcel constructor reads the data.
 */
package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

class ParcelCreator
    implements Parcelable.Creator<Musicu30d>
{

    ParcelCreator()
    {
    }

    public Musicu30d createFromParcel(Parcel parcel)
    {
        byte switches[] = SwordSwitches.switches1;
        boolean supported;
        boolean proxied;
        if(switches != null)
        {
            byte switchByte = switches[1036];
            proxied = false;
            if((switchByte >> 3 & 1) > 0)
                proxied = true;
        } else
        {
            proxied = false;
        }
        if(proxied)
        {
            SwordProxyResult swordproxyresult = SwordProxy.proxyOneArg(parcel, this, 8292);
            supported = swordproxyresult.isSupported;
            Object result = null;
            if(supported)
            {
                result = swordproxyresult.result;
                // The proxy result is cast directly, so anything other than a Musicu30d or null
                // fails here with a ClassCastException.
                return (Musicu30d)result;
            }
        }
        return new Musicu30d(parcel);
    }

    public Musicu30d[] newArray(int i)
    {
        // Yields i empty slots, as Parcelable.Creator requires for array unparceling.
        return new Musicu30d[i];
    }
}
