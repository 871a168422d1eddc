/*
 * Builds dynamic proxies whose calls are forwarded by reflection to a target object. Each method
 * is looked up by its interface's name in the target's own class loader, so the target must
 * implement the same-named interface as loaded there. wrap creates the forwarding handler,
 * newProxy turns a handler into a proxy, and unwrap recovers the target. isAllowed checks a name
 * against an allow-list that also accepts a ":dev" entry on eng and userdebug builds.
 */
package app.reflect;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {

    @Nullable
    public static <T> T newProxy(@NonNull Class<T> clazz, @Nullable InvocationHandler handler) {
        T result;

        if (handler == null) {
            return null;
        } else {
            Object o = Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(),
                    new Class[]{clazz}, handler);
            result = clazz.cast(o);
            return result;
        }
    }

    public static boolean isAllowed(Collection<String> an, String n) {
        // E.g. with "camera:dev" but no "camera" in the list, isAllowed(list, "camera") is true
        // only on eng or userdebug builds.
        return an.contains(n) || (isDebugBuild() && an.contains(n + ":dev"));
    }

    public static Method findDeclaredMethod(Method orig, ClassLoader classLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        // Loads and initializes the same-named class in classLoader. getDeclaredMethod finds only
        // methods declared on that class, not inherited ones, and the parameter types must be the
        // same Class objects in that loader, or NoSuchMethodException follows.
        Class<?> clazz = Class.forName(orig.getDeclaringClass().getName(), true /* initialize */, classLoader);
        Class<?>[] paramTypes = orig.getParameterTypes();
        return clazz.getDeclaredMethod(orig.getName(), paramTypes);
    }

    @Nullable
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static Object unwrap(@Nullable InvocationHandler handler) {
        // The cast throws ClassCastException for any handler not made by wrap.
        return handler == null
                ? null
                : ((ObjectInvocationHandler) handler).getTarget();
    }

    @Nullable
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static InvocationHandler wrap(@Nullable Object instance) {
        return instance == null ? null : new ObjectInvocationHandler(instance);
    }

    private static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private static class ObjectInvocationHandler implements InvocationHandler {
        private final Object mTarget;

        public ObjectInvocationHandler(@NonNull Object target) {
            mTarget = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The target's own loader is used so the interface is matched as the target's code
            // sees it.
            ClassLoader cl = mTarget.getClass().getClassLoader();

            try {
                Method m = findDeclaredMethod(method, cl);
                return m.invoke(mTarget, args);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception so callers see it unwrapped, not as
                // InvocationTargetException.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // Lookup or access failures are wrapped in an unchecked RuntimeException naming
                // the method.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }

        @NonNull
        public Object getTarget() {
            return mTarget;
        }
    }
}
