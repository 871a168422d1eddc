package cn.zenrevik.base.bean;

import java.util.Comparator;

class AlwaysBeforeComparator
    implements Comparator<Musicu30d>
{

    AlwaysBeforeComparator()
    {
    }

    public int compare(Musicu30d musicu30d1, Musicu30d musicu30d2)
    {
        // Never returns 0 or 1, even for the same object, so it breaks the Comparator contract.
        return -1;
    }
}
