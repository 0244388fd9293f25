/*
 * Collects a Firebase instance token, the phone number, a device id, the model and the network
 * operator name, and posts them to the registration URL. sendRegistration starts the flow: it
 * reads the token, calls getPhoneNumber, then hands the token to registerToken, which builds the
 * request. When the server answers, the callback stores the token, the phone number and the
 * returned data as the member id in preferences. getDeviceId and getPhoneNumber also write their
 * results to preferences each time they are called.
 */
package app.api;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.cylebex.france.sayfrance.R;

import network.request.ApiRequest;
import network.request.ApiResult;
import network.request.JsonCommentParser;
import ui.permission.PermissionManager;

public class DeviceRegistrar {
    private void registerToken(Context context, final String token) {
        System.out.println("check token to server");

        // Read once and held final, so the value sent to the server and the value stored by the
        // callback are the same string.
        final String phoneNumber = getPhoneNumber(context);

        // onResult stores all three preferences without checking resultCode, so whatever
        // apiResult.getData() returns becomes "pref_memberid".
        ApiRequest apiRequest = new JsonCommentParser(context, ServerUrls.registerUrl) {
            @Override
            public void onResult(int resultCode, ApiResult apiResult) {
                System.out.println("check token to server resultCode " + resultCode + " / " + apiResult.getData());
                PrefUtil.setStringPref(context, "pref_token", token);
                PrefUtil.setStringPref(context, "pref_phoneNumber", phoneNumber);
                PrefUtil.setStringPref(context, "pref_memberid", apiResult.getData());
            }
        };

        // String.replace acts on every "+82" in the number, not only on a leading one.
        apiRequest.addParam("cell_no", phoneNumber.replace("+82", "0"));
        apiRequest.addParam("app_key", context.getResources().getString(R.string.app_id));
        apiRequest.addParam("regi_num", token);
        // getDeviceId also caches its result under "device_id" and may give null here, on releases
        // before Q without READ_PHONE_STATE.
        apiRequest.addParam("uniq", getDeviceId(context));
        apiRequest.addParam("model", Build.MODEL);
        apiRequest.addParam("agent", getNetworkOperator(context));
        apiRequest.execute(true, false);
    }


    /**
     * SDK 29 and later use ANDROID_ID, while older releases read the telephony device id, which
     * needs READ_PHONE_STATE. The value, null without it, is cached under "device_id".
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        } else if (PermissionManager.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mTelephony.getDeviceId();
        }
        PrefUtil.setStringPref(context, "device_id", deviceId);
        return deviceId;
    }

    /**
     * Phone Number
     */
    public static String getPhoneNumber(Context context) {
        // Without READ_PHONE_STATE the number is "". getLine1Number may return null, so the prefix
        // step checks for null first and null then becomes "". Example: "+82123" becomes "0123".
        String phNumber;
        if (PermissionManager.isGranted(context, Manifest.permission.READ_PHONE_STATE))
            phNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        else phNumber = "";

        if (phNumber != null && phNumber.startsWith("+82")) phNumber = phNumber.replace("+82", "0");
        if (phNumber == null) phNumber = "";

        PrefUtil.setStringPref(context, "pref_phoneNumber", phNumber);
        return phNumber;
    }

    /**
     * Network operator name
     */
    protected static String getNetworkOperator(Context context) {
        // Unlike the other getters, this one has no permission check and writes nothing to
        // preferences.
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tManager.getNetworkOperatorName();
        return networkOperator;
    }

    /**
     * The token can be null if Firebase has not generated one yet. getPhoneNumber is called here
     * only to refresh the cached number, and registerToken reads it again.
     */
    public void sendRegistration(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        getPhoneNumber(context);
        registerToken(context, token);

    }
}
