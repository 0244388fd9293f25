/*
 * Translates one string into a target language on a background thread with the Google Cloud
 * Translate client, showing a LoadingDialog while the work runs. AsyncTask runs onPreExecute,
 * doInBackground and onPostExecute in that order. The dialog shown in the first step is dismissed
 * in the last. A null result stands for failure and goes to onFailure, and any other result goes
 * to onSuccess on the optional callback.
 */
package app.api;

import android.content.Context;
import android.os.AsyncTask;

import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateException;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.cylebex.france.sayfrance.R;

public class TranslateTask extends AsyncTask<String, Void, String> {
    LoadingDialog progressDialog;

    Context context;
    String targetLanguage;

    public TranslateTask(Context context, String targetLanguage) {
        this.context = context;
        this.targetLanguage = targetLanguage;
    }

    @Override
    protected String doInBackground(String... strings) {
        // A new client is built with the API key resource on every run.
        String apiKey = context.getResources().getString(R.string.google_api_key);
        Translate translate = TranslateOptions.newBuilder().setApiKey(apiKey).build().getService();

        Translation translation = null;
        try {
            // Perform translation request
            translation = translate.translate(
                    /* text = */
                    strings[0],
                    /* option = target language */
                    Translate.TranslateOption.targetLanguage(targetLanguage));


        } catch (TranslateException e) {
            e.printStackTrace();
            // The null result is turned into callback.onFailure() in onPostExecute.
            return null;
        }
        return translation.getTranslatedText();
    }

    /**
     * Set this before the task finishes; if callback is still null in onPostExecute, the result is
     * dropped.
     */
    public void setCallback(TranslateCallback callback) {
        this.callback = callback;
    }

    TranslateCallback callback;
    public interface TranslateCallback {
        void onSuccess(String text);
        void onFailure();
    }

    @Override
    protected void onPostExecute(String result) {

        if( progressDialog != null ){
            progressDialog.dismiss();
        }

        if (callback != null) {
            if (result == null) {
                callback.onFailure();
            } else {
                callback.onSuccess(result);
            }
        }
    }

    @Override
    protected void onPreExecute() {

        // A dialog kept from an earlier run is shown again rather than created anew.
        if( progressDialog == null ){
            progressDialog = new LoadingDialog(context);
        }
        progressDialog.show();
    }
}
