/*
 * Yes-or-no filter over strings with a shared fallback. PROVIDER.getNoOp() returns one anonymous
 * instance that forwards to FilterDefaults.isAllowed. That default ignores its argument and
 * returns false, so the fallback rejects every string, null included.
 */
package app.callbacks;

public interface StringFilter {
    final class FilterNoOpProvider {
        static final FilterNoOpProvider INSTANCE = new FilterNoOpProvider();

        private static final StringFilter NO_OP = new StringFilter() {
            @Override
            public boolean isAllowed(String item) {
                return FilterDefaults.isAllowed(this, item);
            }
        };

        private FilterNoOpProvider() {}

        public final StringFilter getNoOp() {
            return NO_OP;
        }
    }

    final class FilterDefaults {
        public static boolean isAllowed(StringFilter self, String item) {
            return false;
        }
    }

    boolean isAllowed(String item);

    static final FilterNoOpProvider PROVIDER = FilterNoOpProvider.INSTANCE;
}
