package cn.zenrevik.base.uilib.kwnavigation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import java.util.ArrayDeque;

import app.log.LogManager;

/**
 * Shows each destination's fragment in the host's container. Every fragment is added under the
 * tag of its class name without the first package segment, so NavControllerProxy can find it;
 * each navigation is one entry of the fragment back stack. The pages below the top one stay added
 * and hidden (the main screen counts the host's fragments to tell whether a page is open).
 */
@Navigator.Name("fragment")
public class KwFragmentNavigator extends Navigator<KwFragmentNavigator.NavRequest> {
    private static final String TAG = "KwFragmentNavigator";
    private static final String KEY_BACK_STACK_IDS = "kwFragmentNavigator:backStackIds";

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final ArrayDeque<Integer> backStack = new ArrayDeque<>();

    public KwFragmentNavigator(@NonNull Context context, @NonNull FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @NonNull
    @Override
    public NavRequest createDestination() {
        return new NavRequest(this);
    }

    public static String tagOf(String className) {
        return className.substring(className.indexOf('.') + 1);
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull NavRequest destination, @Nullable Bundle args,
                                   @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        if (fragmentManager.isStateSaved()) {
            LogManager.info(TAG, "Ignoring navigate() call: FragmentManager has already saved its state");
            return null;
        }
        String className = destination.getClassName();
        if (className.charAt(0) == '.') {
            className = context.getPackageName() + className;
        }
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), className);
        fragment.setArguments(args);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (navOptions != null) {
            int enter = Math.max(navOptions.getEnterAnim(), 0);
            int exit = Math.max(navOptions.getExitAnim(), 0);
            int popEnter = Math.max(navOptions.getPopEnterAnim(), 0);
            int popExit = Math.max(navOptions.getPopExitAnim(), 0);
            if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
                ft.setCustomAnimations(enter, exit, popEnter, popExit);
            }
        }
        ft.add(containerId, fragment, tagOf(className));
        ft.setPrimaryNavigationFragment(fragment);

        int destId = destination.getId();
        boolean initialNavigation = backStack.isEmpty();
        boolean singleTopReplacement = navOptions != null && !initialNavigation
                && navOptions.shouldLaunchSingleTop() && backStack.peekLast() == destId;
        boolean added;
        if (initialNavigation) {
            added = true;
        } else if (singleTopReplacement) {
            // The top entry is replaced by the new instance, the stack keeps its size.
            if (backStack.size() > 1) {
                fragmentManager.popBackStack(backStackName(backStack.size(), backStack.peekLast()),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.addToBackStack(backStackName(backStack.size(), destId));
            }
            added = false;
        } else {
            ft.addToBackStack(backStackName(backStack.size() + 1, destId));
            added = true;
        }
        // The page below stays, hidden with its views and data, and shows again when this one is
        // popped; the pops that popUpTo and single top queued run first, so it is the one they
        // leave on top. A replaced first page goes.
        if ((navOptions != null && navOptions.getPopUpTo() != -1) || singleTopReplacement) {
            fragmentManager.executePendingTransactions();
        }
        Fragment below = fragmentManager.getPrimaryNavigationFragment();
        if (below != null) {
            if (singleTopReplacement && backStack.size() == 1) {
                ft.remove(below);
            } else {
                ft.hide(below);
            }
        }
        ft.setReorderingAllowed(true);
        ft.commit();
        if (added) {
            backStack.add(destId);
            return destination;
        }
        return null;
    }

    @Override
    public boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        if (fragmentManager.isStateSaved()) {
            LogManager.info(TAG, "Ignoring popBackStack() call: FragmentManager has already saved its state");
            return false;
        }
        fragmentManager.popBackStack(backStackName(backStack.size(), backStack.peekLast()),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        backStack.removeLast();
        return true;
    }

    @Nullable
    @Override
    public Bundle onSaveState() {
        Bundle state = new Bundle();
        int[] ids = new int[backStack.size()];
        int index = 0;
        for (Integer id : backStack) {
            ids[index++] = id;
        }
        state.putIntArray(KEY_BACK_STACK_IDS, ids);
        return state;
    }

    @Override
    public void onRestoreState(@NonNull Bundle savedState) {
        int[] ids = savedState.getIntArray(KEY_BACK_STACK_IDS);
        if (ids != null) {
            backStack.clear();
            for (int id : ids) {
                backStack.add(id);
            }
        }
    }

    private String backStackName(int backStackIndex, int destId) {
        return backStackIndex + "-" + destId;
    }

    /**
     * A page of the app: the fragment class that shows it.
     */
    public static class NavRequest extends FragmentNavigator.Destination {
        public NavRequest(@NonNull Navigator<? extends FragmentNavigator.Destination> navigator) {
            super(navigator);
        }
    }
}
