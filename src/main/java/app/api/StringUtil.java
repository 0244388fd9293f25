/*
 * Treats null, empty and the text "null" in any letter case as empty.
 */
package app.api;

public class StringUtil {
    public static boolean isNullOrEmpty(String str) {
        if(str == null || str.toUpperCase().equals("NULL") || str.length() == 0) return true;
        return false;
    }
}
