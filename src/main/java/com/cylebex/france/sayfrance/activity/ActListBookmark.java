/*
 * Gives the shared text-list screen the bookmark menu label as its title and "_BOOKMARK" as its
 * data type key.
 */
package com.cylebex.france.sayfrance.activity;

import com.cylebex.france.sayfrance.R;

public class ActListBookmark extends TextListActivity {
    @Override
    protected String getHeaderTitle() {
        return getString(R.string.menu_bookmark);
    }

    @Override
    public String getDataType() {
        return "_BOOKMARK";
    }
}
