/*
 * Reads a JSON reply into an ApiResult and takes the message from the "comment" key. The class is
 * abstract, so only subclasses are instantiated.
 */
package network.request;

import android.content.Context;

import com.cylebex.france.sayfrance.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCommentParser extends ApiRequest {
    public JsonCommentParser(Context context, String url) {
        super(context, url);
    }

    @Override
    public ApiResult parse(String response) {
        ApiResult data = new ApiResult();

        try {
            System.out.println("check point : " + response);

            JSONObject jObject = new JSONObject(response);

            // Each getString throws JSONException on a missing key, so fields read before it keep
            // their values and later ones stay empty.
            data.setResult(jObject.getString("result"));
            data.setData(jObject.getString("data"));
            data.setMessage(jObject.getString("comment"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            // On a NullPointerException the message becomes the localized network error text,
            // while result and data keep whatever was already set.
            data.setMessage(getContext().getResources().getString(R.string.error_network));
        }
        return data;
    }

}
