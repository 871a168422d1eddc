/*
 * Navigation helpers for MainActivity: finding the fragment currently on top and navigating only
 * from an expected destination. Each navigate variant proceeds only when the controller exists,
 * has a current destination, and that destination's id equals fromDestination; otherwise it logs a
 * debug line and does nothing. A second call after the destination has changed is therefore
 * ignored instead of navigating from the wrong place.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

import java.util.List;

public class NavControllerUtils {

    /**
     * Takes the first fragment of MainActivity's manager to be the NavHostFragment (the cast
     * throws otherwise) and returns the last child added to it; with no children it falls back to
     * the last top-level fragment, and with no fragments at all returns null.
     */
    public static Fragment getCurrentFragment() {
        Fragment currentFragment = null;
        List<Fragment> fragmentList = MainActivity.getInstance().getSupportFragmentManager().getFragments();
        if (fragmentList.size() > 0) {
            NavHostFragment navHostFragment = (NavHostFragment) fragmentList.get(0);
            List<Fragment> modelFragmentList = navHostFragment.getChildFragmentManager().getFragments();
            if (modelFragmentList.size() > 0) {
                return modelFragmentList.get(modelFragmentList.size() - 1);
            } else {
                return fragmentList.get(fragmentList.size() - 1);
            }
        }
        return currentFragment;
    }

    /**
     * @param navController   导航控制器
     * @param navDirectionId  导航id
     * @param fromDestination 当前导航id
     */
    public static void navigate(NavController navController, int navDirectionId, int fromDestination) {
        // Checking the current id first keeps an action from being launched from a destination
        // that may not define it, which NavController rejects with an exception.
        if (navController != null && navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == fromDestination) {
            navController.navigate(navDirectionId);
        } else {
            KwLog.d("NavControllerUtils", String.format(" navigate error navController:%s navDirectionId:%s", navController, navDirectionId));
        }
    }

    /**
     * @param navController   导航控制器
     * @param navDirectionId  导航id
     * @param args            导航传递的参数
     * @param fromDestination 当前导航id
     */
    public static void navigate(NavController navController, int navDirectionId, Bundle args, int fromDestination) {
        if (navController != null && navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == fromDestination) {
            navController.navigate(navDirectionId, args);
        } else {
            KwLog.d("NavControllerUtils", String.format(" navigate error navController:%s navDirectionId:%s args:%s", navController, navDirectionId, args));
        }
    }


    /**
     * @param navController   导航控制器
     * @param direction       导航对象
     * @param fromDestination 当前导航id
     */
    public static void navigateDirections(NavController navController, NavDirections direction, int fromDestination) {
        if (navController != null && navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == fromDestination) {
            navController.navigate(direction);
        } else {
            KwLog.d("NavControllerUtils", String.format(" navigate error navController:%s navDirections:%s ", navController, direction));
        }
    }


}
