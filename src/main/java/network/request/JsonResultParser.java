/*
 * Parses like the comment-key parser, except that the message comes from "msg" and a
 * NullPointerException sets result to null.
 */
package network.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResultParser extends ApiRequest {
    public JsonResultParser(Context context, String url) {
        super(context, url);
    }

    @Override
    public ApiResult parse(String response) {
        ApiResult data = new ApiResult();

        try {
            JSONObject jObject = new JSONObject(response);
            // Keys are read in the order result, msg, data, so a missing msg also leaves data
            // empty.
            data.setResult(jObject.getString("result"));
            data.setMessage(jObject.getString("msg"));
            data.setData(jObject.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Callers must handle a null result here, which differs from the empty default.
            data.setResult(null);
        }
        return data;
    }
}
