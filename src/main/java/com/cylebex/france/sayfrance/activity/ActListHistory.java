/*
 * Gives the shared text-list screen the history menu label as its title and "_HISTORY" as its data
 * type key.
 */
package com.cylebex.france.sayfrance.activity;

import com.cylebex.france.sayfrance.R;

public class ActListHistory extends TextListActivity {
    @Override
    protected String getHeaderTitle() {
        return getString(R.string.menu_history);
    }

    @Override
    public String getDataType() {
        return "_HISTORY";
    }
}
