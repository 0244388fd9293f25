/*
 * Lets the user pick a text size from a fixed list and switch keyboard auto-open on or off,
 * writing each choice to PrefUtil the moment it is made. The size row opens a single-choice
 * BasicListDialog with the stored size preselected, and its OK listener saves the size, updates
 * the label and dismisses the dialog. The checkbox saves on every change. There is no save step,
 * so leaving the screen keeps whatever was set last.
 */
package com.cylebex.france.sayfrance.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.listpopup.BasicListDialog;

import app.api.HeaderBar;
import app.api.PrefUtil;

/**
 * Text size and keyboard auto-open, which ActMain applies when it comes back.
 */
public class ActSetting extends Activity {
    /**
     * Dialog row positions index this array, so each row's label and the value it saves always
     * match. Reordering the array changes which size each row stores.
     */
    static final int[] TEXT_SIZES = {12, 14, 16, 18, 20, 24};

    TextView textSizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        new HeaderBar(this, findViewById(R.id.header)).setTitle(getString(R.string.menu_setting));

        // The label shows the stored size as soon as the screen opens, before any dialog has been
        // used.
        textSizeView = (TextView) findViewById(R.id.tv_setting_text_size);
        textSizeView.setText(String.valueOf(PrefUtil.getTextSize(this)));
        findViewById(R.id.ll_setting_text_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays on the first row, size 12, when the stored size is not in the list. For
                // example, a stored 15 matches nothing, so 12 is preselected.
                int selected = 0;
                int current = PrefUtil.getTextSize(ActSetting.this);
                String[] labels = new String[TEXT_SIZES.length];
                for (int i = 0; i < TEXT_SIZES.length; i++) {
                    labels[i] = String.valueOf(TEXT_SIZES[i]);
                    if (TEXT_SIZES[i] == current) {
                        selected = i;
                    }
                }
                BasicListDialog dialog = new BasicListDialog(ActSetting.this);
                dialog.setTitle(getString(R.string.setting_text_size));
                dialog.setItems(labels);
                dialog.setSelectedPosition(selected);
                dialog.setOnOkListener(new BasicListDialog.SelectionListener() {
                    @Override
                    public void onSelected(DialogInterface dialogInterface, int[] selection) {
                        // selection[0] is a row index into TEXT_SIZES. Picking the fourth row
                        // stores 18, and the same number goes to the label.
                        PrefUtil.setTextSize(ActSetting.this, TEXT_SIZES[selection[0]]);
                        textSizeView.setText(String.valueOf(TEXT_SIZES[selection[0]]));
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });

        CheckBox keyboardBox = (CheckBox) findViewById(R.id.cb_setting_keyboard);
        // The stored state is set before the listener is attached, so restoring it does not fire a
        // write back to the preference.
        keyboardBox.setChecked(PrefUtil.isShowKeyboard(this));
        keyboardBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefUtil.setShowKeyboard(ActSetting.this, isChecked);
            }
        });
    }
}
