/*
 * A full-screen activity that loads the imgurl extra into an image with Glide. Tapping the image
 * sends the targeturl extra out as an ACTION_VIEW intent, and the close area finishes the
 * activity. When launched with type p_front, it first alerts the user by vibration or by the
 * notification sound, depending on the ringer mode.
 */
package com.cylebex.france.sayfrance.listpopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cylebex.france.sayfrance.R;

import com.bumptech.glide.Glide;

public class DlgAdviewFullScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_adview_fullscreen);

        String purpose = getIntent().getStringExtra("type");
        // Null becomes an empty string so that the equals call below cannot throw.
        if (purpose == null) purpose = "";

        if (purpose.equals("p_front")) {
            AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // Silent mode matches neither case, so in silent mode there is no alert at all.
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_VIBRATE: {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 1000 ms, which is one second.
                    v.vibrate(1000);
                    break;
                }
                case AudioManager.RINGER_MODE_NORMAL: {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    r.play();
                    break;
                }
            }
        }

        final String targetUrl = getIntent().getStringExtra("targeturl");
        final String imgUrl = getIntent().getStringExtra("imgurl");
        ImageView iv_adimg = (ImageView) findViewById(R.id.iv_adimg);
        LinearLayout ll_adview_close = (LinearLayout) findViewById(R.id.ll_adview_close);

        // Glide.with(this) ties the asynchronous image load to this activity's lifecycle.
        Glide.with(this).load(imgUrl).into(iv_adimg);

        iv_adimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only well-formed URLs are opened. A null or malformed target shows the guide
                // toast instead.
                if(URLUtil.isValidUrl(targetUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
                } else {
                    Toast.makeText(DlgAdviewFullScreen.this, getString(R.string.ad_guide_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_adview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
    }
}
