/*
 * Orders two Musicu30d items by their index field using a comparator obtained from Musicu30d.
 * Before that, one bit of the shared SwordSwitches table can route the call to SwordProxy, whose
 * integer result is returned only when the proxy reports support.
 */
package cn.zenrevik.base.bean;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Comparator;

class IndexComparator
    implements Comparator<Musicu30d>
{

    IndexComparator()
    {
    }

    public int compare(Musicu30d musicu30d1, Musicu30d musicu30d2)
    {
        byte switches[] = SwordSwitches.switches1;
        boolean supported;
        boolean proxied;
        // A null switch table means the proxy is never consulted.
        if(switches != null)
        {
            byte switchByte = switches[1035];
            proxied = false;
            // Shifting right by four and masking with 1 isolates one bit: a byte of 0x10 enables
            // the proxy, while 0x0F does not.
            if((switchByte >> 4 & 1) > 0)
                proxied = true;
        } else
        {
            proxied = false;
        }
        if(proxied)
        {
            SwordProxyResult swordproxyresult = SwordProxy.proxyMoreArgs(new Object[] {
                musicu30d1, musicu30d2
            }, this, 8285);
            supported = swordproxyresult.isSupported;
            Object result = null;
            if(supported)
            {
                result = swordproxyresult.result;
                return ((Integer)result).intValue();
            }
        }
        // Reached when the bit is clear or the proxy reports no support; a proxy result is then
        // ignored.
        return Musicu30d.access$2000().compare(musicu30d1.index, musicu30d2.index);
    }
}
