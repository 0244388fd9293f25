/*
 * Converts a raw response string, which may be null, into an ApiResult.
 */
package network.request;

public interface ResponseParser {
    ApiResult parse(String response);
}
