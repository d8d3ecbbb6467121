/*
 * A Runnable that starts a new instance of the given activity's own class from that activity. It
 * does not finish the running instance.
 */
package and.carrier.lib.lookup;

import android.app.Activity;
import android.content.Intent;

public final class RestartActivityTask implements Runnable {

    final Activity targetActivity;

    public RestartActivityTask(Activity activity) {
        targetActivity = activity;
    }

    @Override
    public final void run() {
        Intent intent =
                new Intent(targetActivity, targetActivity.getClass());
        targetActivity.startActivity(intent);
    }
}//end restart task
