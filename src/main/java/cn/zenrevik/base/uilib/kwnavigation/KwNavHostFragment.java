/*
 * Hosts navigation for the app's fragments by registering a dialog navigator and a custom fragment
 * navigator on the controller, instead of the stock navigator setup. The custom navigator places
 * fragments through this host's child fragment manager into a resolved container id. The other
 * lifecycle callbacks defer to the base class and log each stage.
 */
package cn.zenrevik.base.uilib.kwnavigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.DialogFragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.kwmusiccar.R;
import app.log.LogManager;

public class KwNavHostFragment extends NavHostFragment {

    private final String tag = "KwNavHostFragment";
    
    /**
     * Protected so a subclass can supply its own fragment navigator; requireContext throws unless
     * the fragment is attached, as it is by the time onCreateNavController runs.
     */
    protected Navigator<? extends KwFragmentNavigator.NavRequest> createFragmentNavigator() {
        return new KwFragmentNavigator(requireContext(), getChildFragmentManager(), getContainerId());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogManager.debug(tag,"onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.debug(tag,"onCreate");
    }

    @SuppressLint("MissingSuperCall")
    @Override
    @CallSuper
    protected void onCreateNavController(@NonNull NavController navController) {
        // The dialog navigator is added first, then the fragment navigator from
        // createFragmentNavigator.
        navController.getNavigatorProvider().addNavigator(new DialogFragmentNavigator(requireContext(), getChildFragmentManager()));
        navController.getNavigatorProvider().addNavigator(createFragmentNavigator());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.debug(tag,"onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogManager.debug(tag,"onDetach");
    }

    private int getContainerId() {
        int id = getId();
        // Zero is the id of a fragment added without a container, and -1 matches View.NO_ID; for
        // example, a host added in code with no id yields 0, so fragments go into the fixed
        // container instead.
        if (id == 0 || id == -1) {
            // Fall back to a fixed container id when this fragment has none
            return R.id.nav_host_fragment_container;
        }
        return id;
    }
}
