/*
 * Exercises the history and bookmark list screens and the settings screen against a real
 * TextDataStore. Each test seeds a table through save(), opens a screen with open(), which also
 * stores it in activity for the helpers, and reads rows back after laying the list out at a fixed
 * size, so every seeded row has a child view. rows() flattens the visible rows into one string, so
 * order, text and date trimming are checked in a single assertion. Deletions are checked both in
 * the store and on screen, then undone through the snackbar action.
 */
package com.cylebex.france.sayfrance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylebex.france.sayfrance.Host;
import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.data.LocaleType;
import com.cylebex.france.sayfrance.data.TextData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.PrefUtil;
import app.database.TextDataStore;

@RunWith(RobolectricTestRunner.class)
public class TextListActivityTest {
    /**
     * The screen opened last by open(); list(), undo() and deleteRow() all act on it.
     */
    Activity activity;
    /**
     * Built on the test context, so rows saved here are the ones the screens load, and tests read
     * it back to check that deletions reached storage.
     */
    TextDataStore store = new TextDataStore(Host.context());

    private void save(String table, String start, String result, String date) {
        // The start word is tagged with the SUB locale and the result with MAIN; table is _HISTORY
        // or _BOOKMARK in these tests.
        store.insert(table, new TextData(null, LocaleType.SUB, start, LocaleType.MAIN, result, date));
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup() runs the full startup, so the list has loaded before the test reads it.
        T opened = Robolectric.buildActivity(screen).setup().get();
        activity = opened;
        return opened;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's rows as "word1/word2/date", laid out as the screen shows them. */
    private String rows(RecyclerView list) {
        // Only laid-out children are read, so the 1000 by 3000 frame must fit every seeded row.
        layOut(list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(text(row, R.id.tv_list_item_word1)).append('/').append(text(row, R.id.tv_list_item_word2))
                    .append('/').append(text(row, R.id.tv_list_item_regdate)).append(' ');
        }
        // trim drops the trailing space; an empty list gives an empty string.
        return out.toString().trim();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rclv_list);
    }

    @Test
    public void eachListShowsItsTableNewestFirstOrItsEmptyText() {
        save("_HISTORY", "un", "하나", "2026-01-01 10:00:00");
        save("_HISTORY", "deux", "둘", "2026-02-01 10:00:00");
        open(ActListHistory.class);
        assertEquals(activity.getString(R.string.menu_history), text(activity.getWindow().getDecorView(), R.id.tv_header_title));
        // Rows show only the date part of the stored time, and the later date comes first.
        assertEquals("deux/둘/2026-02-01 un/하나/2026-01-01", rows(list()));
        // The count label is the row count followed directly by a string resource, with no space.
        assertEquals("2" + activity.getString(R.string.list_title_count), text(activity.getWindow().getDecorView(), R.id.tv_list_count));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_list_empty).getVisibility());

        // Bookmarks are a separate table: the history rows saved above do not appear there, so its
        // empty text shows.
        open(ActListBookmark.class);
        assertEquals(activity.getString(R.string.menu_bookmark), text(activity.getWindow().getDecorView(), R.id.tv_header_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_list_empty).getVisibility());
    }

    private void pick(Dialog dialog, int position) {
        // The options are laid out first so the child at position exists; the choice is confirmed
        // with OK.
        RecyclerView options = dialog.findViewById(R.id.rclv_dialog);
        layOut(options);
        options.getChildAt(position).performClick();
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
    }

    private void layOut(RecyclerView list) {
        // Exact specs give the list a 1000 by 3000 pixel frame whatever the test screen size is.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
    }

    @Test
    public void theOrderDialogResortsTheList() {
        save("_BOOKMARK", "b", "", "2026-01-01 00:00:00");
        save("_BOOKMARK", "a", "", "2026-01-02 00:00:00");
        save("_BOOKMARK", "C", "", "2026-01-03 00:00:00");
        open(ActListBookmark.class);
        TextView order = activity.findViewById(R.id.btn_list_order);
        // Newest first by date is the default order and its label.
        assertEquals(activity.getString(R.string.list_ordertype_regdate_desc), order.getText().toString());

        order.performClick();
        // Option 2 sorts by name ascending and ignores case, so C comes after a and b.
        pick(ShadowDialog.getLatestDialog(), 2);
        assertEquals(activity.getString(R.string.list_ordertype_name_asc), order.getText().toString());
        assertEquals("a//2026-01-02 b//2026-01-01 C//2026-01-03", rows(list()));

        order.performClick();
        // Option 0 sorts by date ascending, so the oldest pair, b, comes first.
        pick(ShadowDialog.getLatestDialog(), 0);
        assertEquals("b//2026-01-01 a//2026-01-02 C//2026-01-03", rows(list()));
    }

    @Test
    public void searchFiltersOnEitherWordUntilClosed() {
        save("_HISTORY", "Bonjour", "안녕", "2026-01-01 00:00:00");
        save("_HISTORY", "chat", "고양이", "2026-01-02 00:00:00");
        open(ActListHistory.class);
        // The search button shows the field, and the list filters as the text changes.
        activity.findViewById(R.id.btn_header_search).performClick();
        EditText field = activity.findViewById(R.id.et_header_search);
        assertEquals(View.VISIBLE, field.getVisibility());
        // BON matches Bonjour, so matching ignores case; the next query matches part of the result
        // word.
        field.setText("BON");
        assertEquals("Bonjour/안녕/2026-01-01", rows(list()));
        field.setText("양이");
        assertEquals("chat/고양이/2026-01-02", rows(list()));

        activity.findViewById(R.id.btn_header_search_clear).performClick();
        // Clearing hides the field and brings every row back into the adapter.
        assertEquals(View.GONE, field.getVisibility());
        assertEquals(2, list().getAdapter().getItemCount());
    }

    private void undo() {
        // The idle lets the snackbar appear before its action view is looked up in the window.
        Host.idle(100);
        View action = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        action.performClick();
    }

    /** Deletes the row laid out at index, and lets its removal animation end. */
    private void deleteRow(int index) {
        // The list is laid out first so the row exists; the idle lets the removal animation finish
        // before the next layout.
        layOut(list());
        list().getChildAt(index).findViewById(R.id.btn_list_item_delete).performClick();
        Host.idle(1000);
    }

    @Test
    public void deletingOneOrAllCanBeUndone() {
        save("_HISTORY", "un", "하나", "2026-01-01 00:00:00");
        save("_HISTORY", "deux", "둘", "2026-01-02 00:00:00");
        open(ActListHistory.class);
        // Row 0 is the newest pair, deux, so only un stays in the store.
        deleteRow(0);
        assertEquals("un", store.getAll("_HISTORY").get(0).getStartWord());
        assertEquals(1, store.getAll("_HISTORY").size());
        // Undo puts the pair back in the store and in its old place on screen.
        undo();
        assertEquals(2, store.getAll("_HISTORY").size());
        assertEquals("deux/둘/2026-01-02 un/하나/2026-01-01", rows(list()));

        // Delete-all asks first; after OK the store and the count both drop to zero, and undo
        // brings both rows back.
        activity.findViewById(R.id.btn_header_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_delete_all), text(confirm.getWindow().getDecorView(), R.id.tv_dialog_content));
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(0, store.getAll("_HISTORY").size());
        assertEquals("0" + activity.getString(R.string.list_title_count), text(activity.getWindow().getDecorView(), R.id.tv_list_count));
        undo();
        assertEquals(2, store.getAll("_HISTORY").size());

        // A row bound below one deleted since goes back where it was last.
        deleteRow(0);
        deleteRow(0);
        undo();
        assertEquals("un/하나/2026-01-01", rows(list()));
    }

    @Test
    public void tappingAPairReturnsItWithItsLanguages() {
        save("_BOOKMARK", "merci", "고마워", "2026-01-01 00:00:00");
        save("_BOOKMARK", "non", "아니", "2026-01-02 00:00:00");
        open(ActListBookmark.class);
        // The tapped row was bound below the row deleted first.
        deleteRow(0);
        // With non deleted, merci is at row 0; tapping it finishes the screen with RESULT_OK and
        // the pair as extras.
        layOut(list());
        list().getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("merci", result.getStringExtra(ActMain.EXTRA_WORD1));
        assertEquals("고마워", result.getStringExtra(ActMain.EXTRA_WORD2));
        // Locales are sent as enum names, SUB for the start word and MAIN for the result, matching
        // save().
        assertEquals("SUB", result.getStringExtra(ActMain.EXTRA_LOCALE1));
        assertEquals("MAIN", result.getStringExtra(ActMain.EXTRA_LOCALE2));
    }

    @Test
    public void settingsStoreTheTextSizeAndTheKeyboardChoice() {
        open(ActSetting.class);
        assertEquals(activity.getString(R.string.menu_setting), text(activity.getWindow().getDecorView(), R.id.tv_header_title));
        // The screen starts at the default size of 16.
        assertEquals("16", text(activity.getWindow().getDecorView(), R.id.tv_setting_text_size));
        activity.findViewById(R.id.ll_setting_text_size).performClick();
        // Option 4 is size 20, which is both saved and shown.
        pick(ShadowDialog.getLatestDialog(), 4);
        assertEquals(20, PrefUtil.getTextSize(activity));
        assertEquals("20", text(activity.getWindow().getDecorView(), R.id.tv_setting_text_size));

        ((CheckBox) activity.findViewById(R.id.cb_setting_keyboard)).performClick();
        // Checking the box saves the keyboard preference at once, before the screen is closed.
        assertTrue(PrefUtil.isShowKeyboard(activity));
        activity.findViewById(R.id.btn_header_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
