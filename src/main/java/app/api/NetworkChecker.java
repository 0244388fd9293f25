/*
 * Runs a task only when the device reports an active network; otherwise it shows a message dialog
 * whose dismissal checks again and either runs the task or shows the dialog once more. The retry
 * has no limit, repeating for as long as there is no connection. A null task is allowed and is
 * skipped.
 */
package app.api;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cylebex.france.sayfrance.R;

public class NetworkChecker {
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network; a network that is still
        // connecting counts as available.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    private void showNetworkError(final Context context, final Runnable runnable) {
        MessageDialog dlg = new MessageDialog(context);
        dlg.setMessage(R.string.reqire_connect_network);
        dlg.setOkButton(null);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs however the dialog closes, whether by the OK button or by cancelling it.
                runIfConnected(context, runnable);
            }
        });
        dlg.show();
    }

    public void runIfConnected(final Context context, final Runnable runnable) {
        if(isNetworkAvailable(context)) {
            if (runnable != null) runnable.run();
        }
        else showNetworkError(context, runnable);
    }
}
