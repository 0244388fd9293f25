/*
 * Builds the server endpoint URLs once at class load by appending paths to a single base address.
 */
package app.api;

public class ServerUrls {
    private static String baseUrl = "https://api.example";
    public static String registerUrl = baseUrl + "/Main/regist_member";
    public static String checkMemberUrl = baseUrl + "/Main/check_member";
    public static String appVersionUrl = baseUrl + "/Main/app_version";
}
