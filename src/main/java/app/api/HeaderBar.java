/*
 * Wires a shared header layout inside an activity's root view: the back button finishes the
 * activity, other buttons are revealed with a caller's listener, and a search mode swaps the title
 * for a text field. The constructor binds the back button, so it runs before anything else. The
 * search toggle checks at click time whether the delete button has a listener, so showButton on
 * the delete id must come before the user opens search for that button to reappear on close.
 * setTitle and the search toggle both change the title's visibility, so whichever runs last wins.
 */
package app.api;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylebex.france.sayfrance.R;

public class HeaderBar {
    Activity activity;
    View rootView;

    /**
     * Ids callers pass to showButton; the delete id is also the button the search toggle hides and
     * restores.
     */
    public static int backButtonId = R.id.btn_header_back;
    public static int deleteButtonId = R.id.btn_header_delete;

    public HeaderBar(final Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;

        rootView.findViewById(R.id.btn_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }


    /**
     * The view is looked up in rootView; an id absent from that layout makes findViewById return
     * null and the next call throw NullPointerException.
     */
    public void showButton(int id, View.OnClickListener listener) {
        View btn = rootView.findViewById(id);
        btn.setOnClickListener(listener);
        btn.setVisibility(View.VISIBLE);
    }


    public void setSearchWatcher(TextWatcher watcher) {
        final View title = rootView.findViewById(R.id.tv_header_title);
        final View btnSearch = rootView.findViewById(R.id.btn_header_search);
        final View btnSearchClear = rootView.findViewById(R.id.btn_header_search_clear);
        final EditText editSearch = (EditText) rootView.findViewById(R.id.et_header_search);
        final View deleteBtn = rootView.findViewById(R.id.btn_header_delete);

        // One listener serves both the search and the clear button, and the clicked view's id
        // picks the mode: the search id opens search, anything else closes it.
        View.OnClickListener sListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean visible = v.getId() == R.id.btn_header_search;
                btnSearch.setVisibility(visible == true ? View.INVISIBLE : View.VISIBLE);
                title.setVisibility(visible == true ? View.GONE : View.VISIBLE);
                btnSearchClear.setVisibility(visible == true ? View.VISIBLE : View.GONE);
                // The delete button hides while searching and shows again on close, if showButton
                // gave it a listener.
                deleteBtn.setVisibility(visible == true || !deleteBtn.hasOnClickListeners() ? View.GONE : View.VISIBLE);
                editSearch.setVisibility(visible == true ? View.VISIBLE : View.GONE);

                if(visible == true) {
                    editSearch.requestFocus();
                }
                // Runs on both open and close, so the attached watcher always receives the empty
                // text.
                editSearch.setText("");
            }
        };

        btnSearch.setOnClickListener(sListener);
        btnSearchClear.setOnClickListener(sListener);

        // addTextChangedListener adds rather than replaces, so calling this method twice leaves
        // both watchers attached.
        editSearch.addTextChangedListener(watcher);

        // Starts with search closed; the title and delete button are left as they were.
        btnSearch.setVisibility(View.VISIBLE);
        btnSearchClear.setVisibility(View.GONE);
        editSearch.setVisibility(View.GONE);

    }



    public void setTitle(String title) {
        TextView tv = (TextView)rootView.findViewById(R.id.tv_header_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

}
