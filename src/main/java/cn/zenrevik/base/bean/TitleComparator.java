/*
 * Compares Musicu30d items by title, with a SwordProxy hook that takes over when its switch bit is
 * set and the proxy reports support. Otherwise a null title on either side, or identical titles,
 * gives 0, and distinct titles are ranked in reverse of String.compareTo.
 */
package cn.zenrevik.base.bean;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Comparator;

class TitleComparator
    implements Comparator<Musicu30d>
{

    TitleComparator()
    {
    }

    public int compare(Musicu30d musicu30d1, Musicu30d musicu30d2)
    {
        byte switches[] = SwordSwitches.switches1;
        boolean supported;
        boolean proxied;
        if(switches != null)
        {
            byte switchByte = switches[1036];
            proxied = false;
            // Tests bit 2 of the same byte in which ParcelCreator tests bit 3, so the two hooks
            // switch independently.
            if((switchByte >> 2 & 1) > 0)
                proxied = true;
        } else
        {
            proxied = false;
        }
        if(proxied)
        {
            SwordProxyResult swordproxyresult = SwordProxy.proxyMoreArgs(new Object[] {
                musicu30d1, musicu30d2
            }, this, 8291);
            supported = swordproxyresult.isSupported;
            Object result = null;
            if(supported)
            {
                result = swordproxyresult.result;
                return ((Integer)result).intValue();
            }
        }
        // Descending order; missing or equal values compare as equal
        if(musicu30d1.title != null && musicu30d2.title != null && !musicu30d1.title.equals(musicu30d2.title))
        {
            // Reversing compareTo puts later titles first: "b" against "a" gives a positive
            // compareTo, so this returns -1 and "b" sorts ahead.
            if(musicu30d1.title.compareTo(musicu30d2.title) > 0)
                return -1;
            return 1;
        } else
        {
            return 0;
        }
    }
}
