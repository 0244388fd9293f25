/*
 * Shows a full-screen, titleless modal dialog with an animated progress drawable, loaded through
 * Glide into a centred image, over a half-transparent black backdrop.
 */
package app.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylebex.france.sayfrance.R;

public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView img = new ImageView(context);
        Glide.with(context).load(Integer.valueOf(R.drawable.progress)).into(img);
        // The 150 is in raw pixels, not dp, so the image looks smaller on denser screens.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(150, 150);
        params.gravity = Gravity.CENTER;
        addContentView(img, params);
        // Filling the whole window lets the dim background cover the entire screen.
        getWindow().getAttributes().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        // half-transparent black background
        getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
