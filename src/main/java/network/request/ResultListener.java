/*
 * Receives the HTTP status code together with the parsed ApiResult once a request ends.
 */
package network.request;

public interface ResultListener {
    void onResult(int code, ApiResult result);
}
