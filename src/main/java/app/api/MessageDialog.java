/*
 * Builds a titleless dialog from the dlg_basic layout with a message and up to two buttons, set
 * through chained setters that each return the dialog. Both buttons start hidden and appear only
 * when their setter is called. A click always dismisses the dialog first and then calls the
 * caller's listener with the clicked view; a null listener only dismisses. The resource-id and
 * default-label overloads resolve strings and delegate to the text versions.
 */
package app.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cylebex.france.sayfrance.R;

public class MessageDialog extends Dialog {


    /**
     * Views from the inflated layout, kept so the setters can change them after construction.
     */
    TextView okButton;
    TextView cancelButton;
    TextView contentView;




    public MessageDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent drops the root's layout params, so the width is applied to
        // the window below instead.
        View line = li.inflate(R.layout.dlg_basic, null);
        this.contentView = (TextView) line.findViewById(R.id.tv_dialog_content);
        this.okButton = (TextView) line.findViewById(R.id.btn_dialog_ok);
        this.cancelButton = (TextView) line.findViewById(R.id.btn_dialog_cancel);
        this.okButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);

        setContentView(line);
        // The width comes from the dialog_width dimension; the transparent background removes the
        // default dialog frame so only the inflated layout draws.
        getWindow().getAttributes().width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * An unknown resource id throws Resources.NotFoundException.
     */
    public MessageDialog setMessage(int resourceId) {
        String message = this.getContext().getResources().getString(resourceId);
        return setMessage(message);
    }


    public MessageDialog setCancelButton(View.OnClickListener listener) {
        String message = this.getContext().getResources().getString(R.string.dialog_text_cancel);
        return setCancelButton(message, listener);
    }



    public MessageDialog setMessage(CharSequence message) {
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.setText(message);
        return this;
    }

    /**
     * Calling again replaces both the label and the earlier click listener.
     */
    public MessageDialog setCancelButton(String cancelText, final View.OnClickListener listener) {
        this.cancelButton.setVisibility(View.VISIBLE);
        this.cancelButton.setText(cancelText);
        if(listener == null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.this.dismiss();
                }
            });
        }
        else {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs.
                    MessageDialog.this.dismiss();
                    listener.onClick(v);
                }
            });
        }
        return this;
    }

    public MessageDialog setOkButton(View.OnClickListener listener) {
        String message = this.getContext().getResources().getString(R.string.dialog_text_ok);
        return setOkButton(message, listener);
    }


    /**
     * Same rules as setCancelButton: shown on call, dismiss first, then the listener if not null.
     */
    public MessageDialog setOkButton(String okText, final View.OnClickListener listener) {
        this.okButton.setVisibility(View.VISIBLE);
        this.okButton.setText(okText);
        if(listener == null) {
            this.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.this.dismiss();
                }
            });
        }
        else {
            this.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog.this.dismiss();
                    listener.onClick(v);
                }
            });
        }
        return this;
    }

}
