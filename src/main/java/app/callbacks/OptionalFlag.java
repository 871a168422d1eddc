/*
 * Single yes-or-no capability check with a shared fallback. PROVIDER.getNoOp() returns one
 * anonymous instance whose isSupported forwards to OptionalDefaults, which always answers false.
 * Real implementations override isSupported, while callers without one use the fallback and treat
 * the capability as unsupported.
 */
package app.callbacks;

public interface OptionalFlag {
    final class OptionalNoOpProvider {
        static final OptionalNoOpProvider INSTANCE = new OptionalNoOpProvider();

        private static final OptionalFlag NO_OP = new OptionalFlag() {
            @Override
            public boolean isSupported() {
                return OptionalDefaults.isSupported(this);
            }
        };

        private OptionalNoOpProvider() {}

        public final OptionalFlag getNoOp() {
            return NO_OP;
        }
    }

    final class OptionalDefaults {
        public static boolean isSupported(OptionalFlag self) {
            return false;
        }
    }

    boolean isSupported();

    static final OptionalNoOpProvider PROVIDER = OptionalNoOpProvider.INSTANCE;
}
