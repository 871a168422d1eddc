package app.layout;

import android.os.Bundle;
import android.view.View;

/**
 * A screen whose view is created and torn down with the fragment view lifecycle.
 */
public interface ViewLifecycleListener {

    void onViewCreated(View view, Bundle savedInstanceState);

    void onDestroyView();
}
