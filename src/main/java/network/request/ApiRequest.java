/*
 * Base class for server calls. A subclass is both the parser of the reply and the receiver of the
 * result. The constructor wires this object into one MultipartRequest as its parser and listener.
 * addParam writes straight into that request, so every param must be added before execute. execute
 * can swap in a listener that closes a loading dialog before passing the result on.
 */
package network.request;

import android.content.Context;

import app.api.LoadingDialog;

/**
 * One server request: params are posted as multipart through MultipartRequest, the reply goes to
 * the subclass's parse and then to onResult.
 */
public abstract class ApiRequest implements ResponseParser, ResultListener {
    private Context context;
    private MultipartRequest request;

    public ApiRequest(Context context, String url) {
        this.context = context;
        request = new MultipartRequest(url);
        request.setParser(this);
        request.setListener(this);
    }

    public Context getContext() {
        return context;
    }

    public void addParam(String name, String value) {
        request.addParam(name, value);
    }

    /**
     * With showLoading, a LoadingDialog covers the screen until the result arrives.
     */
    public void execute(boolean async, boolean showLoading) {
        if (showLoading) {
            final LoadingDialog dialog = new LoadingDialog(context);
            dialog.show();
            // Only the listener is replaced and the parser stays this object. Because the wrapper
            // dismisses the dialog first, the subclass's onResult runs with the screen already
            // uncovered.
            request.setListener(new ResultListener() {
                @Override
                public void onResult(int code, ApiResult result) {
                    dialog.dismiss();
                    ApiRequest.this.onResult(code, result);
                }
            });
        }
        request.execute(async);
    }
}
