/*
 * Single capability check with a shared fallback. PROVIDER.getNoOp() returns one anonymous
 * instance, built at class initialization, whose isSupported delegates to SimpleDefaults and so
 * always reports false. Implementations supply their own answer by overriding isSupported.
 */
package app.callbacks;

public interface SimpleFlag {
    final class SimpleNoOpProvider {
        static final SimpleNoOpProvider INSTANCE = new SimpleNoOpProvider();

        private static final SimpleFlag NO_OP = new SimpleFlag() {
            @Override
            public boolean isSupported() {
                return SimpleDefaults.isSupported(this);
            }
        };

        private SimpleNoOpProvider() {}

        public final SimpleFlag getNoOp() {
            return NO_OP;
        }
    }

    final class SimpleDefaults {
        public static boolean isSupported(SimpleFlag self) {
            return false;
        }
    }

    boolean isSupported();

    static final SimpleNoOpProvider PROVIDER = SimpleNoOpProvider.INSTANCE;
}
