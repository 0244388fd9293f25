/*
 * Wraps MultipartRequest for one blocking post. Each params entry becomes a form field, added in
 * the map's iteration order, which HashMap does not define. An empty map posts with no fields.
 */
package com.cylebex.france.sayfrance.util;

import java.util.HashMap;
import java.util.Map;

import network.request.MultipartRequest;

public class HttpClient {
    /**
     * Posts the params as multipart form data and returns the reply body, or null on failure.
     * Blocks, so it must run off the main thread.
     */
    public String post(String url, HashMap<String, String> params) {
        MultipartRequest request = new MultipartRequest(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.addParam(param.getKey(), param.getValue());
        }
        return request.post(url);
    }
}
