/*
 * Builds the Intent that PermissionManager.startRequest launches for a result.
 */
package app.permission2;

import android.content.Context;
import android.content.Intent;

public interface IntentFactory {

    Intent createIntent(Context ctx);

}
