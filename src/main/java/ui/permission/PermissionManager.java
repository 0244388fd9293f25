/*
 * Runs the runtime permission flow for an Activity and reports through a PermissionCallback. It
 * gathers the manifest permissions that have a Permission entry and are not yet granted, explains
 * them with a PermissionDialog, and asks the system. start calls requestPermissions(1): request
 * code 1 asks the user, while any other code only checks the current state. The system's answer
 * must be passed to handlePermissionResult for the flow to finish. SHOW_PUSH is appended when the
 * list is built, skipped in the grant checks, and a list that begins with it counts as nothing to
 * ask.
 */
package ui.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.api.MessageDialog;
import app.api.PrefUtil;

import com.cylebex.france.sayfrance.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionManager {

    /**
     * Each call to onGranted or onPermissionsResult is followed by onComplete.
     */
    public interface PermissionCallback {
        void onPermissionsResult(String[] permissions, int[] results);
        void onGranted();
        void onComplete();
    }

    Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * For example, if RECORD_AUDIO is requested but not granted, the list is [RECORD_AUDIO,
     * SHOW_PUSH] and the user is asked. If everything is granted, the list is [SHOW_PUSH] and
     * onGranted fires at once.
     */
    public void requestPermissions(int requestCode) {
        Permission[] permissions = getRequiredPermissions();

        // names keeps SHOW_PUSH's app-defined string, so the system request includes it and the
        // result handling skips it.
        String[] names = new String[permissions.length];
        for(int i = 0 ; i < permissions.length; i++) {
            names[i] = permissions[i].getPermissionName();
        }

        // SHOW_PUSH is appended last, so finding it first means no listed permission is missing.
        if(permissions.length <= 0 || permissions[0] == Permission.SHOW_PUSH){
            notifyGranted();
            return;
        }

        // With the rationale on, the system request waits until the dialog is dismissed, and the
        // dismiss listener first stores true under pref_showPush.
        if(showRationale && requestCode == 1){
            PermissionDialog dlg = new PermissionDialog(activity);
            dlg.setPermissions(permissions);
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    PrefUtil.setBooleanPref(activity,"pref_showPush",true);
                    ActivityCompat.requestPermissions(activity,names,requestCode);
                }
            });
            dlg.show();
        }
        else
        {
            // With the rationale off, the system is asked right away.
            if(requestCode == 1){
                ActivityCompat.requestPermissions(activity,names,requestCode);
            }
            else
            {
                // Any code other than 1 only reads the current state and reports it without
                // prompting.
                boolean granted = true;
                int[] results = new int[names.length];

                for(int i = 0; i < names.length; i++)
                {
                    // results holds the check for every name, SHOW_PUSH included, so the callback
                    // sees each one; only the grant flag skips SHOW_PUSH.
                    results[i] = ActivityCompat.checkSelfPermission(activity, names[i]);

                    if(names[i].equals(Permission.SHOW_PUSH.getPermissionName()))
                    {
                        continue;
                    }

                    if(results[i] == PackageManager.PERMISSION_DENIED) granted = false;
                }

                if(!granted){
                    notifyResults(names, results);
                    return;
                }
                else
                {
                    notifyGranted();
                    return;
                }
            }
        }
    }

    /**
     * results[i] belongs to permissions[i]. Empty arrays leave granted true, so onGranted fires.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] results) {
        boolean granted = true;
        for(int i = 0; i < permissions.length; i++) {
            if(permissions[i].equals(Permission.SHOW_PUSH.getPermissionName())){
                continue;
            }

            if(results[i] == PackageManager.PERMISSION_DENIED) granted = false;
        }

        if(granted){
            notifyGranted();
        }
        else
        {
            // For code 1, a denial offers either the app's system settings page or a cancel button
            // that reports the results; the OK handler shown here reports nothing.
            if(requestCode == 1){
                MessageDialog dlg = new MessageDialog(activity);
                dlg.setCancelable(false);
                dlg.setMessage(R.string.dialog_text_permission_retry);

                //다시 요청
                dlg.setOkButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        // A negative request code makes startActivityForResult act like
                        // startActivity, so no result comes back for this launch.
                        activity.startActivityForResult(intent, -1);
                    }
                });
                //취소
                dlg.setCancelButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyResults(permissions, results);
                    }
                });
                dlg.show();
            }
            else{
                notifyResults(permissions, results);
            }
        }
    }


    /**
     * Defaults to true, so a request with code 1 shows the explanation dialog unless it is turned
     * off.
     */
    private boolean showRationale = true;
    /**
     * When this array is non-empty, getRequiredPermissions returns a new array holding its entries
     * instead of querying the package.
     */
    private Permission[] cachedPermissions = null;

    private PermissionCallback callback = null;

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setShowRationale(boolean value) {
        this.showRationale = value;
    }

    /**
     * Does nothing when no callback is set; otherwise it reports the arrays and then calls
     * onComplete.
     */
    public void notifyResults(String[] permissions, int[] results) {
        if(callback == null) return;

        callback.onPermissionsResult(permissions, results);
        callback.onComplete();
    }

    public void notifyGranted() {
        if(callback == null) return;

        callback.onGranted();
        callback.onComplete();
    }


    /**
     * Checks any single permission string, independent of the Permission list.
     */
    public static boolean isGranted(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public void start() {
        // Below LOLLIPOP_MR1, the manager reports granted without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            notifyGranted();
        } else {
            requestPermissions(1);
        }
    }

    /**
     * Keeps the requested manifest permissions that have a Permission entry and are not granted,
     * in manifest order, and then appends SHOW_PUSH. If the package lookup fails, the result is
     * still [SHOW_PUSH].
     */
    public Permission[] getRequiredPermissions() {
        ArrayList<Permission> permissions = null;



        if(cachedPermissions == null || cachedPermissions.length == 0) {
            permissions = new ArrayList<Permission>();

            try {
                PackageInfo pinfo = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName()
                                , PackageManager.GET_PERMISSIONS
                        );

                if(pinfo.requestedPermissions != null) {
                    for (String psm : pinfo.requestedPermissions) {

                        Permission perm = Permission.fromPermission(psm);

                        boolean registered = perm != null;
                        boolean granted =
                                ContextCompat.checkSelfPermission(activity, psm) ==
                                        PackageManager.PERMISSION_GRANTED;

                        if(registered && !granted) {
                            permissions.add(perm);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            permissions.add(Permission.SHOW_PUSH);
        } else {
            permissions = new ArrayList<Permission>(Arrays.asList(cachedPermissions));
        }

        Permission[] permArray = new Permission[permissions.size()];
        return permissions.toArray(permArray);
    }
}
