/*
 * Recreates ChapterBeanu30d objects from a Parcel. When bit 0 of one switch-table byte is set and
 * SwordProxy reports support, the proxy's object is returned; otherwise the ChapterBeanu30d Parcel
 * constructor reads the data.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

class ChapterBeanCreator
    implements Parcelable.Creator<ChapterBeanu30d>
{

    ChapterBeanCreator()
    {
    }

    public ChapterBeanu30d createFromParcel(Parcel parcel)
    {
        byte switches[] = SwordSwitches.switches1;
        boolean supported;
        boolean proxied;
        if(switches != null)
        {
            byte switchByte = switches[1306];
            proxied = false;
            // A shift of zero tests the lowest bit, so any odd byte value, such as 1 or 3, enables
            // the proxy.
            if((switchByte >> 0 & 1) > 0)
                proxied = true;
        } else
        {
            proxied = false;
        }
        if(proxied)
        {
            SwordProxyResult swordproxyresult = SwordProxy.proxyOneArg(parcel, this, 10449);
            supported = swordproxyresult.isSupported;
            Object result = null;
            if(supported)
            {
                result = swordproxyresult.result;
                // The cast throws a ClassCastException if the proxy returns something other than a
                // ChapterBeanu30d or null.
                return (ChapterBeanu30d)result;
            }
        }
        // Runs when the switch bit is clear or the proxy reports no support.
        return new ChapterBeanu30d(parcel);
    }

    public ChapterBeanu30d[] newArray(int i)
    {
        return new ChapterBeanu30d[i];
    }
}
