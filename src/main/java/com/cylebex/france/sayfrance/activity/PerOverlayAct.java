/*
 * Shows a permission guide with an animated image loaded by Glide. The settings button opens the
 * system overlay-permission screen for this package, and returning from it checks again. The
 * activity finishes once overlay drawing is allowed, on APIs below 23, or when the close button is
 * tapped.
 */
package com.cylebex.france.sayfrance.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.cylebex.france.sayfrance.R;

import app.binding2.DialogBinding;

public class PerOverlayAct extends Activity implements View.OnClickListener{

    DialogBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_peroverlay);
        binding.btnSetting.setOnClickListener(this);
        binding.btnClose.setOnClickListener(this);
        Glide.with(this).load(R.drawable.per_ani).into(binding.ivGif);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both OK and cancelled lead to a re-check, because the permission state is read from
        // Settings rather than from the result code.
        if(resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
            if(requestCode == 1003) {
                requestOverlayPermission();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.btn_close) {
            finish();

        } else if(id == R.id.btn_setting) {

            requestOverlayPermission();
        }
    }

    private void requestOverlayPermission(){
        // While the permission is missing, each return from settings reopens the settings screen,
        // so the user can only leave this screen with the close button or by granting it.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)){
            Log.i("TEST_HOME", "requestPermissionOverlay: ");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1003);
        } else {
            finish();
        }

    }
}
