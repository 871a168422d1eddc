/*
 * Static entry points that hand comparing two Comparables, and obtaining a Comparator, over to
 * b_2.
 */
package util.compare;

import java.util.Comparator;

public final class ComparableOrdering extends OrderingBase {
   public static int compare(Comparable a, Comparable b) {
      return b_2.a(a, b);
   }

   public static Comparator getComparator() {
      return b_2.b();
   }
}
