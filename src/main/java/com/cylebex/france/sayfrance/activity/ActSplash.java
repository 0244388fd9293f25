/*
 * Runs the launch sequence. On create it asks the server for the latest app version. If the server
 * reports a newer one, it shows a toast, closes and opens the store listing. Otherwise it runs the
 * permission flow, the overlay check, a network check and device registration, and after 1.5 s the
 * push setup. Push setup posts device, phone and FCM token details with the next hour as a group
 * time, polling on a timer if the token is not ready yet, then opens ActMain whatever the reply. A
 * one-off alarm to the receiver class is scheduled on launches where no "check_alarm" preference
 * is stored.
 */
package com.cylebex.france.sayfrance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.util.CommonUtils;
import com.cylebex.france.sayfrance.util.CoupangReceiver;
import com.cylebex.france.sayfrance.util.HttpClient;

import app.api.DeviceRegistrar;
import app.api.NetworkChecker;
import app.api.PrefUtil;
import app.api.ServerUrls;
import app.api.StringUtil;
import network.request.ApiRequest;
import network.request.ApiResult;
import network.request.JsonResultParser;
import ui.permission.PermissionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActSplash extends Activity{
    /**
     * Set to this in onCreate before checkVersion runs; the worker thread, the timer task and the
     * helpers all use it as their Context.
     */
    Activity activity;

    /**
     * requestPermissionsThen replaces this with a new instance that carries its callback, and
     * onRequestPermissionsResult and onRestart forward to whichever instance is current.
     */
    private PermissionManager permissionManager;

    /**
     * From Android 10 (Q) it reads ANDROID_ID, because the telephony device id is no longer given
     * to ordinary apps there. Before Q it uses the telephony id only when READ_PHONE_STATE is
     * granted, and returns null otherwise. The result, null included, is written under "device_id"
     * on every call.
     */
    public static String getDeviceId(final Context context) {
        String uniqueADID = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ?
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) :
                !PermissionManager.isGranted(context, Manifest.permission.READ_PHONE_STATE) ? null :
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        PrefUtil.setStringPref(context, "device_id", uniqueADID);
        return uniqueADID;
    }

    /**
     * The runnable runs as soon as sendRegistration returns, with no callback from the registrar
     * in between; a null runnable is skipped.
     */
    private void registerDeviceThen(Context context, Runnable runnable) {
        new DeviceRegistrar().sendRegistration(context);
        if (runnable != null) runnable.run();
    }

    /**
     * Counts timer ticks spent waiting for the FCM token in proceedAfterToken; the timer thread
     * increments it and the UI thread resets it.
     */
    int retryCount = 0;
    /**
     * The phone number is read on the calling thread, the POST runs on a new thread, and the reply
     * is handled back on the UI thread. Only a reply whose "result" is "Y" stores groupTime under
     * "fcheck", which makes later launches skip this whole step; every outcome then opens ActMain
     * and finishes the splash.
     */
    private void sendPushSetting(final String groupTime) {
        String phoneNum = getPhoneNumber(activity);
        final HttpClient httpClient = new HttpClient();
        new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("dbControl", "setCoupangPartnersPush");
                hashMap.put("grouptime", groupTime);
                hashMap.put("site", "11");
                // m_idx and m_uniq both carry the device id, and each getDeviceId call also
                // rewrites the "device_id" preference.
                hashMap.put("m_idx", getDeviceId(activity));
                hashMap.put("fcm", FirebaseInstanceId.getInstance().getToken());
                hashMap.put("idx", PrefUtil.getStringPref(activity, "pref_memberid"));
                hashMap.put("m_uniq", getDeviceId(activity));
                hashMap.put("m_hp", phoneNum.replace("+82", "0"));
                hashMap.put("m_model", Build.MODEL);
                hashMap.put("m_agent", getNetworkOperator(activity));

                final String response = httpClient.post("https://push.service.example/lib/control.siso", hashMap);
                ActSplash.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A reply that is not valid JSON lands in the catch below, which still
                            // moves on to ActMain, so a failed post never leaves the user on the
                            // splash.
                            JSONObject json = new JSONObject(response);
                            String result = CommonUtils.getJsonString(json, "result");

                            if (result.equalsIgnoreCase("Y")) {
                                PrefUtil.setStringPref(activity, "fcheck", groupTime);
                                startActivity(new Intent(ActSplash.this, ActMain.class));
                                ActSplash.this.finish();
                            }else {
                                startActivity(new Intent(ActSplash.this, ActMain.class));
                                ActSplash.this.finish();
                            }

                        } catch (JSONException e) {
                            startActivity(new Intent(ActSplash.this, ActMain.class));
                            ActSplash.this.finish();
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted or the line number is null, so callers can
     * call replace on it. A number starting with +82 has that prefix turned into 0; for example
     * "+8212345" becomes "012345". The result is always stored under "pref_phoneNumber".
     */
    public static String getPhoneNumber(Context context) {
        String myNum = "";
        if(PermissionManager.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            myNum = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        }
        if (myNum != null && myNum.startsWith("+82")) {
            myNum = myNum.replace("+82", "0");
        }
        if (myNum == null) {
            myNum = "";
        }
        PrefUtil.setStringPref(context, "pref_phoneNumber", myNum);
        return myNum;
    }

    /**
     * Hands the runnable to NetworkChecker, which decides whether it runs based on the connection
     * state.
     */
    private void checkNetworkThen(Context context, Runnable runnable) {
        new NetworkChecker().runIfConnected(context, runnable);
    }

    /**
     * Returns the carrier name from TelephonyManager; sendPushSetting sends it as m_agent.
     */
    protected static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * With a stored "check_alarm" value, that value is read as an hour, 12 is added, and the time
     * is set to that hour with 30 minutes and 0 seconds today. For example, "8" gives 20:30, and
     * because Calendar is lenient a sum above 23 rolls into the next day. With no stored value,
     * the alarm is set one hour from now.
     */
    private void setDailyAlarm() {
        Log.i("TEST_HOME", "alarmSetting: ");

        Calendar calendar = Calendar.getInstance();
        if (!StringUtil.isNullOrEmpty(PrefUtil.getStringPref(activity, "check_alarm"))) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(PrefUtil.getStringPref(activity, "check_alarm")) + 12);
            calendar.set(Calendar.MINUTE, 30);
            calendar.set(Calendar.SECOND, 0);
        }else {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Storing the chosen time in milliseconds makes the empty check in onCreate fail on later
        // launches, so this runs only on the first launch.
        PrefUtil.setStringPref(activity, "check_alarm", calendar.getTimeInMillis()+"");

        AlarmManager alarmMgr = (AlarmManager)this.getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(activity, CoupangReceiver.class);

        // Request code 10 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call, so
        // a new alarm replaces the previous one rather than adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,10, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This is the method to call if Android API >= 23
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is the method to call if Android API > 18 && API < 23
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }else {
            // This is the method to call if Android API <= 18
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * The grant and result callbacks only log, so moving on depends on onComplete. The runnable
     * then runs once the flow ends, whether permissions were granted or denied.
     */
    private void requestPermissionsThen(Context context, Runnable runnable) {
        permissionManager = new PermissionManager(this);
        permissionManager.setShowRationale(true);
        permissionManager.setCallback(new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                Log.i("TEST", "granted");
            }

            @Override
            public void onPermissionsResult(String[] permissions, int[] grants) {
                Log.i("TEST", "denied");
            }

            @Override
            public void onComplete() {
                if (runnable != null) runnable.run();
            }
        });
        permissionManager.start();
    }

    /**
     * From API 23, if overlay drawing is not allowed, it opens PerOverlayAct with request code
     * 9494 and continues in onActivityResult. If drawing is allowed, or on older APIs, it goes
     * straight to startAfterUpdate.
     */
    public void checkOverlayPermission(){
        /**
         * Api 버전에따라서 다이얼로그 노출함
         */
        int currentAPIVersion=android.os.Build.VERSION.SDK_INT;
        if(currentAPIVersion>=android.os.Build.VERSION_CODES.M){
            if(!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(this, PerOverlayAct.class), 9494);
            }else{
                startAfterUpdate();

            }
        } else {
            startAfterUpdate();
        }
    }

    /**
     * Reads this package's versionName; checkVersion compares it with the server's version string.
     */
    public String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
        if(resultCode == RESULT_OK) {
            if(requestCode == 9494){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        // 다른앱 위에 그리기 체크
                        checkOverlayPermission();
                    } else {
                        // 다른앱 위에 그리기 미체크
                        Toast.makeText(getApplicationContext(), "권한 동의 후 이용 가능합니다.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }
    }

    /** "major.minor.patch" as one number, three digits a part, so that 1.2.10 comes after 1.2.9. */
    private static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        // Worked numbers: "1.2.10" gives (1×1000+2)×1000+10 = 1002010, and "1.2.9" gives 1002009.
        // Missing parts count as 0, so "2.1" gives 2001000.
        for (int i = 0; i < 3; i++) number = number * 1000 + (i < parts.length ? Integer.valueOf(parts[i]) : 0);
        return number;
    }

    /**
     * The result flag decides whether the version comparison matters, and data holds the server
     * version. Flag "Y" with a higher server number forces the store update. Any other flag, or a
     * server number that is not higher, continues to the permission flow. A null result shows a
     * network error toast and stops the launch there.
     */
    private void checkVersion() {
        ApiRequest request = new JsonResultParser(this, ServerUrls.appVersionUrl) {
            @Override
            public void onResult(int resultCode, ApiResult result) {
                System.out.println("check version : " + resultCode + " / " + result.getResult() + " / " + result.getData());
                if (result.getResult() != null) {
                    // Both versions are parsed before the flag is checked, so data is expected to
                    // be a dotted number whatever the flag.
                    int versionServer = versionNumber(result.getData());
                    int versionDevice = versionNumber(getVersionName());
                    if (result.getResult().equalsIgnoreCase("Y")) {
                        // 업데이트 O
                        if (versionServer > versionDevice) {
                            Toast.makeText(ActSplash.this, "업데이트가 필요합니다.", Toast.LENGTH_LONG).show();
                            // finish only marks the activity to close, so the store intent below
                            // is still started.
                            ActSplash.this.finish();
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            marketLaunch.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.cylebex.france.sayfrance"));
                            startActivity(marketLaunch);
                        } else {
                            requestPermissionsThen(ActSplash.this, new Runnable() {
                                @Override
                                public void run() {
                                    checkOverlayPermission();
                                }
                            });
                        }
                    } else {
                        // 업데이트 X
                        requestPermissionsThen(ActSplash.this, new Runnable() {
                            @Override
                            public void run() {
                                checkOverlayPermission();
                            }
                        });
                    }
                } else {
                    Toast.makeText(ActSplash.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        };
        request.addParam("app_idx", getString(R.string.app_id));
        request.execute(true, false);
    }

    /**
     * A non-empty "fcheck" means push setup already succeeded, so it opens ActMain directly.
     * Otherwise groupTime is the next hour on the local clock: at 14:xx it is "15", and at 23:xx
     * it is "00". The integer addition drops leading zeros, so at 08:xx it is "9".
     */
    private void proceedAfterToken() {
        if (!StringUtil.isNullOrEmpty(PrefUtil.getStringPref(getApplicationContext(), "fcheck"))) {
            Log.i("TEST_HOME", "preSetting: 1");
            startActivity(new Intent(ActSplash.this, ActMain.class));
            ActSplash.this.finish();
        } else {
            Log.i("TEST_HOME", "preSetting: 2");
            SimpleDateFormat sdfNow = new SimpleDateFormat("HH", Locale.getDefault());
            String time = sdfNow.format(new Date(System.currentTimeMillis()));

            String groupTime;
            if (time.equalsIgnoreCase("23")) {
                groupTime = "00";
            } else {
                groupTime = (Integer.valueOf(time).intValue() + 1) + "";
            }

            // The token needs more than one character to be used at once; otherwise a timer polls
            // for it.
            if (FirebaseInstanceId.getInstance().getToken() != null && FirebaseInstanceId.getInstance().getToken().length() > 1) {
                sendPushSetting(groupTime);
            } else {
                final String finalGroupTime = groupTime;
                TimerTask timerTask = new TimerTask() {
                    public void run() {
                        // The timer fires first after 1 s and then every 2 s. Ticks 1 to 3 without
                        // a token return quietly. Tick 4 shows the toast and resets the count to
                        // 2, so tick 5 returns quietly and tick 6 shows the toast again. This
                        // repeats every 4 s until a token appears.
                        retryCount++;
                        if (FirebaseInstanceId.getInstance().getToken() == null) {
                            if (retryCount <= 3) {
                                return;
                            }
                            if (FirebaseInstanceId.getInstance().getToken() == null) {
                                ActSplash.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity,"푸시 알림 서비스를 위한 정보를 받고있습니다.", Toast.LENGTH_SHORT).show();
                                        retryCount = 2;
                                    }
                                });
                                return;
                            }
                        }
                        // Cancelling before the send makes sure this task posts the setting only
                        // once. sendPushSetting starts its own thread and posts back to the UI
                        // thread, so calling it from the timer thread works.
                        cancel();
                        sendPushSetting(finalGroupTime);
                    }
                };
                new Timer().schedule(timerTask, 1000, 2000);
            }
        }
    }

    /**
     * Network check, then device registration, then a 1.5 s pause, then proceedAfterToken; each
     * step runs only from the previous step's runnable.
     */
    private void startAfterUpdate() {
        System.out.println("check update@@@@");
        checkNetworkThen(this, new Runnable() {
            @Override
            public void run() {
                registerDeviceThen(ActSplash.this, new Runnable() {
                    @Override
                    public void run() {
                        // new Handler() binds to the looper of the thread running this callback,
                        // and proceedAfterToken later runs on that same thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                proceedAfterToken();
                            }
                        }, 1500);
                    }
                });
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        this.activity = this;
        this.permissionManager = new PermissionManager(this);

        checkVersion();

        if (StringUtil.isNullOrEmpty(PrefUtil.getStringPref(activity, "check_alarm"))) {
            setDailyAlarm();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionManager.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        permissionManager.requestPermissions(2);
    }


}
