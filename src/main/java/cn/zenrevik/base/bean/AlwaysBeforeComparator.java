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
        // Treats all items as equal, so a stable sort keeps their existing order.
        return 0;
    }
}
