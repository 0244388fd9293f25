/*
 * Maps each permission the app can explain to its icon, its title and summary string resources,
 * and the permission string used to look it up. SHOW_PUSH carries an app-defined string rather
 * than an Android permission, and PermissionManager skips it in its grant checks.
 */
package ui.permission;

import android.Manifest;

import com.cylebex.france.sayfrance.R;

public enum Permission {

    /**
     * SHOW_PUSH is the only constant built with the five-argument constructor, and it passes
     * false.
     */
    SHOW_PUSH(R.drawable.img_permission_push,
            "com.say.translate.SHOW_PUSH",
            R.string.text_permission_title_push,
            R.string.text_permission_summary_push,
            false
    ),//푸시서비스

    RECORD_AUDIO(R.drawable.img_permission_phone ,
            Manifest.permission.RECORD_AUDIO,
            R.string.text_permission_title_audio,
            R.string.text_permission_summary_audio
    ),//음성녹음

    READ_PHONE_STATE(R.drawable.img_permission_phone ,
            Manifest.permission.READ_PHONE_STATE,
            R.string.text_permission_title_state,
            R.string.text_permission_summary_state
    ),//전화상태


    ;

    private int iconRes;
    private String permissionName;
    private int titleRes;
    private int summaryRes;

    /**
     * The four-argument form passes true as the fifth argument.
     */
    Permission(int iconRes, String permissionName, int titleRes, int summaryRes) {
        this(iconRes, permissionName, titleRes, summaryRes, true);
    }


    Permission(int iconRes, String permissionName, int titleRes,
               int summaryRes, boolean canBeCancelled) {
        this.iconRes = iconRes;
        this.permissionName = permissionName;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
    }

    /**
     * Scans the constants in declaration order and calls equals on the argument, so a null
     * argument throws NullPointerException and an unknown name returns null. For example,
     * Manifest.permission.RECORD_AUDIO returns RECORD_AUDIO.
     */
    public static Permission fromPermission(String permission) {
        for(Permission p : values()) {
            if(permission.equals(p.getPermissionName())) return p;
        }

        return null;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public int getSummaryRes() {
        return summaryRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
