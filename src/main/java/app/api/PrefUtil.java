/*
 * Static helpers over the default SharedPreferences: raw string, boolean and int getters and
 * setters, plus typed wrappers for a LocaleType per key, the keyboard flag and the text size.
 * Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a write sees the new value. Missing keys fall back to "",
 * false or 0, and the typed getters turn these into their own defaults.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cylebex.france.sayfrance.data.LocaleType;

public class PrefUtil {
    public static String getStringPref(Context context, String key){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String value = pref.getString(key, "");
        return value;
    }

    /**
     * An unset key gives "", which valueOf rejects with IllegalArgumentException, as it does any
     * stored name that matches no constant. In either case pref_language_start defaults to MAIN
     * and every other key to SUB.
     */
    public static LocaleType getLocaleType(Context context, String key){
        String typeName = getStringPref(context, key);
        try {
            return LocaleType.valueOf(typeName);
        }catch(Exception e){
            if(key.equals("pref_language_start"))
                return LocaleType.MAIN;
            else
                return LocaleType.SUB;
        }
    }

    public static boolean isShowKeyboard(Context context) {
        return getBooleanPref(context, "pref_showKeyboard", false);
    }


    /**
     * getIntPref returns 0 for an unset key, so 0 is read as 16. An explicitly stored 0 also reads
     * back as 16.
     */
    public static int getTextSize(Context context) {
        int size = getIntPref(context, "pref_textSize");
        if(size == 0) size = 16;
        return size;
    }

    /**
     * A null type gets the same per-key default that getLocaleType uses, and the constant's name
     * is stored so getLocaleType can parse it back.
     */
    public static void setLocaleType(Context context, String key, LocaleType type) {
        if(type == null) {
            if(key.equals("pref_language_start")) type = LocaleType.MAIN;
            else type = LocaleType.SUB;
        }
        setStringPref(context, key, type.name());
    }



    public static void setBooleanPref(Context context, String key, boolean value){
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
        pref.putBoolean(key, value);
        pref.apply();
    }

    public static void setTextSize(Context context, int size) {
        setIntPref(context, "pref_textSize", size);
    }

    public static void setStringPref(Context context, String key, String value) {
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
        pref.putString(key, value);
        pref.apply();
    }

    public static void setShowKeyboard(Context context, boolean show) {
        setBooleanPref(context, "pref_showKeyboard", show);
    }

    public static boolean getBooleanPref(Context context, String key, boolean value){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean val = pref.getBoolean(key, value);
        return val;
    }


    /**
     * getIntValue/setIntValue and getIntPref/setIntPref read and write the same int entries with
     * default 0. A key stored with another type makes getInt throw ClassCastException.
     */
    public static int getIntValue(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int val = pref.getInt(key, 0);
        return val;
    }

    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
        pref.putInt(key, value);
        pref.apply();
    }

    public static int getIntPref(Context context, String key) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int size = pref.getInt(key, 0);
        return size;
    }

    public static void setIntPref(Context context, String key, int value) {
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
        pref.putInt(key, value);
        pref.apply();
    }
}
